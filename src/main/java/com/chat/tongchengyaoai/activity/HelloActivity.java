/*
 * Shows up to nine suggested users from a JSON array passed in the launching intent, and sends one
 * batch greeting to all of them. onCreate reads the "jsonhello" extra and the current user id.
 * initViews then fills the image and text slots by array index and collects every uid into StrUid.
 * Clicking the button sends StrUid in a GET request, and GethelloAjaxBack writes one local message
 * row per greeted user. After any reply that parses, it opens MainActivity on tab 4 and finishes.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelloActivity extends BaseActivity  {

	/**
	 * Nine slot triples follow, one per array index 0 to 8: an avatar image, a text showing age
	 * and city, and an overlay whose background is dimmed in initViews.
	 */
	@ViewInject(id = R.id.iv_1)
	ImageView iv_1;
	@ViewInject(id = R.id.iv_1_city)
	TextView iv_1_city;
	@ViewInject(id = R.id.iv_1_blank)
	ImageView iv_1_blank;
	@ViewInject(id = R.id.iv_2)
	ImageView iv_2;
	@ViewInject(id = R.id.iv_2_city)
	TextView iv_2_city;
	@ViewInject(id = R.id.iv_2_blank)
	ImageView iv_2_blank;
	@ViewInject(id = R.id.iv_3)
	ImageView iv_3;
	@ViewInject(id = R.id.iv_3_city)
	TextView iv_3_city;
	@ViewInject(id = R.id.iv_3_blank)
	ImageView iv_3_blank;
	@ViewInject(id = R.id.iv_4)
	ImageView iv_4;
	@ViewInject(id = R.id.iv_4_city)
	TextView iv_4_city;
	@ViewInject(id = R.id.iv_4_blank)
	ImageView iv_4_blank;
	@ViewInject(id = R.id.iv_5)
	ImageView iv_5;
	@ViewInject(id = R.id.iv_5_city)
	TextView iv_5_city;
	@ViewInject(id = R.id.iv_5_blank)
	ImageView iv_5_blank;
	@ViewInject(id = R.id.iv_6)
	ImageView iv_6;
	@ViewInject(id = R.id.iv_6_city)
	TextView iv_6_city;
	@ViewInject(id = R.id.iv_6_blank)
	ImageView iv_6_blank;
	@ViewInject(id = R.id.iv_7)
	ImageView iv_7;
	@ViewInject(id = R.id.iv_7_city)
	TextView iv_7_city;
	@ViewInject(id = R.id.iv_7_blank)
	ImageView iv_7_blank;
	@ViewInject(id = R.id.iv_8)
	ImageView iv_8;
	@ViewInject(id = R.id.iv_8_city)
	TextView iv_8_city;
	@ViewInject(id = R.id.iv_8_blank)
	ImageView iv_8_blank;
	@ViewInject(id = R.id.iv_9)
	ImageView iv_9;
	@ViewInject(id = R.id.iv_9_city)
	TextView iv_9_city;
	@ViewInject(id = R.id.iv_9_blank)
	ImageView iv_9_blank;

	@ViewInject(id = R.id.hello_title)
	TextView hello_title;

	/**
	 * The click attribute names btnClick as this button's handler.
	 */
	@ViewInject(click = "btnClick", id = R.id.Reg_10_button)
	Button Reg_10_button;

	/**
	 * Raw JSON array from the intent; each element must have avatar, city, age and uid keys, or
	 * parsing stops at that element.
	 */
	private String mJsonhelloList;
	/**
	 * Comma-separated uids of all parsed elements with a trailing comma, e.g. "12,34,"; built in
	 * initViews and sent as-is by btnClick.
	 */
	private String StrUid = "";
	private String Uid;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hello);
		// Must be set before initViews, which parses it.
		mJsonhelloList = getIntent().getStringExtra("jsonhello");
		Uid = mApplication.UserID();
		initViews();
		initEvents();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	protected void initViews() {
		try {
			// If an element lacks a key, getString throws and the loop ends there: earlier slots
			// stay filled, StrUid keeps the uids gathered so far, and the dimming below still
			// runs.
			JSONArray jsonArray = new JSONArray(mJsonhelloList.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = jsonArray.getJSONObject(i);
				String avatar = j.getString("avatar");
				String city = j.getString("city");
				String age = j.getString("age");
				String uid = j.getString("uid");
				// Every element adds its uid, including elements past index 8 that have no slot.
				StrUid += uid + ",";
				// Index i fills slot i+1; the text is the age, a fixed suffix, a space and the
				// city.
				if (i == 0) {
					// Picasso loads asynchronously and shows the error drawable if the avatar
					// cannot be loaded.
					Picasso.with(this).load(avatar)
							.error(R.drawable.eroor_img).into(iv_1);
					iv_1_city.setText(age + "岁 "+city);
				}
				if (i == 1) {
					Picasso.with(this).load(avatar)
							.error(R.drawable.eroor_img).into(iv_2);
					iv_2_city.setText(age + "岁 "+city);
				}
				if (i == 2) {
					Picasso.with(this).load(avatar)
							.error(R.drawable.eroor_img).into(iv_3);
					iv_3_city.setText(age + "岁 "+city);
				}
				if (i == 3) {
					Picasso.with(this).load(avatar)
							.error(R.drawable.eroor_img).into(iv_4);
					iv_4_city.setText(age + "岁 "+city);
				}
				if (i == 4) {
					Picasso.with(this).load(avatar)
							.error(R.drawable.eroor_img).into(iv_5);
					iv_5_city.setText(age + "岁 "+city);
				}
				if (i == 5) {
					Picasso.with(this).load(avatar)
							.error(R.drawable.eroor_img).into(iv_6);
					iv_6_city.setText(age + "岁 "+city);
				}
				if (i == 6) {
					Picasso.with(this).load(avatar)
							.error(R.drawable.eroor_img).into(iv_7);
					iv_7_city.setText(age + "岁 "+city);
				}
				if (i == 7) {
					Picasso.with(this).load(avatar)
							.error(R.drawable.eroor_img).into(iv_8);
					iv_8_city.setText(age + "岁 "+city);
				}
				if (i == 8) {
					Picasso.with(this).load(avatar)
							.error(R.drawable.eroor_img).into(iv_9);
					iv_9_city.setText(age + "岁 "+city);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Alpha 110 of 255 makes each overlay background partly transparent; this runs even when
		// parsing failed.
		iv_1_blank.getBackground().setAlpha(110);
		iv_2_blank.getBackground().setAlpha(110);
		iv_3_blank.getBackground().setAlpha(110);
		iv_4_blank.getBackground().setAlpha(110);
		iv_5_blank.getBackground().setAlpha(110);
		iv_6_blank.getBackground().setAlpha(110);
		iv_7_blank.getBackground().setAlpha(110);
		iv_8_blank.getBackground().setAlpha(110);
		iv_9_blank.getBackground().setAlpha(110);
		hello_title.setText(Html.fromHtml("给大家<font color=\"#d02b61\">打个招呼</font>吧！你会结识很多新朋友哦！"));
	}
	
	
	protected void initEvents() {

	}


	
	
	
	/**
	 * Handles the batch-greeting reply: it records sent messages locally, then leaves for the main
	 * screen.
	 */
	private class GethelloAjaxBack extends AjaxCallBack{

		@Override
		public void onStart() {
		}
		@Override
		public void onLoading(long count, long current) {
		}
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json);
					// On success the reply carries parallel comma-separated "mid" and "uids" lists
					// plus one dateline and message text shared by all rows.
					if (jsonObject.getBoolean("status")==true) {
						showLongToast("打招呼成功");
						String mid=jsonObject.getString("mid");
						String addtime=jsonObject.getString("dateline");
						String puid=jsonObject.getString("uids");
						String content=jsonObject.getString("msg");
						if (!"".equals(puid) && puid!=null) {
						// With several uids, mid must split into at least as many parts in the
						// same order: uids "12,34" and mid "7,8" give rows (7,12) and (8,34).
						if (puid.indexOf(",")!=-1) {
							String[] strPuidArray=puid.split(",");
							String[] strMidArray=mid.split(",");
							for (int i = 0; i < strPuidArray.length; i++) {
								// Each row pairs a message id, the greeted uid and the current
								// user Uid with the shared time and content; the other arguments
								// are fixed values.
								DbDataOperation_2.insertToMsg(strMidArray[i], strPuidArray[i], Uid, 0, 1, addtime, 1, null, 1, content, 1, 1, 1, 0L, "", "",0, 0, 1);
							}
						}else{
								// A single uid with no comma uses mid unsplit.
								DbDataOperation_2.insertToMsg(mid, puid, Uid, 0, 1, addtime, 1, null, 1, content, 1, 1, 1, 0L, "", "",0, 0, 1);
						}
						}
					} else {
						// When status is false, the server's "error" text is shown and no rows are
						// written.
						HelloActivity.this.showLongToast(jsonObject.getString("error"));
					}
				
					// This navigation runs for both status outcomes; only a JSONException skips
					// it.
					Bundle bundle=new Bundle();
					bundle.putInt("Tab", 4);
					startActivity(MainActivity.class, bundle);
					defaultFinish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error the activity stays open and only a toast is shown.
				showLongToast("招呼json解析错误");
			}
			
			
		}
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Network failure only calls the superclass: no toast, and the activity stays open.
			super.onFailure(t, errorNo, strMsg);
		}
		
	}


	/**
	 * Sends whatever StrUid holds when clicked; if initViews parsed nothing, the uids parameter is
	 * empty.
	 */
	public void btnClick(View v) {
		FinalHttp fh = new FinalHttp();
		// The "user" / "batchPoke1" call gets hash, uid and uids parameters, and buildGetCallUrl
		// turns them into the GET URL.
		CallWebApi wApi = new CallWebApi(mApplication, "user", "batchPoke1");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", Uid);
		wApi.putParams("uids", StrUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GethelloAjaxBack());
	}

}
