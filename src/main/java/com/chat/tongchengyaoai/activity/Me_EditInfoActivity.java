/*
 * Loads the current user's profile from the user/myInfo API and shows it in the form. The user
 * picks location, height, birth year, job and annual income through dialogs, and the whole form is
 * sent to user/saveMyInfoGold. Each network call builds a GET URL with CallWebApi, adds the shared
 * hash and hands it to MainApplication.fh with an AjaxCallBack. In each callback, onStart shows a
 * loading dialog and the result handlers dismiss it. Picked and loaded values live in the
 * m-prefixed fields that btnsaveClick reads, while the four contact EditTexts are read directly at
 * save time.
 */
package com.chat.tongchengyaoai.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseCityDialog;
import com.chat.tongchengyaoai.android.BaseHeightDialog;
import com.chat.tongchengyaoai.android.BaseJobDialog;
import com.chat.tongchengyaoai.android.BaseNianDialog;
import com.chat.tongchengyaoai.android.BaseNsrDialog;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.ExampleUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description:完善资料界面
 */
public class Me_EditInfoActivity extends BaseActivity {

	/**
	 * Both location rows route to the same handler, which fetches the province list before showing
	 * one combined province/city dialog.
	 */
	@ViewInject(id = R.id.ll_prov, click = "btndbcityClick")
	LinearLayout ll_prov;

	@ViewInject(id = R.id.ll_city, click = "btndbcityClick")
	LinearLayout ll_city;

	@ViewInject(id = R.id.ll_height, click = "btnheightClick")
	LinearLayout ll_height;

	@ViewInject(id = R.id.ll_nian, click = "btnnianClick")
	LinearLayout ll_nian;

	@ViewInject(id = R.id.ll_job, click = "btnjobClick")
	LinearLayout ll_job;

	@ViewInject(id = R.id.ll_nsr, click = "btnnsrClick")
	LinearLayout ll_nsr;

	@ViewInject(id = R.id.tv_prov)
	TextView tv_prov;

	@ViewInject(id = R.id.tv_city)
	TextView tv_city;

	@ViewInject(id = R.id.tv_height)
	TextView tv_height;

	@ViewInject(id = R.id.tv_nian)
	TextView tv_nian;

	@ViewInject(id = R.id.tv_job)
	TextView tv_job;

	@ViewInject(id = R.id.tv_nsr)
	TextView tv_nsr;

    /**
     * Edits to the contact fields are not copied into fields; btnsaveClick reads and trims their
     * text directly.
     */
    @ViewInject(id=R.id.et_weixinnum)
    EditText et_weixinnum;

    @ViewInject(id=R.id.et_phonenum)
    EditText et_phonenum;

    @ViewInject(id=R.id.et_momonum)
    EditText et_momonum;

    @ViewInject(id=R.id.et_qqnum)
    EditText et_qqnum;

    @ViewInject(id = R.id.me_info_save_button, click = "btnsaveClick")
	Button me_info_save_button;

	
	/**
	 * Holds the raw myInfo response once loaded and is null until then; it is passed unchanged to
	 * the job and income dialogs.
	 */
	private String json;

	/**
	 * User id taken from the launching intent's "uid" extra; the load and save calls use it, the
	 * province request does not.
	 */
	private String mUid;

	/**
	 * Both stay 0 until the profile loads or a picker sets them, so a save before that sends "0".
	 */
	private int mBirthyear,mHeight;

	/**
	 * Defaults used until the profile loads, and restored if the server returns an empty province
	 * or city; the pair also preselects the city dialog.
	 */
	private String mCszy, mNsr, mProvince="北京", mCity="朝阳";


	/**
	 * Filled from the profile only to seed the EditTexts; saving reads the EditTexts instead.
	 */
	private String mWeixin,mMomo,mQQ,mMobile;

	/**
	 * Latest dialog for each picker; every click builds a new one and replaces the reference.
	 */
	private BaseCityDialog mShowcityDialog;
	private BaseHeightDialog mShowheightDialog;
	private BaseNianDialog mShownianDialog;
	private BaseJobDialog mShowJobDialog;
	private BaseNsrDialog mShowNsrDialog;


