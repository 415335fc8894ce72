/*
 * Lets the user pick one preset broadcast message and post it, paid in silver or in gold. onCreate
 * fetches the message list from "broad/getBroadTag". The reply gives "broad1" when mSex is 1 and
 * "broad2" otherwise, plus both prices, and one styled TextView is built per entry in the
 * FlowLayout. Tapping an entry stores its server id in mTigid and previews its text in tv_msg. The
 * checkbox sets mSendType to 0 for silver or 1 for gold. Save sends both values to
 * "broad/postBroad".
 */
package com.chat.tongchengyaoai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendBroadcastActivity extends BaseActivity { // 发布广播
	/** 标签名称 **/
	@ViewInject(id = R.id.fl_broadcast)
	FlowLayout fl_broadcast;
	/**
	 * Prices kept as server strings. GetbroadcastAjaxBack fills them, and the checkbox listener
	 * reads them to build the cost label.
	 */
	private String sendbroadGold;
	private String sendbroadSilver;
	// 用户标识
	private String mUid;
	/**
	 * Chooses the message list: 1 reads "broad1", any other value reads "broad2".
	 */
	private int mSex;
	/**
	 * Server id of the tapped message. 0 means nothing chosen, and btnsaveClick will not post
	 * while it is 0.
	 */
	private int mTigid = 0;
	/**
	 * Sent as "top": 0 pays in silver, 1 in gold. The default of 0 matches the unchecked box and
	 * the first label.
	 */
	private int mSendType = 0;
	@ViewInject(id = R.id.msg)
	TextView tv_msg;
	@ViewInject(id = R.id.tv_num)
	TextView tv_num;
	@ViewInject(id = R.id.cb_bccheckbox)
	CheckBox broadcastCheckBox;
	@ViewInject(click = "btnsaveClick", id = R.id.btn_save)
	Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendbroadcast);
		mApplication.addActivity(this);
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();
		init();
		broadcastCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// setChecked with the state the box already has does not notify again, so
						// calling it inside the listener does not loop.
						if (!isChecked) { // 银币广播
							broadcastCheckBox.setChecked(false);
							tv_num.setText("-" + sendbroadSilver + "银币");
							tv_num.setTextColor(Color.parseColor("#ff9DA5AD"));
							mSendType = 0;
						} else {// 金币广播
							broadcastCheckBox.setChecked(true);
							tv_num.setText("-" + sendbroadGold + "金币");
							tv_num.setTextColor(Color.parseColor("#ffF28732"));
							mSendType = 1;
						}
					}
				});
	}

	protected void init() {
		// Sent once per onCreate, and the tags appear only when its reply arrives.
		CallWebApi wApi = new CallWebApi(mApplication, "broad", "getBroadTag");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetbroadcastAjaxBack());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btnsaveClick(View v) {
		if (mTigid == 0) {
			showShortToast("请选择要发送的内容！");
		} else {
			// Sends the chosen id as "option" and the currency as "top". The reply is handled in
			// PostinfoAjaxBack.
			CallWebApi wApi = new CallWebApi(mApplication, "broad", "postBroad");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("option", "" + mTigid);
			wApi.putParams("top", "" + mSendType);
			wApi.putParams("uid", mUid);
			String callUrl = wApi.buildGetCallUrl();
			MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
		}
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	/**
	 * Shows the dialog on start and dismisses it on both success and failure.
	 */
	private class PostinfoAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
			showLoadingDialog("发布中...");
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String strResult = t.toString();
			if (strResult == null && !"".equals(strResult)) {
				showLongToast("json数据数据为空");
			} else {
				JSONObject jsonResponse;
				try {
					jsonResponse = new JSONObject(strResult);
					// On a false status the screen stays open with the server's error text, so the
					// user can try again.
					if (jsonResponse.getBoolean("status")) {
						showLongToast("发布成功");
						// The server returns the balances after the charge, and they replace the
						// shared values before the screen closes; the broadcast tells the me tab.
						MainApplication.mGold = jsonResponse.getInt("gold");
						MainApplication.mSilver = jsonResponse.getInt("silver");
						mApplication.sendBroadcast(new Intent("ME_GOLDSLIVERRECEIVED_ACTION"));
						defaultFinish();
					} else {
						showLongToast(jsonResponse.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			showLongToast("获取数据连接失败");
		}
	}

	// 获取广播内容
	private class GetbroadcastAjaxBack extends AjaxCallBack {
		
		/**
		 * Builds the tag views and sets both prices. A missing key throws JSONException, which is
		 * only printed, leaving the layout without tags and with no toast.
		 */
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String strResult = t.toString();
			JSONObject jsonResponse;
			if (strResult != null) {
				try {
					jsonResponse = new JSONObject(strResult);
					if (jsonResponse.getBoolean("status")) {
					JSONArray arrayData = null;
					
					if(mSex == 1){
						 arrayData = new JSONObject(strResult)
						 .getJSONArray("broad1");
					}else{
						 arrayData = new JSONObject(strResult)
						 .getJSONArray("broad2");
					}
					sendbroadGold = jsonResponse.getString("sendbroadGold");
					sendbroadSilver = jsonResponse
							.getString("sendbroadSilver");
					// The label starts at the silver price, matching the default mSendType of 0.
					tv_num.setText("-" + sendbroadSilver + "银币");
					tv_num.setTextColor(Color.parseColor("#ff9DA5AD"));
					// Clearing first keeps a repeated reply from duplicating tags.
					fl_broadcast.removeAllViews();
					
					// One LayoutParams object is shared by every tag view, with 15 to the right
					// and 24 below as margins.
					ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.WRAP_CONTENT,
						ActionBar.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, 15, 24);
				    TextView[] tv = new TextView[arrayData.length()];
				    ImageView[] view = new ImageView[arrayData.length()];
					for (int i = 0; i < arrayData.length(); i++) {
					   tv[i] = new TextView(SendBroadcastActivity.this);
					   JSONObject resultobject = arrayData.getJSONObject(i);
					   int sid = resultobject.getInt("id");
					   String name = resultobject.getString("name");
				       // The first message is previewed in tv_msg, but mTigid stays 0, so the user
				       // must still tap a tag before saving.
				       if(i==0){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_1);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_1);
				       
				    	   tv_msg.setTextAppearance(SendBroadcastActivity.this, R.style.text_flag_broadcast_bai);
				    	   tv_msg.setBackgroundResource(R.drawable.flag_brod_br_1);
				    	   tv_msg.setText(name); 
				       }else if(i==1){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_2);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_2);
				       }else if(i==2){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_3);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_3);
				       }else if(i==3){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_4);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_4);
				       }else if(i==4){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_5);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_5);
				       }else if(i==5){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_6);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_6);
				       }else if(i==6){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_7);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_7);
				       }else if(i==7){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_8);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_8);
				       }else if(i==8){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_9);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_9);
				       }else if(i==9){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_10);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_10);
				       }else if(i==10){
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_11);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_11);
				       }else{
				    	   tv[i].setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_4);
				    	   tv[i].setBackgroundResource(R.drawable.flag_brod_4);
				       }
				           
						// The server id becomes the view id, so the click handler reads it back
						// with getId and mTigid holds that id.
						tv[i].setId(sid);
						tv[i].setText(name);
						tv[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TextView t = (TextView) v;
								mTigid = t.getId();
								tv_msg.setTextAppearance(SendBroadcastActivity.this,R.style.text_flag_broadcast_bai);
								tv_msg.setBackgroundResource(R.drawable.flag_brod_br_1);
		    	                tv_msg.setText(t.getText());
							}
						});
					
						// Views are added in array order, so the FlowLayout keeps the server's
						// order.
						fl_broadcast.addView(tv[i], layoutParams);
						
					}
				}else{
					showLongToast(jsonResponse.getString("error"));
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// A failed fetch only shows a toast and is not retried, so the screen has no tags to
			// choose.
			showShortToast("连接失败");
		}

		@Override
		public void onStart() {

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
