/*
 * Collects a nickname after sex and age were chosen on the previous screen, then registers with
 * the server using the same two-step request as RegisterActivity. btnClick validates the nickname
 * and calls init. Its GetMhashAjaxBack converts the server hash into MainApplication.mHash and
 * calls post, and PostRegAjaxBack then stores account data in MainApplication and the local Reg
 * record and opens MainActivity. Unlike the first screen, the loading dialog appears only when the
 * registration request starts, and the request also carries the nickname and age.
 */
package com.chat.tongchengyaoai.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.Reg;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.StringUtils;
import com.chat.tongchengyaoai.util.Tools;
import com.chat.tongchengyaoai.util.UpdateManager;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNameActivity extends BaseActivity {

	@ViewInject(click = "btnbackClick", id = R.id.Reg_back_button)
	Button Reg_back_button;
	@ViewInject(click = "btnClick", id = R.id.Reg_Name_button)
	Button Reg_Name_button;
	
	@ViewInject(id = R.id.Reg_Name_input)
	EditText Reg_Name_input;// 昵称
	@ViewInject(id = R.id.Reg_recommend_input)
	EditText Reg_recommend_input;
	@ViewInject(id = R.id.recommend_fragment_title)
	TextView recommend_fragment_title;
	
	private boolean ifAutoLogin;
	private boolean ifSavePass;
	private ArrayList<Reg> Reg;
	private String mHash;
	/**
	 * Sex and age come only from the launching intent and are not changed on this screen.
	 */
	private int mSex;// 男1 女2
	private int mAge;
	private String mUname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_1);
		// The defaults of 1 and 24 apply when the screen starts without the extras that the age
		// dialog in RegisterActivity supplies.
		mSex=getIntent().getIntExtra("sex",1);
		mAge=getIntent().getIntExtra("age",24);
		this.initViews();
		this.initEvents();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void initViews() {
	}
	
	protected void initEvents() {
	}
	

	/**
	 * Starts the hash request without a loading dialog; the dialog first appears in
	 * PostRegAjaxBack.onStart.
	 */
	protected void init() {
			if (!Tools.checkNetworkInfo(this)) {
				showShortToast("未检测到可用网络，请检查网络设置！");
			} else {
				CallWebApi wApi = new CallWebApi(mApplication, "user", "getMhash");
				String callUrl = wApi.buildGetCallUrl();
				MainApplication.fh.get(callUrl, new GetMhashAjaxBack());
				

			}
	
	}
	
	/**
	 * Unlike RegisterActivity, this reads the device id and line number with no Android version
	 * check, and it adds nickname and birth (the age from the intent) to the request.
	 */
	protected void post(int sex) {
		if (!Tools.checkNetworkInfo(this)) {
			showShortToast("未检测到可用网络，请检查网络设置！");
		} else {

	          TelephonyManager TelephonyMgr = (TelephonyManager) this
	                  .getSystemService(Context.TELEPHONY_SERVICE);
	        String szImei = TelephonyMgr.getDeviceId(); 
	        String phoneId = TelephonyMgr.getLine1Number(); 
		    
	       
		    
		    String type = Build.BRAND;
			String type1 = Build.MODEL;
			String newtype = type.replaceAll(" ", "_")+ "_" + type1.replaceAll(" ", "-");
			CallWebApi wApi = new CallWebApi(mApplication, "user", "registerNew");
			wApi.putParams("hash", "" + MainApplication.mHash);
			wApi.putParams("sex", "" + sex);
			wApi.putParams("mobile", "" + phoneId);
			wApi.putParams("type", "" + newtype);
			// The input is read and trimmed again here, in the same way btnClick measured it.
			wApi.putParams("nickname", ""+Reg_Name_input.getText().toString().trim());
			wApi.putParams("birth", "" + mAge);
			wApi.putParams("ime", "" + szImei);
			wApi.putParams("channel", ""+ MainApplication.mChannel);
			wApi.putParams("lat", "" + mApplication.mLatitude);
			wApi.putParams("lng", "" + mApplication.mLongitude);
			wApi.putParams("address", "" + MainApplication.mAddress);
			wApi.putParams("city", "" + MainApplication.mCity);
			wApi.putParams("province", "" + MainApplication.mProvince);
			wApi.putParams("package", this.getPackageName());
			wApi.putParams("versionName", UpdateManager.getVersionname(this));
			wApi.putParams("versionCode", "" + UpdateManager.getVersionCode(this));
			String callUrl = wApi.buildGetCallUrl();
			
			MainApplication.fh.get(callUrl, new PostRegAjaxBack());
		}
	}
	
	/**
	 * The checks run in order: empty field, then length below 4, then length above 14, each
	 * measured with StringUtils.length on the trimmed text. Each failure shows a toast, focuses
	 * the input and returns without sending anything; a length from 4 to 14 passes on to init.
	 */
	public void btnClick(View v) {
		
		  String name = Reg_Name_input.getText().toString().trim();


	        // The emptiness check is given the view itself, while the length checks below use the
	        // trimmed text.
	        if(StringUtils.isNull(Reg_Name_input)){
	        	showShortToast("请填写昵称！");
	        	Reg_Name_input.requestFocus();
	        	return;
	        }
	        
	        if(StringUtils.length(name) < 4){
	        	showShortToast("昵称长度太短！");
	        	Reg_Name_input.requestFocus();
	        	return;
	        }
	        
	        if(StringUtils.length(name) > 14){
	        	showShortToast("昵称长度太长！");
	        	Reg_Name_input.requestFocus();
	        	return;
	        }
	        	init();

	}
	
	
	// ---------------------------注册回调---------
	private class PostRegAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
			// The loading dialog appears only once the registration request starts, and every
			// onSuccess and onFailure path dismisses it.
			showLoadingDialog("注册中...");
		}

		@Override
		public void onLoading(long count, long current) {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json != null && !json.equals("")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("status")) {
						// 注册成功
						JSONObject resultobject = jsonObject
								.getJSONObject("data");
						JSONObject signresultobject = jsonObject
								.getJSONObject("sign");

						// Unlike RegisterActivity, the nickname returned by the server is stored
						// in the local record instead of the uid.
						String nickname = resultobject.getString("nickname");
						String uid = resultobject.getString("uid");
						String avatar = resultobject.getString("avatar");
						String password = resultobject.getString("password");
						MainApplication.mHash = resultobject.getString("hash");
						int gold = resultobject.getInt("gold");
						int silver = resultobject.getInt("silver");
							MainApplication.mGold = gold;
							MainApplication.mSilver = silver;
						MainApplication.mIntegral = resultobject.getInt("credit");
						

						MainApplication.mSendBroadGold = resultobject.getInt("sendbroadgold");
						MainApplication.mSendBroadSilver = resultobject.getInt("sendbroadsilver");
						MainApplication.mShare = resultobject.getString("sharemsg");
						MainApplication.mUid = resultobject.getString("uid");
						int Isliaotian=0;
						Reg = DbDataOperation_2.getReg();
						// The choice between update and insert depends on whether a local record
						// already exists; the fixed values passed differ between the two calls.
						if (Reg != null) {
							
							DbDataOperation_2.updateReg(1, 1, 1, uid,
									nickname, password, avatar,
									0, mSex, 99, 99, 99, 99, 99,Isliaotian,null,3,null);
							
						} else {
							DbDataOperation_2.insertToReg(1,1, uid, nickname,
									password, avatar, 0, mSex, 1, 1,1, 0, 23,Isliaotian,null,3,null);
							
						}
						
						String t1 = signresultobject.getString("1");
						String t2 = signresultobject.getString("2");
						String t3 = signresultobject.getString("3");
						String t4 = signresultobject.getString("4");
						String t5 = signresultobject.getString("5");
						
						// For example, sign_day "2" makes daysilver t2, and any other text leaves
						// it empty; this screen passes no sayHi on to MainActivity.
						String sign_day = jsonObject.getString("sign_day");
						String daysilver = "";
						if (sign_day.equals("1")) {
							daysilver=t1;
						}else if (sign_day.equals("2")) {
							daysilver=t2;
						}else if (sign_day.equals("3")) {
							daysilver=t3;
						}else if (sign_day.equals("4")) {
							daysilver=t4;
						}else if (sign_day.equals("5")) {
							daysilver=t5;
						}
						
						
						 Bundle bundle = new Bundle();
						 
						 bundle.putInt("Tab",3);
						 bundle.putString("t1", t1);
						 bundle.putString("t2", t2);
						 bundle.putString("t3", t3);
						 bundle.putString("t4", t4);
						 bundle.putString("t5", t5);
						 bundle.putString("sign_day", sign_day);
						 bundle.putString("daysilver", daysilver);
						 
						 startActivity(MainActivity.class, bundle);
						 defaultFinish();
					} else {
						showLongToast(jsonObject.getString("error"));
						dismissLoadingDialog();
					}

				} catch (JSONException e) {
					// A parse error or missing key is only logged with no message to the user,
					// although the dialog was already dismissed at the top.
					e.printStackTrace();
				}
			} else {
				showShortToast("注册失败");
				dismissLoadingDialog();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("注册连接失败,请重试");
			dismissLoadingDialog();

		}
	}
	
	private class GetMhashAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);

			String json = t.toString();
			if (json != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);

					JSONObject dataobject = jsonObject.getJSONObject("data");

					String m = dataobject.getString("mhash");
					
					// An empty mhash stops the chain with a toast; post runs only after
					// MainApplication.mHash has been set from a non-empty value.
					if (m.length() > 0) {
						
						mHash = m;

		        	     
						MainApplication.mHash = StringUtils
								.HashCodeNum(mHash);
					
						post(mSex);
					

					} else {
						showLongToast("获取key失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("Hash数据错误");
				}
			}
		}

		/**
		 * Only a toast is shown, because no loading dialog is open yet at this stage.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取key连接失败");

		}

		@Override
		public void onLoading(long count, long current) {

		}

	}
	
}
