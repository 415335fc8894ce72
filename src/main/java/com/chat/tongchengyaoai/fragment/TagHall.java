/*
 * Hosts three list fragments in one container and switches between them with three radio buttons,
 * recording the choice in temppage. temppage and the label text decide what the right-hand action
 * opens: a broadcast sender for tab 1, a guessing-game sender for tab 2, and nothing for tab 3.
 * The left-hand action opens a payment web view with the gold URL. infoAjaxBack reads a "status"
 * flag from a response and either offers a payment dialog through btnPay or switches to the
 * guessing list. switchContent and mContent together skip redundant fragment transactions.
 */
package com.chat.tongchengyaoai.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.PayWebViewActivity;
import com.chat.tongchengyaoai.activity.SendCQActivity;
import com.chat.tongchengyaoai.activity.SendBroadcastActivity;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.android.BaseIsokDialog;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.view.FlippingLoadingDialog;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class TagHall extends BaseFragment implements View.OnClickListener,
		RadioButton.OnCheckedChangeListener {
	@ViewInject(id = R.id.ll_right_action, click = "btnupClick")
	LinearLayout ll_right_action;// 右侧广播

	@ViewInject(id = R.id.tv_actionsend)
	TextView tv_actionsend;

	@ViewInject(id = R.id.ll_left_action, click = "btnplayClick")
	LinearLayout ll_left_action;// 左侧消费

	public RadioButton GBRadioBtn, GameRadioBtn, XSRadioBtn;
	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	private Fragment mContent;
	private String mUid = "";
	public BroadList Broadfragment;
	public CQList CQfragment;
	public VideoFlList Flfragment;
	public TabWidget tabWidget;
	public TabHost topHost;
	public TabHost.TabSpec mTabNv;
	public TabHost.TabSpec mTabNan;
	private int page = 1;
	/**
	 * Holds 1, 2 or 3 to match the three radio buttons; btnupClick branches on it.
	 */
	private int temppage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_maintag_hall, null);
		GBRadioBtn = (RadioButton) mView.findViewById(R.id.gblist_radiobtn);
		GameRadioBtn = (RadioButton) mView.findViewById(R.id.gamelist_radiobtn);
		XSRadioBtn = (RadioButton) mView.findViewById(R.id.xslist_radiobtn);
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		// Must follow inflation, because it binds the annotated fields and their click methods
		// from mView.
		FinalActivity.initInjectedView(this, mView);
		mUid = mApplication.UserID();
		mActivity = this.getActivity();
		Broadfragment = new BroadList();
		CQfragment = new CQList();
		Flfragment = new VideoFlList();
		// The label starts out matching the first tab, which initViews selects.
		tv_actionsend.setText("发广播");
		initViews();
		initEvents();
		return mView;
	}

	@Override
	public void initViews() {
		fragmentManager = this.getFragmentManager();
		// mContent is still null, so this always runs and makes Broadfragment the current fragment
		// in halltabcontent.
		switchContent(CQfragment, Broadfragment);
		// Called before initEvents registers listeners, so it fires no onCheckedChanged.
		GBRadioBtn.setChecked(true);
	}

	@Override
	public void initEvents() {
		GBRadioBtn.setOnCheckedChangeListener(this);
		GameRadioBtn.setOnCheckedChangeListener(this);
		XSRadioBtn.setOnCheckedChangeListener(this);
	}

	@Override
	protected void init() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

	}
   ///发表广播
	public void btnupClick(View v) {
		// temppage 3 opens nothing.
		if (temppage == 1) {
			Intent intent1 = new Intent(getActivity(),
					SendBroadcastActivity.class);
			startActivity(intent1);
		} else if (temppage == 2) {//发表猜拳广播
			Intent intent1 = new Intent(getActivity(), SendCQActivity.class);
			startActivity(intent1);
		} else if (temppage == 3) {//当前无广播定义

		}

}
   ///支付
	public void btnplayClick(View v) {
		Intent gIntent1 = new Intent(getActivity(), PayWebViewActivity.class);
		// The payment page reads its address from the "PayUrl" extra.
		gIntent1.putExtra("PayUrl", MainApplication.mPayGoldurl);
		startActivity(gIntent1);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previous button also fires; only the newly checked one acts.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.gblist_radiobtn:
				tv_actionsend.setText("发广播");
				temppage = 1;
				switchContent(mContent, Broadfragment);
				break;
			case R.id.gamelist_radiobtn:
				tv_actionsend.setText("发猜拳");
				temppage = 2;
				switchContent(mContent, CQfragment);
				break;
			// The label is not changed here, so it keeps the text from the previous tab.
			case R.id.xslist_radiobtn:
				temppage = 3;
				switchContent(mContent, Flfragment);
				break;
			}
		}
	}

	private class infoAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			// An empty response only shows a toast and changes nothing.
			if (json == null || "".equals(json)) {
				showShortToast("json数据数据为空");
			} else {
				JSONObject jobject;
				try {
					jobject = new JSONObject(json);
					// getBoolean throws JSONException if "status" is missing or not a boolean, and
					// that is handled by the catch below.
					Boolean mStatus = jobject.getBoolean("status");
					if (!mStatus)
						// 不是VIP，无法观看认证视频
						btnPay("   您不是VIP,无法观看认证视频,购买VIP即可看到更多视频？",
								MainApplication.mPayVipurl);
					else {
						// 切换页面
						switchContent(Broadfragment, CQfragment);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("json数据异常");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("获取数据连接失败");
		}
	};

	/**
	 * Shows a two-button dialog: "购买" opens the payment web view with the given url, and "取消" only
	 * dismisses it. Exceptions while building or showing the dialog are printed, not thrown.
	 */
	public void btnPay(String msg, final String url) {
		try {
			BaseIsokDialog mDialog = BaseIsokDialog.getDialog(mActivity, "提示",
					msg, "购买", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Intent gIntent1 = new Intent(mActivity,
									PayWebViewActivity.class);
							gIntent1.putExtra("PayUrl", url);
							startActivity(gIntent1);
							dialog.dismiss();
						}
					}, "取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			if (mDialog != null) {
				mDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when `to` is already current; otherwise it hides `from`, adds `to` to
	 * halltabcontent if it was never added, and shows it.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			fragmentTransaction = fragmentManager.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				fragmentTransaction.hide(from).add(R.id.halltabcontent, to); // 隐藏当前的fragment，add下一个到Activity中
				fragmentTransaction.show(to).commit();
			} else {
				fragmentTransaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
}
