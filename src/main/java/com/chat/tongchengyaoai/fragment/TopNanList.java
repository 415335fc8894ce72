/*
 * Shows a paged ranking list of users fetched from the user/top10 web call with toptype 1, in an
 * XListView backed by mListData. geneItems sends the request for the current Page. GetListAjaxBack
 * parses the reply, clears the rows when Page is 1 and appends otherwise, then refreshes the
 * adapter. Pull-to-refresh resets Page to 1 and load-more advances it, each after a 500 ms delay.
 * Tapping a row opens that user's profile.
 */
package com.chat.tongchengyaoai.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.adapter.TopNanListAdapter;
import com.chat.tongchengyaoai.android.BaseFragment;
import com.chat.tongchengyaoai.bean.TopItemEntity;
import com.chat.tongchengyaoai.fragmentinterface.TopListItemClickListener;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.view.FlippingLoadingDialog;
import com.chat.tongchengyaoai.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：排行榜列表片段
 * 
 */
public class TopNanList extends BaseFragment implements View.OnClickListener ,XListView.IXListViewListener,TopListItemClickListener{

	private String mUid = "";
	/**
	 * A 1-based page sent to the server. A value of 1 also makes the next reply replace the list
	 * rather than extend it.
	 */
	private int Page = 1;
	protected FlippingLoadingDialog mLoadingDialog;
 
	private TopNanListAdapter mAdapter;
	private Handler mHandler;
 
    private int mSex=-1; 
    /**
     * Reset to 1 for a first page and raised once per parsed row. After a first page of 10 rows it
     * is 11.
     */
    private int startIndex=1;
	
	/**
	 * Handed to the adapter at creation. Every change to it here is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<TopItemEntity> mListData = new ArrayList<TopItemEntity>();
	
	private View mView;
	private XListView mListView;
	public static AlertDialog dlg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState); 
		// Set here because onCreateView reads UserID and Sex from it.
		mApplication = (MainApplication) getActivity().getApplication();
   		
 	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list, container, false);
 
        mListView = (XListView) mView.findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);
        
		mHandler = new Handler();
 
		mUid = mApplication.UserID();
        mSex = mApplication.Sex();
	      
	    mAdapter = new TopNanListAdapter(this, mApplication, getActivity(), mListData);
        mListView.setAdapter(mAdapter);
     
        // The first page is requested as soon as the view exists.
        geneItems();
        
		return mView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		}
	private void onLoad() {
		// Ends both the refresh and load-more indicators and sets the time label to 刚刚.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
    /**
     * 显示加载框
     */
    @Override
    protected void showLoadingDialog(String text) {
        if (text != null) {
            mLoadingDialog.setText(text);
        }
        mLoadingDialog.show();
    }

    /**
     * 销毁加载框
     */
    @Override
    protected void dismissLoadingDialog() {
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }
	/*
	 * 获取列表项
	 */
	private void geneItems() {

		CallWebApi wApi = new  CallWebApi(mApplication, "user",  "top10");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("toptype", "1");
		wApi.putParams("page", ""+Page);
		String callUrl = wApi.buildGetCallUrl();

		MainApplication.fh.get(callUrl, new GetListAjaxBack());
    
	}
	@Override
	public void onRefresh() {
		// The delayed task runs through mHandler, created in onCreateView. onLoad is called right
		// after the request is sent, not when its reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startIndex=1;
				Page = 1;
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
				// For example, after the first page, load-more sends page 2 and its rows are
				// appended.
				Page += 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		} 
	}
	@Override
    public void onResume() {
		super.onResume();
	} 
	@Override
    public void onPause() {
        super.onPause();
    }
	
	private class GetListAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null  ) {
				try {
					JSONObject jsonObject = new JSONObject(json);
				    Boolean status = jsonObject.getBoolean("status");
					// A false status turns off load-more and leaves the current rows unchanged.
					if (status) {   
		    			JSONObject jdata = new JSONObject(json);
						JSONArray array = jdata.getJSONArray("data");
						
						// Only a first-page reply clears the list, so a refresh replaces the rows
						// and later pages add to them.
						if (Page == 1) {startIndex=1;
							mListData.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							String nickname = resultobject.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							int  sex = resultobject.getInt("sex");
							int  mvip = resultobject.getInt("vip");
							String  rose = resultobject.getString("credit");
							// height and video are not read from the reply and are passed as 0.
							int height = 0;
							int age = resultobject.getInt("age");
							String city = resultobject.getString("city");
							int albumnum = resultobject.getInt("albumnum");
							int rank = resultobject.getInt("rank");
							int video = 0;
							// videoCredit fills the isrenzhen argument of TopItemEntity.
							int isrenzhen = resultobject.getInt("videoCredit");

							TopItemEntity people = new TopItemEntity(rank,uid,nickname,avatar,rose,sex,mvip,age,height,city,albumnum,video,isrenzhen);
							mListData.add(people);
							startIndex++;
						}
						  
					
						mAdapter.notifyDataSetChanged();
					} else {
						mListView.setPullLoadEnable(false);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();     
					// A missing key or mistyped value drops all rows and returns to page 1, so the
					// next request starts from the first page.
					Page = 1;
					mListData.clear();   
					mAdapter.notifyDataSetChanged();
					showLongToast("解析错误");
				}
 
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
 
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
	public void onItemClick(int position,View convertView, View clickView, TopItemEntity oneItem) {
		  
			// The row's id is passed to UserInfoActivity as UserUid, the same extra that TagVideo
			// uses to open a profile.
			String uid = oneItem.getYh_id();
    		
    		Intent intent = new Intent(getActivity(),UserInfoActivity.class);
    		intent.putExtra("UserUid", uid);
    		startActivity(intent);
		 
	}
}
