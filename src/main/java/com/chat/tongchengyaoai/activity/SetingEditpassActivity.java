/*
 * Password change screen: btnsaveClick checks both trimmed inputs and posts them, and
 * PostinfoAjaxBack handles the reply. On success it writes the new password into local records and
 * closes the screen. The uid is read once in onCreate; it is sent with the request and used as a
 * local record key.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SetingEditpassActivity extends BaseActivity {
	@ViewInject(id = R.id.et_oldpass)
	EditText et_oldpass;
	@ViewInject(id = R.id.et_newpass)
	EditText et_newpass;
	@ViewInject(click = "btnsaveClick", id = R.id.me_xy_save_button)
	Button me_xy_save_button;

	private String mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setingeditpass);

		mApplication.addActivity(this);

		// 获取当前用户信息
		mUid = mApplication.UserID();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 保存点击事件
	 * 
	 * @param v
	 */
	public void btnsaveClick(View v) {
		
		// Both fields are trimmed, so surrounding spaces count neither toward the length nor in
		// what is sent.
		String old = et_oldpass.getText().toString().trim();
		String newp = et_newpass.getText().toString().trim();
		if (old.equals("")) {
			showLongToast("请填写原始密码");
		} else {
			// Each password must be 6 to 20 characters after trimming. For example, an old
			// password of 5 characters gets 原始密码长度不正确 and no request is sent. The new password is
			// checked only after the old one passes.
			if (old.length()>=6 && old.length()<=20) {
				if (newp.equals("")) {
					showLongToast("请填写新密码");
				} else {
					if (newp.length()>=6 && newp.length()<=20) {
						// 拼接URL
						CallWebApi wApi = new CallWebApi(mApplication, "user",
								"changePass");
						wApi.putParams("hash", MainApplication.mHash);
						wApi.putParams("uid", mUid);

						String callUrl = wApi.buildGetCallUrl();
						// hash and uid are put on the call URL, while the old and new passwords
						// travel in the POST body as pass and pass1.
						AjaxParams params = new AjaxParams();
						params.put("pass", old);
						params.put("pass1", newp);
						MainApplication.fh.post(callUrl, params, new PostinfoAjaxBack());
					}
					else
					{
						showLongToast("新密码长度不正确");
					}
				}

			}
			else
			{
				showLongToast("原始密码长度不正确");
			}
		}
	}

	private class PostinfoAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();

			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json);

					// A missing or non-boolean status throws and shows json数据异常.
					boolean status = jsonObject.getBoolean("status");

					if (status) {
						// On success the trimmed new password is stored through DbDataOperation_2,
						// keyed once by mUid and once by the user name. The field is read again
						// here, when the reply arrives.
						DbDataOperation_2.updateUser(null, et_newpass.getText().toString().trim(), null, mUid);
						DbDataOperation_2.updateReg(1,99,99,null,null,et_newpass.getText().toString().trim(),
								null,99,99,99,99,99,99,99,99,null,99, null);
						DbDataOperation_2.updateUser(null,et_newpass.getText().toString().trim(),null,  mApplication.UserName());

						showLongToast("修改成功");
						defaultFinish();
					} else {
						showLongToast(jsonObject.getString("error"));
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
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}
	}

	/**
	 * 返回事件
	 * 
	 * @param v
	 */
	public void btnbackClick(View v) {
		defaultFinish();
	}

    /**
     * Umeng analytics session calls are paired with the activity's resume and pause.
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
