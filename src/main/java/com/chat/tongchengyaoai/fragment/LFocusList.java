/*
 * Lists the users the current user follows, paged from user/myFocus, and lets the user open a
 * profile or drop a follow. onCreateView starts the first fetch and attaches a FocusAdapter over
 * mListData. Pull-to-refresh resets Page to 1, pull-up advances it, and GetListAjaxBack either
 * replaces or appends rows depending on Page. A tap opens UserInfoActivity for the row's uid,
 * while a long press asks for confirmation, removes the row locally and sends misc/delFocus, whose
 * reply goes to GetdelAjaxBack. Page is shared by the refresh, load-more and reply handlers and
 * decides whether a reply replaces or extends the list.
 */
package com.chat.tongchengyaoai.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.adapter.FocusAdapter;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.android.BaseIsokDialog;
import com.chat.tongchengyaoai.bean.RankingEntity;
import com.chat.tongchengyaoai.fragmentinterface.FocusManagerClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LFocusList extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, FocusManagerClickListener {
	/**
	 * Filled from UserID() in onCreateView and sent as uid on both the list and the delete
	 * requests.
	 */
	private String mUid = "";
	/**
	 * A 1-based page number sent with each list request. A value of 1 makes a reply replace the
	 * list.
	 */
	private int Page = 1;
	private Handler mHandler;
	private XListView mListView;
	/**
	 * Each instance's callbacks notify its own adapter.
	 */
	private FocusAdapter mAdapter;
	private View mView;
	@SuppressWarnings("unused")
	private boolean mRefreshState = true;
	/**
	 * Holds the latest confirmation dialog, and each long press replaces it.
	 */
	private BaseIsokDialog mDialog;
	private ArrayList<RankingEntity> mListData = new ArrayList<RankingEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MainApplication) this.getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_friendlist, container, false);
		mListView = (XListView) mView.findViewById(R.id.xListView);// 获取listview实例
		mUid = mApplication.UserID();
		mHandler = new Handler();
		mListView.setXListViewListener(this);
		// The request starts before mAdapter is assigned, and the reply handler uses mAdapter, so
		// the adapter must exist by the time the callback runs.
		geneItems();
		mAdapter = new FocusAdapter(this, mApplication, mActivity, mListData);
		// 适配器通过setAdapter方法，添加到listView
		mListView.setAdapter(mAdapter);
		// Load-more starts off and is only turned on by a reply with at least 10 rows.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		mHandler = new Handler();
		return mView;
	}

	private void geneItems() {

		CallWebApi wApi = new CallWebApi(mApplication, "user", "myFocus");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mUid);
		// Page is sent as text, so Page 3 gives page=3.
		wApi.putParams("page", "" + Page);
		String callUrl = wApi.buildGetCallUrl();
		mApplication.fh.get(callUrl, new GetListAjaxBack());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// After 500 ms this returns to page 1 and refetches. onLoad stops the spinner as soon as
		// the request is sent, not when the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Page = 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page is advanced before the request, so the reply is appended. A failed load
				// steps it back.
				Page++;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}

	@Override
	public SHOW_TYPE getNowShowType() {
		return null;
	}

	@Override
	public void onMsgOneClick(RankingEntity mItem, int position, View v,
			View convertView) {
		Intent it = new Intent(getActivity(), UserInfoActivity.class);
		// Passes the row's uid as the UserUid extra for the profile screen.
		it.putExtra("UserUid", mItem.getUid());
		getActivity().startActivity(it);
	}

	@Override
	public boolean onMsgLongClick(final RankingEntity mItem,
			final int position, View v, View convertView) {

		// position and mItem are captured now, so the confirm handler removes the row by the index
		// it had at long-press time.
		mDialog = BaseIsokDialog.getDialog(getActivity(), "提示",
				"您确定要删除与" + mItem.getNickname() + "的关注？", "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row leaves the local list and the list view before the server answers.
						mListData.remove(position);
						mAdapter.notifyDataSetChanged();
						CallWebApi wApi = new CallWebApi(mApplication, "misc",
								"delFocus");
						wApi.putParams("hash", mApplication.mHash);
						wApi.putParams("uid", mUid);
						// puid is the followed user's uid, and uid is the current user.
						wApi.putParams("puid", mItem.getUid() + "");
						String callUrl = wApi.buildGetCallUrl();
						mApplication.fh.get(callUrl, new GetdelAjaxBack());
						dialog.dismiss();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mDialog.show();
		return false;
	}

	private class GetdelAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						// On success the adapter is invalidated, with the row already gone from
						// mListData. A false status only shows the error, and the row is not put
						// back.
						mAdapter.notifyDataSetInvalidated();
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("访客_json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}

	private class GetListAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONArray resultArray = new JSONObject(json)
								.getJSONArray("data");
						if (Page == 1) {
							mListData.clear();
						}
						// A page of 10 or more rows enables load-more. For example, 10 rows on
						// page 1 let the next pull-up ask for page 2, while fewer rows leave the
						// setting unchanged.
						if (resultArray.length() >= 10) {
							mListView.setPullLoadEnable(true);
						}
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject resultobject = resultArray
									.getJSONObject(i);
							String nickname = resultobject
									.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							String sex = resultobject.getString("sex");
							String age = resultobject.getString("age");
							String mvip = resultobject.getString("vip");
							String _status = resultobject.getString("status");
							String height = resultobject.getString("height");
							String city = resultobject.getString("zone");
							String type = resultobject.getString("type");
							// type and status fill the constructor's eleventh and twelfth slots.
							// The ninth and tenth are empty strings and the last three are 0.
							RankingEntity people = new RankingEntity(uid,
									nickname, avatar, mvip, city, sex, height,
									age, "", "", type, _status, 0, 0, 0);
							mListData.add(people);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// A false status empties the list only on page 1, so on later pages the
						// earlier rows stay. Load-more is switched off in either case.
						if (Page == 1) {
							mListData.clear();
						}
						mAdapter.notifyDataSetChanged();
						mListView.setPullLoadEnable(false);
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Any parse failure, including a missing field in one row, drops every row and
					// returns to page 1.
					Page = 1;
					mListData.clear();
					mAdapter.notifyDataSetChanged();
					showLongToast("访客_json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// At page 1 nothing is decremented, so Page never drops below 1.
			if (Page > 1) Page--;
			showLongToast("获取数据连接失败");
		}
	}
}