	/**
	 * Registers with the application's activity list, then starts the profile load; the form is
	 * filled later by the callback.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_info);
		mApplication.addActivity(this);
		mUid = this.getIntent().getStringExtra("uid");
		init();
	}

	/**
	 * Requests user/myInfo for mUid; GetMexyAjaxBack writes the result into fields and views when
	 * it returns.
	 */
	protected void init() {
		CallWebApi wApi = new CallWebApi(mApplication, "user",
				"myInfo");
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
	 * 身高
	 * 
	 * @param v
	 */
	public void btnheightClick(View v) {
		// 显示弹出窗口
		try {
			// The current mHeight preselects the picker, and the confirm listener gets the chosen
			// height in which; for example 175 shows "175cm" and sets mHeight to 175.
			mShowheightDialog = BaseHeightDialog.getDialog(this, "请选择身高", "",
					mHeight, "确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tv_height.setText(which + "cm");
							mHeight = which;
							dialog.dismiss();
						}
					}, "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			if (mShowheightDialog != null)
				mShowheightDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 年收入
	 * 
	 * @param v
	 */
	public void btnnsrClick(View v) {
		// 显示弹出窗口
		try {
			// Seeded with the shown label and the myInfo json. On confirm, getTakeIncome gives
			// "id,name", and a bare "," means nothing was picked, so the values stay unchanged.
			// For example "3,abc" sets mNsr to "3" and shows "abc".
			mShowNsrDialog = BaseNsrDialog.getDialog(this, "请选择年收入", "", tv_nsr.getText()
					.toString(), json, "确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String selected = BaseNsrDialog.getTakeIncome();
							if (selected.equals(",")) {
								dialog.dismiss();
							} else {
								String[] strArray = selected.split(",");
								tv_nsr.setText(strArray[1]);
								mNsr = strArray[0];
								dialog.dismiss();
							}

						}
					}, "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			if (mShowNsrDialog != null)
				mShowNsrDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 出生年份
	 * 
	 * @param v
	 */
	public void btnnianClick(View v) {
		// 显示弹出窗口
		try {
			// Same pattern as height: the chosen year arrives in which, so 1990 shows "1990年" and
			// sets mBirthyear to 1990.
			mShownianDialog = BaseNianDialog.getDialog(this, "请选择出生年份", "",
					mBirthyear, "确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tv_nian.setText(which + "年");
							mBirthyear = which;
							dialog.dismiss();
						}
					}, "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			if (mShownianDialog != null)
				mShownianDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 职业
	 * 
	 * @param v
	 */
	public void btnjobClick(View v) {
		// 显示弹出窗口
		try {
			// Same "id,name" protocol as the income picker, with getTakeJob supplying the pair;
			// the id goes to mCszy and the name to tv_job.
			mShowJobDialog = BaseJobDialog.getDialog(this, "请选择职业", "", tv_job.getText()
					.toString(), json, "确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String selected = BaseJobDialog.getTakeJob();
							if (selected.equals(",")) {
								dialog.dismiss();
							} else {
								String[] strArray = selected.split(",");
								tv_job.setText(strArray[1]);
								mCszy = strArray[0];
								dialog.dismiss();
							}
						}
					}, "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			if (mShowJobDialog != null)
				mShowJobDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * On status true it copies data into fields and views, and on false it toasts the server's
	 * error. A JSONException stops parsing where it occurs, so anything set before that point
	 * keeps its new value.
	 */
	private class GetMexyAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("status")) {
						JSONObject resultobject = jsonObject
								.getJSONObject("data");
						// An empty height string leaves mHeight as it was, which is 0 on the first
						// load.
						if (resultobject.getString("height").equals("")) {
						}else{
							mHeight = resultobject.getInt("height");
						}
						mBirthyear = resultobject.getInt("birthyear");	
						mWeixin=resultobject.getString("weixin");
						mMobile=resultobject.getString("mobile");
						mQQ=resultobject.getString("qq");
						mMomo=resultobject.getString("momo");
						mProvince=resultobject.getString("province");		
						mCity=resultobject.getString("city");	
						// Province and city are replaced as a pair: if either is empty, both fall
						// back to the defaults.
						if(ExampleUtil.isEmpty(mProvince)||ExampleUtil.isEmpty(mCity)){
							//如果省市为空，则采用默认省市的
							mProvince="北京";
							mCity="朝阳";		
						}					
						tv_height.setText(mHeight+ "cm");
						tv_nian.setText(mBirthyear+ "年");
						tv_prov.setText(mProvince);
	                    tv_city.setText(mCity);
	                    et_qqnum.setText(mQQ);
	                    et_phonenum.setText(mMobile);
	                    et_weixinnum.setText(mWeixin);
	                    et_momonum.setText(mMomo);
						// Scans the job list for entries whose sel is "1". If several are marked,
						// the last one wins, and with none tv_job and mCszy keep their prior
						// values.
						if (resultobject.getJSONArray("cszy").length() > 0) {
							for (int i = 0; i < resultobject.getJSONArray(
									"cszy").length(); i++) {
								JSONObject object = resultobject.getJSONArray(
										"cszy").getJSONObject(i);
								String id = object.getString("id");
								String name = object.getString("name");
								String sel = object.getString("sel");
							if(sel.equals("1")){
									tv_job.setText(name);
									mCszy = id;
								}
							}
						}
						// Same scan for the income list; again the last marked entry wins.
						if (resultobject.getJSONArray(
								"lsr").length() > 0) {
							for (int i = 0; i < resultobject.getJSONArray(
									"lsr").length(); i++) {
								JSONObject object = resultobject.getJSONArray(
										"lsr").getJSONObject(i);
								String id = object.getString("id");
								String name = object.getString("name");
								String sel = object.getString("sel");
							// A marked entry is shown in tv_nsr. Without one, mNsr stays null.
							if(sel.equals("1")){
									tv_nsr.setText(name);
									mNsr =id;
								}
							}
						}
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * A connection failure only toasts, and the fields keep their defaults.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}
		
		@Override
		public void onStart() {
			showLoadingDialog("数据加载中..");
		}
	} 
	/**
	 * 城市
	 * 
	 * @param v
	 */
	public void btndbcityClick(View v) {
		// 获取城市信息
		CallWebApi wApi = new CallWebApi(mApplication, "misc",
				"getProvs");
		// This request sends the application's UserID rather than mUid, and the dialog opens only
		// after it returns.
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new GetcityAjaxBack());

	}

	/**
	 * On status true the whole response goes to initcityDialog. The local json shadows the field,
	 * so the myInfo response kept for the job and income dialogs is not overwritten.
	 */
	private class GetcityAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("status")) {
						// 显示对话框
						initcityDialog(json);
					} else {
						showLongToast(jsonObject
								.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showShortToast("json解析错误");
				}
			}

		}

