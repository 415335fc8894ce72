/*
 * Shows three checkboxes for notification, sound and vibration and sets each from a flag stored in
 * the application. Each change is written back at once through DbDataOperation_2.updateReg, and
 * turning sound or vibration off also unchecks notification. btnsetClick can send contact and
 * location values to misc/setPrivacy, and PostinfoAjaxBack reports the server's reply with toasts.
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

public class SetingTiXingActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private String mUid;
	private CheckBox btnSound,btnVibrate,btnnotification;
	private int location=0,concat=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setingtixing);
		// The user id is read once here and is later sent as the uid parameter of setPrivacy
		// requests.
		mUid=mApplication.UserID();
		mApplication.addActivity(this);
        init();
	}
	public void init(){
		btnSound=  (CheckBox) findViewById(R.id.btn_Sound);
		btnVibrate=(CheckBox) findViewById(R.id.btn_Vibrate);
		btnnotification=(CheckBox) findViewById(R.id.btn_notification);
		
		// Each stored flag maps inversely to its box: 1 leaves the box unchecked and any other
		// value checks it. These setChecked calls run before the listeners below are attached, so
		// loading the screen writes nothing back.
		if(mApplication.Isnotification()==1)
		{
			btnnotification.setChecked(false);
		}else{
			btnnotification.setChecked(true);
		}
		
		
		if(mApplication.IsSound()==1)
		{
			btnSound.setChecked(false);
		}else{
			btnSound.setChecked(true);
		}
		if(mApplication.IsVibrate()==1)
		{
			btnVibrate.setChecked(false);
		}else{
			btnVibrate.setChecked(true);
		}
		
		//接收消息
		btnnotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecked passes 1 and checked passes 0 in the tenth argument of updateReg, and
				// every other argument stays 99 or null. Calling setChecked with the state the box
				// already has fires no second change event.
				if(isChecked==false){
			        btnnotification.setChecked(false);
					BaseActivity.DbDataOperation_2.updateReg(1, 99, 99, null, null, null, null, 99, 99, 1,99,99,99,99,99,null,99,null);
				}else{
					btnnotification.setChecked(true);
					BaseActivity.DbDataOperation_2.updateReg(1, 99, 99, null, null, null, null, 99, 99, 0,99,99,99,99,99,null,99,null);
				}
			}
		});
		//声音
		btnSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==false){
			        btnSound.setChecked(false);
			        // If notification was checked, unchecking it here fires its own listener, so a
			        // second updateReg call follows with 1 in the tenth argument. This call also
			        // sets the eleventh argument to 1.
			        btnnotification.setChecked(false);
					BaseActivity.DbDataOperation_2.updateReg(1, 99, 99, null, null, null, null, 99, 99, 1,1,99,99,99,99,null,99,null);
				}else{
					btnSound.setChecked(true);
					BaseActivity.DbDataOperation_2.updateReg(1, 99, 99, null, null, null, null, 99, 99, 99,0,99,99,99,99,null,99,null);
				}
			}
		});
		
		//震动
		btnVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==false){
			        btnVibrate.setChecked(false);
			        // This follows the sound pattern, except that the twelfth argument carries the
			        // vibrate value.
			        btnnotification.setChecked(false);
					BaseActivity.DbDataOperation_2.updateReg(1, 99, 99, null, null, null, null, 99, 99, 1,99,1,99,99,99,null,99,null);
				}else{
					btnVibrate.setChecked(true);
					BaseActivity.DbDataOperation_2.updateReg(1, 99, 99, null, null, null, null, 99, 99, 99,99,0,99,99,99,null,99,null);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds a GET url for misc/setPrivacy from the session hash, the user id and both values as
	 * decimal strings, and PostinfoAjaxBack handles the reply.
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
			// A true status shows the server's tips text and a false status shows its error text.
			// A missing key or an unparsable body goes to the catch and shows a fixed message.
			if(json!=null&&!"".equals(json)){
	        try {
	    		JSONObject jsonObject = new JSONObject(json);
	    		if(jsonObject.getBoolean("status")){
	    			String tips=jsonObject.getString("tips");	
					showShortToast(tips);
	    		}
	    		else{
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
			showShortToast("获取数据连接失败");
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
	        // Umeng session tracking needs onResume and onPause to be paired for this screen.
	        MobclickAgent.onResume(this);
	    }
	 @Override
	public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
}
