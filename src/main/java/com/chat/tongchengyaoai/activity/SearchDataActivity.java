/*
 * Runs a user search from the filters passed in the starting Intent (sex, nickname, age range,
 * province, city) and shows the results in an XListView through SearchAdapter. Each request is a
 * GET to the "user/search" action built by CallWebApi, and the page it asks for is mPage.
 * Pull-to-refresh resets mPage to 1 and load-more increments it. GetListAjaxBack reads mPage when
 * the reply arrives: it clears mListData only for page 1, so later pages are appended. Tapping a
 * row opens the user's profile or sends a greeting, whose stored reply is re-read from the local
 * database and handed back to the adapter.
 */
package com.chat.tongchengyaoai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.adapter.SearchAdapter;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.bean.RankingEntity;
import com.chat.tongchengyaoai.fragmentinterface.RankingItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.view.FlippingLoadingDialog;
import com.chat.tongchengyaoai.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter receives this activity as its RankingItemClickListener, so row clicks come back
 * through onItemClick.
 */
public class SearchDataActivity extends BaseActivity implements XListView.IXListViewListener,
		RankingItemClickListener {
	@ViewInject(id = R.id.Ranking_listcontent)
	XListView mListView;
	/**
	 * One-based page number sent as "page". The list callback compares it to 1 to choose between
	 * replacing and appending rows.
	 */
	private int mPage = 1;
	private SearchAdapter mAdapter;
	private Handler mHandler;
	private String mUid = "";
	private String mNickname = "";
	private String mProv = "";
	private String mCity = "";
	private String mSex = "";
	private String mBuids = "";
	private String mSage = "";
	private String mEage = "";
	private static int refreshCnt = 0;
	private DbDataOperation DbDataOperation;
	private FlippingLoadingDialog mLoadingDialog;
	@ViewInject(click="btnbackClick",id= R.id.ll_left_action)
	LinearLayout ll_left_action;
	
	@ViewInject(id= R.id.ll_right_action)
	LinearLayout ll_right_action;
	/**
	 * Owned here and passed by reference to SearchAdapter, so edits show only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<RankingEntity> mListData = new ArrayList<RankingEntity>();
	/**
	 * Greeting messages for the current user read from the local database, so the adapter can tell
	 * which users were already greeted.
	 */
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchdata);
		mApplication.addActivity(this);
		// Only the greeting request shows this dialog, because GetListAjaxBack.onStart does
		// nothing.
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
		DbDataOperation = new DbDataOperation(this);
		mApplication = (MainApplication) getApplication();
		mUid = mApplication.UserID();
		// A missing extra gives null, and "" + null later sends the text "null" for sex and both
		// ages.
		mSex = getIntent().getStringExtra("sex");
		mNickname = getIntent().getStringExtra("nickname");
		mSage = getIntent().getStringExtra("Sage");
		mEage = getIntent().getStringExtra("Eage");
		mProv = getIntent().getStringExtra("prov");
		mCity = getIntent().getStringExtra("city");
		// The request is asynchronous, and its callback works on mListData and mAdapter, which are
		// set just below.
		geneItems();
		mMsg = DbDataOperation.getisHelloMsg(mUid);
		mAdapter = new SearchAdapter(this, mApplication, this, mListData,mMsg);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until a reply brings a full page of 10 rows.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

	}

	//返回
	public void btnbackClick(View v) {
		finish();
	}
	
	/**
	 * Sends one GET with every filter and the current mPage. Each call gets its own
	 * GetListAjaxBack, and nothing stops two requests from running at once.
	 */
	private void geneItems() {
		CallWebApi wApi = new CallWebApi(mApplication, "user", "search");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("nickname", mNickname);
		wApi.putParams("province", mProv);
		wApi.putParams("city", mCity);
		wApi.putParams("sex", "" + mSex);
		wApi.putParams("age1", "" + mSage);
		wApi.putParams("age2", "" + mEage);
		wApi.putParams("page", "" + mPage);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetListAjaxBack());
	}

	/**
	 * Called right after a request is sent, so the refresh and load-more spinners stop before the
	 * reply arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Going back to page 1 makes the callback clear the list, and load-more is turned
				// off until the new reply shows there is a full page.
				mPage = 1;
				mListView.setPullLoadEnable(false);
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request, so the callback sees mPage greater than
				// 1 and appends the rows.
				mPage++;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onItemClick(int position, View convertView, View clickView,
			final RankingEntity oneItem, int which) {
		Intent intent;
		// "which" is the id of the clicked child view. The avatar box opens UserInfoActivity keyed
		// by "UserUid", the hello button sends a greeting, and any other id is ignored.
		switch (which) {
		/* 查看用户 */
		case R.id.ranking_avatar_box:
			intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("UserUid", oneItem.getUid());
			startActivity(intent);
			break;
		case R.id.ranking_hello_button:
			HellobtnClick(oneItem);
			break;
		}
	}
	
	// 点击打招呼按钮
	public void HellobtnClick(final RankingEntity oneItem) {
		// The target is recorded in the local message list before the server call.
		// Integer.parseInt throws NumberFormatException if isvip is not an integer string.
		DbDataOperation.isExistMsglist(oneItem.getUid(),
				oneItem.getNickname(), oneItem.getAvatarUrl(),
				Integer.parseInt(oneItem.getIsvip()), 0,
				oneItem.getCity());
		CallWebApi wApi = new CallWebApi(mApplication, "messageGold",
				"poke");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		wApi.putParams("puid", oneItem.getUid());
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GethelloAjaxBack());
	}

	/**
	 * Shows the dialog while sending. When status is true, the returned message is stored locally
	 * and the greeting list is reloaded into the adapter; when it is false, the server's "error"
	 * text is shown.
	 */
	private class GethelloAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String strResult = t.toString();
			if (strResult != null) {
				JSONObject jsonResponse;
				try {
					jsonResponse = new JSONObject(strResult);
					if (jsonResponse.getBoolean("status")) {
						showLongToast("等待TA的回复吧");
						String mid = jsonResponse.getString("mid");
						String addtime = jsonResponse.getString("dateline");
						String puid = jsonResponse.getString("uids");
						String content = jsonResponse.getString("msg");
						// Only a non-empty "uids" value is stored; otherwise just the toast
						// appears.
						if (puid != null && !"".equals(puid)) {
							DbDataOperation.insertToMsg(mid, puid, mUid, 0, 1,
									addtime, 1, null, 1, content, 1,
									1, 1, 0, "", "", 0, 0, 1);
							// Re-read after the insert so the adapter sees the new row.
							mMsg =  DbDataOperation.getisHelloMsg(mUid);
							mAdapter.SetHelloNewMsg(mMsg);
						}
					}else{
						mAdapter.notifyDataSetChanged();
						showLongToast(jsonResponse.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showLongToast("招呼json解析错误");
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
			showLoadingDialog("招呼发送中..");
		}
	}
	
	@Override
	protected void showLoadingDialog(String text) {
		// A null text keeps whatever text the dialog already has.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		// The check lets this be called from the list callbacks, whose requests never showed the
		// dialog.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}


	private class GetListAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String strResult = t.toString();
			JSONObject jsonResponse;
			try {
				if (strResult != null) {
					jsonResponse = new JSONObject(strResult);
					if (jsonResponse.getBoolean("status")) {
						JSONObject jsonObj = new JSONObject(strResult);
						JSONArray arrayData = jsonObj.getJSONArray("data");
						// Page 1 replaces the list. Any other page adds its rows to the end.
						if (mPage == 1) {
							mListData.clear();
						}
						for (int i = 0; i < arrayData.length(); i++) {
							// 解析
							JSONObject resultobject = arrayData
									.getJSONObject(i);
							String nickname = resultobject
									.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							String sex = resultobject.getString("sex");
							String age = resultobject.getString("age");
							String mvip = resultobject.getString("vip");
							String province = resultobject
									.getString("province");
							String height = resultobject.getString("height");
							String city = resultobject.getString("city");
							String albumnum = resultobject
									.getString("albumnum");
							String ask = resultobject.getString("ask");
							String lsr = resultobject.getString("lsr");
							// A missing key here or above throws JSONException, and the catch then
							// empties the list and resets to page 1.
							int rose = resultobject.getInt("rose");
							RankingEntity people = new RankingEntity(uid,
									nickname, avatar, mvip, city, sex, height,
									age, albumnum, ask, lsr, province, rose,0,0);
							mListData.add(people);
						}
						// The server's page size is taken to be 10. A reply of 10 rows enables
						// load-more and a reply of 7 disables it. If the total is an exact
						// multiple of 10, one further load returns 0 rows, which turns it off.
						if (arrayData.length() == 10) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
					}else{
						// A false status stops load-more but keeps the rows already shown.
						mListView.setPullLoadEnable(false);
						showLongToast(jsonResponse.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error the screen returns to an empty page 1, and the next refresh
				// starts over.
				mPage = 1;
				dismissLoadingDialog();
				mListData.clear();
				mAdapter.notifyDataSetChanged();
				showLongToast("搜索_json解析错误");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume(); // 统计时长
		// Umeng session timing needs onResume and onPause paired in each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause(); // 统计时长
		MobclickAgent.onPause(this);
	}

}
