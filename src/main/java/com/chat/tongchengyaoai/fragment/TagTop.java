/*
 * Hosts two ranking list fragments in R.id.toptabcontent and switches between them with two radio
 * buttons. onCreateView creates both fragments and then runs initViews before initEvents.
 * initViews adds the fragment chosen by the user's sex and checks its button before the check
 * listeners exist, so that first check does not call switchContent and mContent starts null. Later
 * button checks call switchContent, which hides the fragment being left and adds or shows the
 * target.
 */
package com.chat.tongchengyaoai.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.SendCQActivity;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;

import net.tsz.afinal.FinalActivity;

public class TagTop extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	private int mSex;

	private String mUid = "";
	/**
	 * Fragment currently selected through switchContent. Repeated selection of the same fragment
	 * does nothing.
	 */
	private Fragment mContent;

	public TopNanList Nanfragment;
	public TopNvList Nvfragment;
	public TabHost.TabSpec mTabNan;
	public TabHost.TabSpec mTabNv;
	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	public TabHost topHost;

	public TabWidget tabWidget;

	public RadioButton NanRadioBtn;
	public RadioButton NvRadioBtn;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_maintag_top, container,
				false);
		NanRadioBtn = (RadioButton) mView.findViewById(R.id.nanlist_radiobtn);
		NvRadioBtn = (RadioButton) mView.findViewById(R.id.nvlist_radiobtn);

		Nanfragment = new TopNanList();
		Nvfragment = new TopNvList();
		
		mActivity = getActivity();
		mContext = mActivity;
		new DbDataOperation(mActivity);

		mApplication = (MainApplication) getActivity().getApplication();

		mUid = mApplication.UserID();
		mSex = mApplication.Sex();

		// Runs annotation-based view injection on the inflated layout.
		FinalActivity.initInjectedView(this, mView);

		initViews();
		initEvents();

		return mView;
	}

	@Override
	public void initEvents() {
		NanRadioBtn.setOnCheckedChangeListener(this);
		NvRadioBtn.setOnCheckedChangeListener(this);
	}

	/**
	 * 发布广播
	 * 
	 * @param v
	 */
	public void btnsendcqClick(View v) {
		Intent intent1 = new Intent(getActivity(), SendCQActivity.class);
		startActivity(intent1);
	}

	@Override
	public void initViews() {
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// A sex value of 2 shows TopNanList first. Any other value shows TopNvList.
		if (mSex == 2) {
			fragmentTransaction.add(R.id.toptabcontent, Nanfragment).commit();
			NanRadioBtn.setChecked(true);
		} else {
			fragmentTransaction.add(R.id.toptabcontent, Nvfragment).commit();
			NvRadioBtn.setChecked(true);
		}
	}

	public void setupFragment() {
	}

	@Override
	protected void showLoadingDialog(String text) {
		if (text != null)
			mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void init() {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one radio button also unchecks the other, which fires this listener with
		// isChecked false. Only the newly checked button switches content.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.nanlist_radiobtn:
				switchContent(Nvfragment, Nanfragment);
				break;
			case R.id.nvlist_radiobtn:
				switchContent(Nanfragment, Nvfragment);
				break;
			}
		}
	}

	public void switchContent(Fragment from, Fragment to) {
		// The target is added the first time it is selected and shown after that, so each fragment
		// keeps its state while hidden.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (!to.isAdded()) // 先判断是否被add过
			{
				transaction.hide(from).add(R.id.toptabcontent, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
}
