/*
 * Settings screen: each row first checks whether a user is logged in, meaning the uid differs from
 * MainApplication.mTempUid, and then opens a sub-screen, clears stored messages and cached files,
 * reports the location, checks for updates or logs out. The uid is read once in onCreate, and
 * every click handler compares against that copy. Location reporting goes through
 * GetdingweiAjaxBack: its onStart shows mLoadingDialog, and its success and failure paths dismiss
 * it. The inner class calls the activity's dialog and toast helpers directly.
 */
package com.chat.tongchengyaoai.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseIsokDialog;
import com.chat.tongchengyaoai.android.Constants;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.FileUtils;
import com.chat.tongchengyaoai.util.UpdateManager;
import com.chat.tongchengyaoai.view.FlippingLoadingDialog;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SetingActivity extends BaseActivity {
	/**
	 * Fields are bound by afinal's ViewInject, and the click attribute names the public method
	 * below that handles the view, so renaming a handler means changing the annotation string as
	 * well.
	 */
	@ViewInject(id = R.id.my_unlogin)
	LinearLayout my_unlogin;
	@ViewInject(click = "btneditpassClick", id = R.id.ll_bind_editpass)
	LinearLayout ll_bind_editpass;
	@ViewInject(click = "btnregClick", id = R.id.RegisBtn)
	Button RegisBtn;
	@ViewInject(click = "btnhelloClick", id = R.id.ll_bind_hello)
	LinearLayout ll_bind_hello;
	@ViewInject(click = "btnyinshiClick", id = R.id.ll_bind_yinshi)
	LinearLayout ll_bind_yinshi;
	@ViewInject(click = "btnwentiClick", id = R.id.ll_bind_wenti)
	LinearLayout ll_bind_wenti;
	@ViewInject(click = "btntixingClick", id = R.id.ll_bind_tixing)
	LinearLayout ll_bind_tixing;
	@ViewInject(click = "btnqingchuhuanchunClick", id = R.id.ll_bind_qingchuhuancun)
	LinearLayout ll_bind_qingchuhuancun;
	@ViewInject(click = "btncheckupClick", id = R.id.ll_bind_checkup)
	LinearLayout ll_bind_checkup;
	@ViewInject(click = "btndingweiClick", id = R.id.ll_bind_dingwei)
	LinearLayout ll_bind_dingwei;
	/**
	 * Both the logout button and LoginBtn call btnlogoutClick, so pressing login on the
	 * not-logged-in panel also runs the logout path.
	 */
	@ViewInject(click = "btnlogoutClick", id = R.id.logout_button)
	Button logout_button;
	@ViewInject(click = "btnlogoutClick", id = R.id.LoginBtn)
	Button LoginBtn;
	/**
	 * Holds the confirmation dialog built by the clear-cache handler, and is replaced each time
	 * that handler runs.
	 */
	private BaseIsokDialog mDialog;
	private FlippingLoadingDialog mLoadingDialog;
	private String mUid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_maintag_setting);
		mUid = getIntent().getStringExtra("uid");
		mApplication.addActivity(this);
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");

		initView();
		// 获取uid
		mUid = mApplication.UserID();
		// A uid equal to mTempUid means nobody is logged in, so the logout button is hidden and
		// the my_unlogin panel is shown; any other uid shows logout and hides the panel.
		if (!mUid.equals(MainApplication.mTempUid)) {
			logout_button.setVisibility(View.VISIBLE);
			my_unlogin.setVisibility(View.GONE);
		} else {
			logout_button.setVisibility(View.GONE);
			my_unlogin.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 修改密码点击事件
	 * 
	 * @param v
	 */
	public void btneditpassClick(View v) {
		// Every handler except registration and logout uses this guard. mUid is the value fixed in
		// onCreate, so a login made after this screen opened is not seen until onCreate runs
		// again.
		if (mUid.equals(MainApplication.mTempUid)) {
			showLongToast("您还没有登录，请登录后操作！");
		} else {
			Intent eyIntent1 = new Intent(SetingActivity.this,
					SetingEditpassActivity.class);
			startActivity(eyIntent1);
		}

	}
	/**
	 * Registration opens without the login check.
	 */
	public void btnregClick(View v) {
			Intent eyIntent1 = new Intent(SetingActivity.this,
					RegisterActivity.class);
			startActivity(eyIntent1);
	}
	/**
	 * 设置招呼（仅VIP）
	 * 
	 * @param v
	 */
	public void btnhelloClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			showLongToast("您还没有登录，请登录后操作！");
		} else {
			// Only a VIP() value of exactly 1 opens the greeting screen; any other value shows the
			// short toast.
			if (mApplication.VIP() == 1) {
				Intent eyIntent1 = new Intent(SetingActivity.this,
						SetingWomanHelloActivity.class);
				startActivity(eyIntent1);
			} else {
				showShortToast("普通会员不能设置招呼");
			}
		}

	}
	public void btnyinshiClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			showLongToast("您还没有登录，请登录后操作！");
		} else {
			Intent eyIntent1 = new Intent(SetingActivity.this,
					SetingYinshiActivity.class);
			startActivity(eyIntent1);
		}
	}
	public void btnwentiClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			showLongToast("您还没有登录，请登录后操作！");
		} else {
			Intent eyIntent1 = new Intent(SetingActivity.this,
					SetingFankActivity.class);
			startActivity(eyIntent1);
		}
	}

	public void btntixingClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			showLongToast("您还没有登录，请登录后操作！");
		} else {
			Intent eyIntent1 = new Intent(SetingActivity.this,
					SetingTiXingActivity.class);
			startActivity(eyIntent1);
		}
	}
	public void btnqingchuhuanchunClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			showLongToast("您还没有登录，请登录后操作！");
		} else {

			mDialog = BaseIsokDialog.getDialog(SetingActivity.this, "提示",
					"是否清理消息和系统缓存？", "清理",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Message rows for the current user are deleted first. Then the
							// broadcast lets receivers registered for this action react, and then
							// the voice and image folders are removed. The done toast is shown
							// before the MainApplication.mF clear calls run.
							dialog.dismiss();
							DbDataOperation_2.delMsgListUpload(mApplication
									.UserID());
							DbDataOperation_2.delMsgList(mApplication.UserID());
							Intent msgNumIntent = new Intent(
									"MAINAGE_RECEIVED_ACTION");
							sendBroadcast(msgNumIntent);

							FileUtils.delFolder(Constants.VOICEFOLDER_PATH);
							FileUtils.delFolder(Constants.IMAGESFOLDER_PATH);
							showShortToast("清理完成");
							MainApplication.mF.clearCache();
							MainApplication.mF.clearDiskCache();
							MainApplication.mF.clearMemoryCache();
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mDialog.show();

		}
	}

	public void btndingweiClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			showLongToast("您还没有登录，请登录后操作！");
		} else {
			// -----定位信息------
			MainApplication.locationService.start();// 定位SDK
			// -----end------

			// 去更新地址
			CallWebApi wApi = new CallWebApi(mApplication, "misc",
					"updatePosition");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			// 该账号上报固定位置
			if (mApplication.UserID().equals("1606")) {
				wApi.putParams("prov", "北京");
				wApi.putParams("city", "朝阳");
				wApi.putParams("lat", "0");
				wApi.putParams("lng", "0");
				wApi.putParams("address", "北京朝阳");
			} else {
				// The request is built right after locationService.start() returns, so it carries
				// whatever province, city, coordinates and address MainApplication holds at that
				// moment. The coordinates are turned into strings by joining them to an empty
				// string.
				wApi.putParams("prov", MainApplication.mProvince);
				wApi.putParams("city", MainApplication.mCity);
				wApi.putParams("lat", "" + mApplication.mLatitude);
				wApi.putParams("lng", "" + mApplication.mLongitude);
				wApi.putParams("address", "" + MainApplication.mAddress);
			}
			
			String callUrl = wApi.buildGetCallUrl();
			// GetdingweiAjaxBack handles the reply and shows and hides the loading dialog around
			// it.
			MainApplication.fh.get(callUrl, new GetdingweiAjaxBack());
			
		}
	}
	
	/**
	 * check版本更新
	 * 
	 * @param v
	 */
	public void btncheckupClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			showLongToast("您还没有登录，请登录后操作！");
		} else {
			UpdateManager manager = new UpdateManager(this, 0);
			manager.checkUpdate(mApplication.UserID(),
					MainApplication.mHash,
					MainApplication.mChannel);
		}
	}

	/**
	 * 退出登录
	 * 
	 * @param v
	 */
	public void btnlogoutClick(View v) {

		// The three static flags are set to false before exit() runs. This handler has no login
		// check.
		MainApplication.isForeground=false;
		ChatActivity.isForeground=false;
		LoginActivity.isWXLogin = false;
		mApplication.exit();
	}

	@Override
	protected void showLoadingDialog(String text) {
		// A null text keeps the dialog's previous text, which starts as 请求提交中 from onCreate.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		// The isShowing guard lets this be called more than once, as the location callback does on
		// a parse error.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 其它初始化
	 */
	private void initView() {

	}

	private class GetdingweiAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);

					// getBoolean throws JSONException when status is missing or not a boolean,
					// which lands in the catch. A false status shows the server's error string.
					boolean status = jsonObject.getBoolean("status");

					if (status) {
						showShortToast("定位更新成功");
					} else {
						showShortToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showShortToast("json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			showLoadingDialog("更新中。。");
		}
	}

	/**
	 * 返回事件
	 * 
	 * @param v
	 */
	public void btnbackClick(View v) {
		defaultFinish();
	}
}
