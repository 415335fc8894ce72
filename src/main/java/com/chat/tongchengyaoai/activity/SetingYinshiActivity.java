/*
 * Shows two privacy checkboxes, contact and location, loaded from misc/getPrivacy, and sends both
 * values to misc/setPrivacy whenever either box changes. The fields concat and location hold the
 * current values, which the load callback and both listeners share, so each update request carries
 * both values and not only the one that changed. A value of 0 means checked and any other value
 * unchecked. Listeners are attached only after a successful load, so toggling a box before then
 * sends nothing.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SetingYinshiActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private String mUid;
	private CheckBox btnconcat,btnlocation;
	private int location=0,concat=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setingyinshi);
		mApplication.addActivity(this);
		mUid=mApplication.UserID();
        init();
	}
	public void init(){
		btnconcat=  (CheckBox) findViewById(R.id.btn_concat);
		btnlocation=(CheckBox) findViewById(R.id.btn_location);
		CallWebApi wApi = new CallWebApi(mApplication, "misc","getPrivacy");  
		wApi.putParams("hash", MainApplication.mHash); 
		wApi.putParams("uid", mUid); 
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetMexyAjaxBack());  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Values are sent as decimal strings. PostinfoAjaxBack shows a loading dialog during the
	 * request and then toasts the server's tips or error.
	 */
	public void btnsetClick(int location,int concat) { 
		CallWebApi wApi = new CallWebApi(mApplication, "misc","setPrivacy");  
		wApi.putParams("hash", MainApplication.mHash); 
		wApi.putParams("uid", mUid); 
		wApi.putParams("contact", concat+"");
		wApi.putParams("location", location+"");
		String callUrl = wApi.buildGetCallUrl();  
        MainApplication.fh.get(callUrl, new PostinfoAjaxBack());  
	}
	
	private class PostinfoAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			showLoadingDialog("提交中...");
		}
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if(json!=null&&!"".equals(json)){
	        try {
	    		JSONObject jsonObject = new JSONObject(json);
	    		if(jsonObject.getBoolean("status")){
	    			String tips=jsonObject.getString("tips");
					showShortToast(tips);
	    		}
	    		else
	    		{
	    			showShortToast(jsonObject.getString("error"));
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
				showShortToast("json数据异常");
			}
			}else{
				showShortToast("json数据数据为空");
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// A network failure shows a toast but does not revert the checkbox, so the box can
			// differ from the value stored on the server.
			showShortToast("获取数据连接失败");
			dismissLoadingDialog();
		}

	}
	private class GetMexyAjaxBack extends AjaxCallBack<Object> {

		@Override
		public void onStart() {
	    }
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);	
			String json = t.toString();
			try {
				if(json!=null){	
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getBoolean("status")){
					JSONObject resultobject=jsonObject.getJSONObject("data");
					// getInt throws if either key is missing or not numeric. The boxes then stay
					// unchanged, no listeners are attached, and the error is only logged.
					concat=resultobject.getInt("contact");
					location=resultobject.getInt("location");
					// The initial state is set before the listeners exist, so it triggers no
					// setPrivacy request. For example, contact 0 and location 1 give a checked
					// contact box and an unchecked location box.
					if(concat==0){
						 btnconcat.setChecked(true);
					}
					else{
						btnconcat.setChecked(false);
					}
					if(location==0){
						btnlocation.setChecked(true);
					}else{
						btnlocation.setChecked(false);
					}
					//联系方式
			        btnconcat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								concat=0;
							}else{
								concat=1;
							}
							// For example, with location at 1, unchecking contact sets concat to 1
							// and sends contact=1 and location=1.
							btnsetClick(location, concat);
						}
					});
			        //地理位置
			        btnlocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								location=0;
							}else{
								location=1;
							}
							btnsetClick(location, concat);
						}
					});
					
					}else{
						// A false status shows the server's error and leaves the boxes without
						// listeners, so toggling them afterwards sends nothing.
						showLongToast(jsonObject.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}

	}
	/**
	 * 头部布局返回按钮的点击处理
	 */
	public void btnbackClick(View v) {
		defaultFinish();
	}
	@Override
	public void onClick(View v) {
	}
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
