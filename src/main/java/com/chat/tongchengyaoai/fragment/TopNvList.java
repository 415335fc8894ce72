/*
 * Shows the second ranking list, fetched from user/top10 with toptype 2, in an XListView over
 * mListData. geneItems requests the current Page. GetListAjaxBack replaces the rows for page 1,
 * appends them for later pages and refreshes the adapter. Refresh and load-more each adjust Page
 * after a 500 ms delay and request again. A row tap opens that user's profile.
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
public class TopNvList extends BaseFragment implements View.OnClickListener ,XListView.IXListViewListener,TopListItemClickListener{

	private String mUid = "";
	/**
	 * The page number sent to the server. When it is 1, the reply replaces the list instead of
	 * extending it.
	 */
	private int Page = 1;
	protected FlippingLoadingDialog mLoadingDialog;

	private TopNanListAdapter mAdapter;
	private Handler mHandler;
 
    private int mSex=-1; 
	
	/**
	 * The adapter receives this list at creation, so each change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<TopItemEntity> mListData = new ArrayList<TopItemEntity>();
	private int startIndex=1; 
	
	private View mView;
	private XListView mListView;
	public static AlertDialog dlg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// onCreateView needs the application object for the user id and sex, so it is fetched
		// first here.
		mApplication = (MainApplication) getActivity().getApplication();
   		
 	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list, container, false);
 
        mListView = (XListView) mView.findViewById(R.id.xListView);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        
		mHandler = new Handler();
 
		mUid = mApplication.UserID();
        mSex = mApplication.Sex();
	      
	    mAdapter = new TopNanListAdapter(this, mApplication, getActivity(), mListData);
        mListView.setAdapter(mAdapter);
     
        // Loads the first page as soon as the view is built.
        geneItems();
        
		return mView;
	}
	  
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	 
	private void onLoad() {
		// Stops both list indicators and sets the refresh time label to 刚刚.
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
		// toptype 2 selects this ranking, while the other list sends 1 with otherwise identical
		// parameters.
		wApi.putParams("toptype", "2");
		wApi.putParams("page", ""+Page);
		String callUrl = wApi.buildGetCallUrl();

		MainApplication.fh.get(callUrl, new GetListAjaxBack());
    
	}
	@Override
	public void onRefresh() {
		// Runs the reload half a second later through mHandler. The indicators stop as soon as the
		// request is sent, before the reply.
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
				// For example, Page goes from 1 to 2, and the reply for page 2 is appended below
				// the existing rows.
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
			if (json != null ) {
				try {
					JSONObject jsonObject = new JSONObject(json);
				    Boolean status = jsonObject.getBoolean("status");
					// A false status disables load-more and keeps the rows already shown.
					if (status) {   
		    			JSONObject jdata = new JSONObject(json);
						JSONArray array = jdata.getJSONArray("data");
						
						// A first-page reply empties the list before the new rows are added.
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
							// height and video have no key in the reply and are always passed as
							// 0.
							int height = 0;
							int age = resultobject.getInt("age");
							String city = resultobject.getString("city");
							int albumnum = resultobject.getInt("albumnum");
							int rank = resultobject.getInt("rank");
							int video = 0;
							// The row's videoCredit value goes into the isrenzhen slot of
							// TopItemEntity.
							int isrenzhen = resultobject.getInt("videoCredit");

							TopItemEntity people = new TopItemEntity(rank,uid,nickname,avatar,rose,sex,mvip,age,height,city,albumnum,video,isrenzhen);
							mListData.add(people);
						}
						  
					
						mAdapter.notifyDataSetChanged();
					} else {
						mListView.setPullLoadEnable(false);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();     
					// A parse failure clears every row and resets Page to 1, so the next load
					// starts from the first page.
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
		  
		// Opens UserInfoActivity for the tapped row, passing its id as UserUid.
		String uid = oneItem.getYh_id();
		
		Intent intent = new Intent(getActivity(),UserInfoActivity.class);
		intent.putExtra("UserUid", uid);
		startActivity(intent);
		 
	}
}
