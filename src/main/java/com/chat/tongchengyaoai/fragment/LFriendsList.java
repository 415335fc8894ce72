/*
 * Lists users returned by the user/lookMe endpoint for the current user, with pull-to-refresh and
 * pull-up paging. onCreateView starts the first fetch and attaches a FangkeAdapter over mListData.
 * Refresh resets Page to 1, pull-up advances it, and GetListAjaxBack replaces the rows on page 1
 * or appends them on later pages. The flow mirrors LFocusList, but it has no row click handling
 * and carries each row's time field where LFocusList carries a status.
 */
package com.chat.tongchengyaoai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.adapter.FangkeAdapter;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.bean.RankingEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LFriendsList extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener{
	private String mUid="";
	private int Page = 1;
	private Handler mHandler;
	private XListView mListView;
	/**
	 * Each instance's callbacks notify its own adapter.
	 */
	private FangkeAdapter mAdapter;
	private View mView;
	@SuppressWarnings("unused")
	private boolean mRefreshState = true;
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
	// The current user's id, sent as uid on every list request.
	mUid=mApplication.UserID();
	mListView.setXListViewListener(this);
	// The fetch starts before mAdapter is set, and the reply handler notifies mAdapter, so it must
	// be assigned before the callback runs.
	geneItems();
	mAdapter = new FangkeAdapter(mApplication, mActivity, mListData);
	// 适配器通过setAdapter方法，添加到listView
	mListView.setAdapter(mAdapter);
	mListView.setPullLoadEnable(false);
	mListView.setPullRefreshEnable(true);
	mListView.setXListViewListener(this);
	// mHandler is created only here, and both refresh and load-more post to it with a 500 ms
	// delay.
	mHandler = new Handler();
	return mView;
	}
	private void geneItems() {
	
	CallWebApi wApi = new CallWebApi(mApplication, "user", "lookMe");
	wApi.putParams("hash", mApplication.mHash);
	wApi.putParams("uid",mUid);
	// Page is sent as text, so Page 2 sends page=2.
	wApi.putParams("page", ""+Page);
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
	// onLoad stops the spinner right after the request is sent, not when the reply comes back.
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
	 // Page is advanced before the request, so the reply is appended. A failed load steps it
	 // back.
	 Page ++;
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
			    JSONObject jsonObject  = new JSONObject(json);
				boolean status = jsonObject.getBoolean("status");
				if (status) {
				JSONArray resultArray = new JSONObject(json).getJSONArray("data");
				if (Page == 1) {
				mListData.clear();
				}
				// Ten or more rows turn load-more on, while a shorter page leaves it as it was.
				if(resultArray.length() >= 10){
				mListView.setPullLoadEnable(true);
				}
				for (int i = 0; i < resultArray.length(); i++) {
				JSONObject resultobject = resultArray.getJSONObject(i);
				String nickname = resultobject.getString("nickname");
				String uid = resultobject.getString("uid");
				String avatar = resultobject.getString("avatar");
				String sex = resultobject.getString("sex");
				String age = resultobject.getString("age");
				String mvip = resultobject.getString("vip");
				String time = resultobject.getString("time");
				String height = resultobject.getString("height");
				String city = resultobject.getString("zone");
				// time fills the twelfth argument, the slot LFocusList uses for status, and the
				// ninth to eleventh are empty strings.
				RankingEntity people = new RankingEntity(uid, nickname,
				avatar, mvip, city, sex, height, age, "", "", "",time, 0, 0,
				0);
				mListData.add(people);
				}
				mAdapter.notifyDataSetChanged();
				 } else{
					 // A false status keeps all current rows, even on page 1, and turns load-more
					 // off.
					 mListView.setPullLoadEnable(false);
				 showLongToast(jsonObject.getString("error"));
				 }
				} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure anywhere clears the list and returns to page 1.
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
			// Page stays at 1 when a first-page load fails.
			if (Page > 1) Page--;
			showLongToast("获取数据连接失败");
		}

	}
}