		/**
		 * Unlike the other callbacks, a failure here shows no toast; the city dialog simply never
		 * opens.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}
		
		@Override
		public void onStart() {
			showLoadingDialog("获取城市信息");
		}
	}

	// 显示所在地选择
	private void initcityDialog(String json) {
		// 显示弹出窗口
		try {
			// The current mProvince and mCity preselect the dialog. On confirm, getTakeProvCity
			// gives "province,city", which is split into both fields and both labels.
			mShowcityDialog = BaseCityDialog.getDialog(this, "请选择所在地", json, mProvince,
					mCity, "确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String[] strArray = BaseCityDialog
									.getTakeProvCity().split(",");
							mProvince = strArray[0];
							mCity = strArray[1];
							tv_prov.setText(mProvince);
		                    tv_city.setText(mCity);
							
							dialog.dismiss();
						}
					}, "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			if (mShowcityDialog != null)
				mShowcityDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存资料
	 * 
	 * @param v
	 */
	public void btnsaveClick(View v) {
	
		// Sends the picked values from the fields and the trimmed contact text as GET parameters;
		// the numbers are turned into strings with +"".
		CallWebApi wApi = new CallWebApi(mApplication, "user",
				"saveMyInfoGold");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("height", mHeight+"");
		wApi.putParams("birthyear", mBirthyear+"");
		wApi.putParams("zy", mCszy);
		wApi.putParams("lsr", mNsr);
		wApi.putParams("province", mProvince);
		wApi.putParams("city", mCity);
		wApi.putParams("mobile", et_phonenum.getText().toString().trim());
		wApi.putParams("momo", et_momonum.getText().toString().trim());
		wApi.putParams("weixin", et_weixinnum.getText().toString().trim());
		wApi.putParams("qq", et_qqnum.getText().toString().trim());
		String callUrl = wApi.buildGetCallUrl();
		MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
	}

	/**
	 * Finishes the screen only on status true. An empty response, a false status or bad JSON each
	 * show a toast and leave the form open for another try.
	 */
	private class PostinfoAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json != null && !"".equals(json)) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("status")) {
						showLongToast("保存成功");
						defaultFinish();
					} else {
						showLongToast(jsonObject
								.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}

			} else {
				showLongToast("json数据数据为空");
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}
		
		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}
	}

	/**
	 * Leaves without saving, so picked values and contact edits are dropped.
	 */
	public void btnbackClick(View v) {
		defaultFinish();
	}

	/**
	 * Paired with onPause so Umeng analytics records this screen's session.
	 */
	public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

	public void onPause() {
        super.onPause();
		MobclickAgent.onPause(this);
    }
}
