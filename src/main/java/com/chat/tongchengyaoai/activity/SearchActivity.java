/*
 * Collects search filters (nickname, region, sex and age range) and sends a user search request;
 * when the server returns a non-empty result list, it opens SearchDataActivity with the same
 * filters. Region and age are picked in dialogs, and the region dialog opens only after the
 * province list has been fetched from the server. The chosen values live in shared fields, but the
 * placeholder text on the region and age labels decides whether they are sent or replaced with
 * blanks.
 */
package com.chat.tongchengyaoai.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseCityDialog;
import com.chat.tongchengyaoai.android.BasedbAgeDialog;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.ExampleUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	/**
	 * The afinal ViewInject annotation binds each field to its view id, and its click attribute
	 * names the handler method in this class, so renaming a handler also means changing the string
	 * here.
	 */
	@ViewInject(id = R.id.et_search)
	EditText et_search;

	@ViewInject(id = R.id.iv_dizhi)
	TextView iv_dizhi;

	@ViewInject(id = R.id.tv_agetext)
	TextView tv_agetext;

	@ViewInject(id = R.id.rl_dbcity, click = "btndbcityClick")
	RelativeLayout rl_dbcity;

	@ViewInject(id = R.id.rl_dbage, click = "btndbageClick")
	RelativeLayout rl_dbage;

	@ViewInject(id = R.id.search_button, click = "btnsaveClick")
	Button search_button;

	@ViewInject(click = "btnsexClick", id = R.id.bnt_sex)
	Button bnt_sex;
	@ViewInject(click = "btnmenClick", id = R.id.bnt_men)
	Button bnt_men;
	@ViewInject(click = "btnwomenClick", id = R.id.bnt_women)
	Button bnt_women;

	/* 性别 (0不限1男2女) */
	private String mSex = "0"; // 性别

	/**
	 * Preset the city dialog's selection and are sent only while iv_dizhi shows something other
	 * than its placeholder.
	 */
	private String DisProv = "";// 当前省份
	private String DipsCity = "";// 当前城市

	private BasedbAgeDialog mShowdbAgeDialog;
	/**
	 * Preset the age dialog; after a confirm they are reordered so that Sage is never greater than
	 * Eage.
	 */
	private int Sage = 18;// 年龄默认18-25岁
	private int Eage = 25;
	private BaseCityDialog mShowcityDialog;// 城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mApplication.addActivity(this);
		// These placeholder strings act as "no filter" markers, and the same strings are compared
		// in btnsaveClick, btndbcityClick and GetListAjaxBack, so all of those checks must change
		// with them.
		iv_dizhi.setText("请选择地区");
		tv_agetext.setText("请选择年龄");



	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btnbackClick(View v) {
		finish();
	}

	/**
	 * Builds a GET request for the first page only; GetListAjaxBack handles the response
	 * asynchronously.
	 */
	public void btnsaveClick(View v) {
		//搜索数据
		CallWebApi wApi = new CallWebApi(mApplication, "user", "search");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		wApi.putParams("nickname", et_search.getText().toString().trim());
		// Choosing "不限" in the dialog only resets the label and leaves DisProv and DipsCity
		// unchanged, so this check, not the fields, decides whether the region is sent.
		if(iv_dizhi.getText().toString().equals("请选择地区")){
			wApi.putParams("province", "");
			wApi.putParams("city", "");
		}else{
			wApi.putParams("province",DisProv);
			wApi.putParams("city", DipsCity);
		}

		wApi.putParams("sex",  mSex + "");
		// Same rule for age: after "不限", Sage and Eage keep their last values but are sent as
		// blanks.
		if(tv_agetext.getText().toString().equals("请选择年龄")){
			wApi.putParams("age1", "");
			wApi.putParams("age2", "");
		}else{
			wApi.putParams("age1", Sage+"");
			wApi.putParams("age2", Eage+"");
		}
		wApi.putParams("page", "1");

		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetListAjaxBack());
	}


	public void btndbageClick(View v) {

		initAgeDialog();

	}

	public void btnsexClick(View v) {
		// Each sex handler highlights its own button with the focused border and colour and greys
		// the other two, so the three handlers must stay consistent.
		bnt_sex.setBackgroundResource(R.drawable.bnt_serach_focs_boder);
		bnt_men.setBackgroundResource(R.drawable.bnt_serach_boder);
		bnt_women.setBackgroundResource(R.drawable.bnt_serach_boder);

		bnt_sex.setTextColor(Color.parseColor("#ffd02b61"));
		bnt_men.setTextColor(Color.parseColor("#838383"));
		bnt_women.setTextColor(Color.parseColor("#838383"));
		mSex = "0";
	}

	public void btnmenClick(View v) {
		bnt_sex.setBackgroundResource(R.drawable.bnt_serach_boder);
		bnt_men.setBackgroundResource(R.drawable.bnt_serach_focs_boder);
		bnt_women.setBackgroundResource(R.drawable.bnt_serach_boder);

		bnt_sex.setTextColor(Color.parseColor("#838383"));
		bnt_men.setTextColor(Color.parseColor("#ffd02b61"));
		bnt_women.setTextColor(Color.parseColor("#838383"));

		mSex = "1";

	}

	public void btndbcityClick(View v) {

		// These fields preset the dialog's selection. While no region is chosen, each tap replaces
		// them with the current location, or 北京/朝阳 when either part is empty, before the dialog
		// opens.
		if (!iv_dizhi.getText().toString().equals("请选择地区")) {
			// A chosen region stays, since the search sends these fields while the label shows it.
		} else if (!ExampleUtil.isEmpty(mApplication.mProvince)
				&& !ExampleUtil.isEmpty(mApplication.mCity)) {
			// Drops the last character whenever the name contains 省 anywhere, for example "广东省"
			// becomes "广东".
			if (mApplication.mProvince.indexOf("省") != -1) {
				DisProv = mApplication.mProvince.substring(0, mApplication.mProvince.length() - 1);
			} else {
				DisProv = mApplication.mProvince;
			}
			// Same trim for 市, for example "深圳市" becomes "深圳".
			if (mApplication.mCity.indexOf("市") != -1) {
				DipsCity = mApplication.mCity.substring(0, mApplication.mCity.length() - 1);
			} else {
				DipsCity = mApplication.mCity;
			}
		} else {
			DisProv = "北京";
			DipsCity = "朝阳";
		}

		// The city dialog is built only in GetcityAjaxBack on a successful response, so a failed
		// request shows no dialog.
		CallWebApi wApi = new CallWebApi(mApplication, "misc", "getProvs");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());

		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetcityAjaxBack());

	}

	public void btnwomenClick(View v) {
		bnt_sex.setBackgroundResource(R.drawable.bnt_serach_boder);
		bnt_men.setBackgroundResource(R.drawable.bnt_serach_boder);
		bnt_women.setBackgroundResource(R.drawable.bnt_serach_focs_boder);
		bnt_sex.setTextColor(Color.parseColor("#838383"));
		bnt_men.setTextColor(Color.parseColor("#838383"));
		bnt_women.setTextColor(Color.parseColor("#ffd02b61"));

		mSex = "2";
	}

	private void initAgeDialog() {
		mShowdbAgeDialog = BasedbAgeDialog.getDialog(SearchActivity.this,
				"请选择年龄", "", Sage, Eage, "确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog returns the two ages as "a,b". They are stored in ascending
						// order, so "30,20" gives Sage 20 and Eage 30, and "25,25" falls to the
						// else branch with both set to 25.
						String[] arage = mShowdbAgeDialog.getTakeAge().split(
								",");

						if (Integer.parseInt(arage[0]) < Integer
								.parseInt(arage[1])) {
							Sage = Integer.parseInt(arage[0]);
							Eage = Integer.parseInt(arage[1]);
						} else {
							Sage = Integer.parseInt(arage[1]);
							Eage = Integer.parseInt(arage[0]);
						}
						tv_agetext.setText(Sage + "-" + Eage + "岁");
						dialog.dismiss();
					}
				}, "不限", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_agetext.setText("请选择年龄");
						dialog.dismiss();
					}
				});
		mShowdbAgeDialog.show();
	}

	/**
	 * data is the whole JSON response from getProvs, handed to the dialog unparsed; DisProv and
	 * DipsCity supply its initial selection.
	 */
	private void initcityDialog(String data) {
		mShowcityDialog = BaseCityDialog.getDialog(SearchActivity.this,
				"请选择所在地", data, DisProv, DipsCity, "确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Expects "province,city" and overwrites the preset fields with the chosen
						// pair.
						String[] txtselect = mShowcityDialog.getTakeProvCity()
								.split(",");
						DisProv = txtselect[0];
						DipsCity = txtselect[1];
						iv_dizhi.setText(DisProv + "-" + DipsCity);
						dialog.dismiss();
					}
				}, "不限", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						iv_dizhi.setText("请选择地区");
						dialog.dismiss();
					}
				});
		mShowcityDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Shows the loading dialog in onStart and dismisses it on both success and failure.
	 */
	private class GetListAjaxBack extends AjaxCallBack<Object> {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String str= t.toString();

			try {
				if (str != null) {
					JSONObject	js = new JSONObject(str);
					boolean status = js.getBoolean("status");
					if(status){
						// An empty data array leaves the user on this screen with no message.
						JSONObject	jo = new JSONObject(str);
						JSONArray ja = jo.getJSONArray("data");
						if(ja.length()>0){
							Intent	intent=new Intent(SearchActivity.this,SearchDataActivity.class);
							intent.putExtra("nickname", et_search
									.getText().toString()
									.trim());
							intent.putExtra("sex", mSex);
							// Mirrors the placeholder checks in btnsaveClick, so the results
							// screen receives the same blank or filled values that the request
							// used.
							if(tv_agetext.getText().toString().equals("请选择年龄")){
								intent.putExtra("Sage","");
								intent.putExtra("Eage", "");
							}else{
								intent.putExtra("Sage",Sage+"");
								intent.putExtra("Eage", Eage+"");
							}

							if(iv_dizhi.getText().toString().equals("请选择地区")){
								intent.putExtra("prov","");
								intent.putExtra("city", "");
							}else{
								intent.putExtra("prov",DisProv);
								intent.putExtra("city", DipsCity);
							}
							startActivity(intent);

						}
					}else{
						// A false status shows the server's error text and opens nothing.
						showLongToast(js.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showLongToast("搜索_json解析错误");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// A network failure only closes the loading dialog and shows the user no message.
			dismissLoadingDialog();

		}

		@Override
		public void onStart() {
			showLoadingDialog("搜索中...");
		}
	}

	private class GetcityAjaxBack extends AjaxCallBack<Object> {

		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String str= t.toString();

			if (str != null) {
				try {
					JSONObject js = new JSONObject(str);
					boolean status = js.getBoolean("status");
					if(status){
						// The raw response string is passed on, and the city dialog reads the
						// province data from it.
						initcityDialog(str);
					}else{
						showLongToast(js.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showShortToast("json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();

		}

		@Override
		public void onStart() {
			// Shown before the province list request, and dismissed at the start of onSuccess or
			// in onFailure.
			showLoadingDialog("获取城市信息");
		}

	}

}
