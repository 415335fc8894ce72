/*
 * Lists the user's exchange records in a pull-to-refresh XListView. onCreate reads the user id and
 * sex from the application, wires the list and back button, binds an ExchangelogAdapter (given the
 * sex) to the shared exLogData list and sends the first request. geneItems builds a GET URL for
 * the "misc.n"/"exchangeLog" call with the hash and uid and sends it through MainApplication.fh.
 * GetlistAjaxBack turns each returned item into an ExchangeLogEntity, appends it to exLogData and
 * refreshes the adapter. A refresh empties the list first, so repeated pulls do not stack copies.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.adapter.ExchangelogAdapter;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.ExchangeLogEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeLogActivity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener {
	private XListView mListView;
	private ExchangelogAdapter mAdapter;
	private String mUid;
	private Handler mHandler = new Handler();
	private int mPagesize = 10;
	private int mPage = 1; 
	/**
	 * Held by the adapter by reference; it is appended to in the callback and cleared in
	 * onRefresh, each time followed by notifyDataSetChanged.
	 */
	public List<ExchangeLogEntity> exLogData = new ArrayList<ExchangeLogEntity>();
	private ImageButton  mBackBtn;	
	private int mSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchangelog);
		mSex = mApplication.Sex();
		mUid = mApplication.UserID();

		initViews();
		initEvents();
		init();
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		mAdapter = new ExchangelogAdapter(mSex,mApplication, this, exLogData);
		mListView.setAdapter(mAdapter);
		// This turns off the load-more that initViews enabled, leaving pull-to-refresh as the only
		// way to fetch again.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		// Initial request; the list stays empty until the callback fills it.
		geneItems();
		mApplication.addActivity(this);
	}

	private void geneItems() {
		
		CallWebApi wApi = new CallWebApi(mApplication, "misc.n",
				"exchangeLog");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid",mUid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetlistAjaxBack());
	}

	private void initViews() {
		mListView = (XListView) findViewById(R.id.list_content);
		mListView.setPullLoadEnable(true);
		mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);
	}

	private void initEvents() {
		mListView.setXListViewListener(this);
		mBackBtn.setOnClickListener(this);
	}

	private void init() {
	}

	/**
	 * Stops both header and footer animations and writes a fixed label instead of a clock time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After 1000 ms exLogData is cleared before the new request so that the reply does not
		// duplicate the old rows. onLoad runs right after the request is sent, not when the reply
		// arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
				exLogData.clear();
				mAdapter.notifyDataSetChanged();
				geneItems();
				onLoad();
			}
		}, 1000);
	}
	
	@Override
	public void onLoadMore() {
		// Reachable only if load-more is enabled, which onCreate turns off.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPage++;
				geneItems();
				onLoad();
			}
		}, 1000);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_baseinfo_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private class GetlistAjaxBack extends AjaxCallBack<Object> {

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
					// A false status shows the server's "error" text as a long toast. A missing
					// key throws JSONException, which is only printed, so the list keeps its
					// previous state.
					if (jsonObject.getBoolean("status")) {
						JSONObject jsonobj = new JSONObject(json);
						JSONArray array = jsonobj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							//exchangelog
							String rose      = resultobject.getString("rose");
							String price     = resultobject.getString("price");
							String status    = resultobject.getString("status");// 状态
							String dateline  = resultobject.getString("dateline");
							String mobile    = resultobject.getString("mobile");
							// The first and fifth constructor arguments get empty strings because
							// the reply's entries supply only these five fields. If any of the
							// five keys is missing, the loop stops with earlier rows added but not
							// yet shown.
							exLogData.add(new ExchangeLogEntity("", mobile, 
									dateline, status, "", price, rose));
						}

						mAdapter.notifyDataSetChanged();
					} else {
						showLongToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * A failed request shows a short toast and dismisses a loading dialog; exLogData is not
		 * touched.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}
	}

	/**
	 * Umeng session tracking relies on onResume and onPause being called as a pair.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
