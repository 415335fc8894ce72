/*
 * Hosts two list fragments, TagRanking and TagTop, in two stacked containers and lets two radio
 * buttons swap between them. Each list has its own filter set of zone, "on" and search-sex
 * strings, which are copied into its own Bundle and passed to the list as arguments. The
 * right-hand action opens a filter dialog for the visible tab. Confirming that dialog builds a
 * fresh list from the updated bundle and replaces the container's content. The left-hand action
 * opens SearchActivity, and the tags "ONE" and "TWO" pick which container a fragment goes into.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.SearchActivity;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.android.BaseRankingSearchDialog;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TagFindGroup extends BaseFragment implements
		RadioButton.OnCheckedChangeListener {

	/**
	 * FinalActivity.initInjectedView binds this field and routes its click to the method named in
	 * the annotation, so renaming btnsearch1Click or btnsearchClick silently breaks the click.
	 */
	@ViewInject(id = R.id.ll_left_action, click = "btnsearch1Click")
	LinearLayout ll_left_action;// 左侧搜索
	@ViewInject(id = R.id.ll_right_action, click = "btnsearchClick")
	LinearLayout ll_right_action;// 右侧搜索

	public RadioButton RankingRadioBtn, MovingRadioBtn;
	private FrameLayout toptabcontentd_1, toptabcontentd_2;
	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	private DbDataOperation DbDataOperation;
	/**
	 * The fragment that switchContent last showed; switchContent compares against it to skip a
	 * transaction when the target is already current.
	 */
	private Fragment mContent;
	private int mSex;
	private BaseRankingSearchDialog mShowDialog1, mShowDialog2;

	public TagRanking TagRanking;
	public TagTop TagTop;
	public TabWidget tabWidget;
	public TabHost topHost;
	public TabHost.TabSpec mTabNv;
	public TabHost.TabSpec mTabNan;
	private int mPage = 1;
	private String mUid = "";
	/**
	 * tabState is 1 while the first radio button is selected and 2 for the second; btnsearchClick
	 * uses it to decide which tab's dialog to open.
	 */
	private int index = 0;
	public int tabState = 1;
	/**
	 * A pending dialog choice; -1 means nothing was picked, so confirming keeps the current value.
	 * Choices are cleared each time the dialog opens, so a cancelled pick is dropped.
	 */
	private int mDiaSex = -1;
	private int mDiaOn = -1;
	private int mDiaZone = -1;
	/**
	 * Committed filters for the first tab, kept as strings because they travel in the Bundle as
	 * strings; they hold "1" until a confirmed dialog overwrites them.
	 */
	private String mZone = "1";
	private String mOn = "1";
	private String mSerachsex = "0";

	/**
	 * A separate set of pending and committed filters for the second tab, so each tab keeps its
	 * own choices.
	 */
	private int mDiaSex1 = -1;
	private int mDiaOn1 = -1;
	private int mDiaZone1 = -1;
	private String mZone1 = "1";
	private String mOn1 = "1";
	private String mSerachsex1 = "0";

	/**
	 * Each bundle lives as long as the fragment; a dialog confirm overwrites only the keys that
	 * were picked, so the other keys keep their earlier values.
	 */
	private Bundle paramsBundle = new Bundle();
	private Bundle paramsBundle1 = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the system attaches the returned view to the container
		// itself.
		mView = inflater.inflate(R.layout.fragment_maintag_findgroup,
				container, false);
		RankingRadioBtn = (RadioButton) mView
				.findViewById(R.id.rankinglist_radiobtn);
		MovingRadioBtn = (RadioButton) mView
				.findViewById(R.id.movinglist_radiobtn);
		toptabcontentd_1 = (FrameLayout) mView
				.findViewById(R.id.toptabcontentd_1);
		toptabcontentd_2 = (FrameLayout) mView
				.findViewById(R.id.toptabcontentd_2);
		// Must run after inflation, since it looks the annotated views up inside mView.
		FinalActivity.initInjectedView(this, mView);
		TagRanking = new TagRanking();
		TagTop = new TagTop();
		mActivity = this.getActivity();
		mContext = mActivity;
		DbDataOperation = new DbDataOperation(mActivity);
		mApplication = (MainApplication) this.getActivity().getApplication();
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();
		// The default search sex is the other value from the user's own: a user sex of 1 searches
		// "2", 2 searches "1", and anything else searches "0"; both tabs start from this default.
		if (mSex == 1) {// 男
			mSerachsex = "2";
			mSerachsex1 = "2";
		} else if (mSex == 2) {
			mSerachsex = "1";
			mSerachsex1 = "1";
		} else {
			mSerachsex = "0";
			mSerachsex1 = "0";
		}
		// initViews must follow the block above because it copies the search strings into the
		// bundles.
		initViews();
		initEvents();
		return mView;
	}

	@Override
	public void initEvents() {
		RankingRadioBtn.setOnCheckedChangeListener(this);
		MovingRadioBtn.setOnCheckedChangeListener(this);
	}

	@Override
	public void initViews() {
		toptabcontentd_1.setVisibility(View.VISIBLE);
		toptabcontentd_2.setVisibility(View.GONE);
		fragmentManager = this.getFragmentManager();
		// Only the first tab's list is added now, under tag "ONE". The second tab's list only
		// receives its arguments here and is added on its first switch.
		fragmentTransaction = fragmentManager.beginTransaction();
		paramsBundle.putString("mZone", mZone);
		paramsBundle.putString("mSerachsex", mSerachsex);
		paramsBundle.putString("mOn", mOn);
		TagRanking.setArguments(paramsBundle);
		fragmentTransaction.add(R.id.toptabcontentd_1, TagRanking, "ONE")
				.commit();
		// Runs before initEvents registers the listener, so it fires no onCheckedChanged and
		// mContent stays null until the user switches tabs.
		RankingRadioBtn.setChecked(true);
		paramsBundle1.putString("mZone", mZone1);
		paramsBundle1.putString("mSerachsex", mSerachsex1);
		paramsBundle1.putString("mOn", mOn1);
		TagTop.setArguments(paramsBundle1);
	}

	@Override
	protected void init() {
    
	}
    public void setupFragment()
    {
       
    }
	/**
	 * Each dialog is rebuilt from the current committed values, so it opens showing what was last
	 * confirmed.
	 */
	public void btnsearchClick(View v) {
		mDiaSex = mDiaZone = mDiaOn = mDiaSex1 = mDiaZone1 = mDiaOn1 = -1;
		if (tabState == 1) {
			initBackDialog1();
			mShowDialog1.show();
		} else {
			initBackDialog2();
			mShowDialog2.show();
		}
	}

	public void btnsearch1Click(View v) {
		Intent zyIntent = new Intent(getActivity(), SearchActivity.class);
		startActivity(zyIntent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A radio switch also fires for the button being unchecked; only the newly checked one
		// acts here.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rankinglist_radiobtn:
				// The search actions are shown only on the first tab and hidden on the second.
				ll_left_action.setVisibility(View.VISIBLE);
				ll_right_action.setVisibility(View.VISIBLE);
				tabState = 1;
				toptabcontentd_1.setVisibility(View.VISIBLE);
				toptabcontentd_2.setVisibility(View.GONE);
				switchContent(TagTop, TagRanking, "ONE");
				break;
			case R.id.movinglist_radiobtn:
				tabState = 2;
				ll_left_action.setVisibility(View.GONE);
				ll_right_action.setVisibility(View.GONE);
				toptabcontentd_2.setVisibility(View.VISIBLE);
				toptabcontentd_1.setVisibility(View.GONE);
				switchContent(TagRanking, TagTop, "TWO");
				break;
			}
		}
	}

	private void initBackDialog1() {
		// Each listener stores the dialog's `which` index in a pending field. Only the "确认"
		// listener commits these values, by converting each picked index to a string.
		mShowDialog1 = BaseRankingSearchDialog.getDialog(mActivity, mZone,
				mOn, mSerachsex, "全部",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaSex = which;
					}
				}, "男", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaSex = which;
					}
				}, "女", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaSex = which;
					}
				}, "全部", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaZone = which;
					}
				}, "同城", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaZone = which;
					}
				}, "同省", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaZone = which;
					}
				}

				, "活跃度", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaOn = which;
					}
				}, "头像", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaOn = which;
					}
				}, "相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaOn = which;
					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Example: picking index 2 for zone sets mZone to "2" and stores "mZone" =
						// "2" in the bundle, while an untouched field stays at -1 and keeps its
						// old value.
						if (mDiaZone != -1) {
							mZone = Integer.toString(mDiaZone);
							paramsBundle.putString("mZone", mZone);
						}
						if (mDiaOn != -1) {
							mOn = Integer.toString(mDiaOn);
							paramsBundle.putString("mOn", mOn);
						}
						if (mDiaSex != -1) {
							mSerachsex = Integer.toString(mDiaSex);
							paramsBundle.putString("mSerachsex", mSerachsex);
						}
						dialog.dismiss();
						if (paramsBundle != null) {
							// A new instance carries the updated bundle. Clearing mContent makes
							// the next tab switch run a transaction rather than treat the old
							// current fragment as still shown.
							TagRanking = new TagRanking();
							mContent = null;
							TagRanking.setArguments(paramsBundle);
							// Replace removes whatever is in the first container and puts the new
							// list there under tag "ONE".
							replaceContent(TagRanking, "ONE");
						}
					}
				});
	}

	private void initBackDialog2() {
		// Mirrors initBackDialog1 for the second tab, using the "1"-suffixed fields,
		// paramsBundle1, TagTop and tag "TWO".
		mShowDialog2 = BaseRankingSearchDialog.getDialog(mActivity, mZone1,
				mOn1, mSerachsex1, "全部",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaSex1 = which;
					}
				}, "男", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaSex1 = which;
					}
				}, "女", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaSex1 = which;
					}
				}, "全部", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaZone1 = which;
					}
				}, "同城", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaZone1 = which;
					}
				}, "同省", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaZone1 = which;
					}
				},
				"活跃度", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaOn1 = which;
					}
				}, "头像", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaOn1 = which;
					}
				}, "相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaOn1 = which;
					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mDiaZone1 != -1) {
							mZone1 = Integer.toString(mDiaZone1);
							paramsBundle1.putString("mZone", mZone1);
						}

						if (mDiaOn1 != -1) {
							mOn1 = Integer.toString(mDiaOn1);
							paramsBundle1.putString("mOn", mOn1);
						}

						if (mDiaSex1 != -1) {
							mSerachsex1 = Integer.toString(mDiaSex1);
							paramsBundle1.putString("mSerachsex", mSerachsex1);
						}

						dialog.dismiss();
						if (paramsBundle1 != null) {
							TagTop = new TagTop();
							TagTop.setArguments(paramsBundle1);
							mContent = null;
							replaceContent(TagTop, "TWO");
						}
					}
				});
	}

	/**
	 * Does nothing when `to` is already current. Otherwise it hides `from` and shows `to`, adding
	 * `to` first if it was never added. The type "ONE" puts it into the first container, and any
	 * other value puts it into the second.
	 */
	public void switchContent(Fragment from, Fragment to, String type) {
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (!to.isAdded()) {// 先判断是否被add过
				if (type.equals("ONE")) {
					transaction.hide(from).add(R.id.toptabcontentd_1, to, type)
							.commit(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					transaction.hide(from).add(R.id.toptabcontentd_2, to, type)
							.commit(); // 隐藏当前的fragment，add下一个到Activity中
				}

			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	/**
	 * Unlike switchContent, this always commits and does not update mContent; callers reset
	 * mContent themselves.
	 */
	public void replaceContent(Fragment to, String type) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (type.equals("ONE")) {
			transaction.replace(R.id.toptabcontentd_1, to, type);
		} else {
			transaction.replace(R.id.toptabcontentd_2, to, type);
		}

		transaction.commit();
	}
}
