package com.chat.tongchengyaoai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MeEditNameActivity extends BaseActivity {

    @ViewInject(id = R.id.Reg_Name_input)
    EditText Reg_Name_input;

    @ViewInject(id = R.id.Reg_Name_button, click = "btnClick")
    TextView Reg_Name_button;

    private int mSex;
    private int mAge;
    private String mUname;
    private String mHash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_editname);
        mApplication.addActivity(this);
        initViews();
        initEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    protected void initViews() {
    }

    protected void initEvents() {
    }


    protected void postName(String name) {

        CallWebApi wApi = new CallWebApi(mApplication, "user", "updateNickname");
        wApi.putParams("nickname", name + "");
        mUname = name;
        wApi.putParams("uid", mApplication.UserID() + "");
        wApi.putParams("hash", MainApplication.mHash + "");
        String callUrl = wApi.buildGetCallUrl();

        MainApplication.fh.get(callUrl, new PostRegAjaxBack());
    }

    private class PostRegAjaxBack extends AjaxCallBack {
        @Override
        public void onLoading(long count, long current) {
        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dismissLoadingDialog();

            String json = t.toString();

            if (json != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        DbDataOperation_2.updateUser(mUname, null, null, mUname);
                        DbDataOperation_2.updateReg(1, 99, 99, null, mUname, null, null, 99, 99, 99, 99, 99, 99, 99, 99, null, 99, null);
                        MainApplication.mNikeName = mUname;

                        Intent nicknameIntent = new Intent("ME_NIKENAME_ACTION");
                        sendBroadcast(nicknameIntent);
                        defaultFinish();
                    } else {
                        showLongToast(jsonObject.getString("error"));
                        Reg_Name_input.requestFocus();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            dismissLoadingDialog();
            showShortToast("修改昵称连接失败");

        }

        @Override
        public void onStart() {
            showLoadingDialog("修改中...");
        }
    }


    public void btnbackClick(View v) {
        defaultFinish();
    }


    public void btnClick(View v) {
        String name = Reg_Name_input.getText().toString().trim();
        if (StringUtils.isNull(Reg_Name_input)) {
            showShortToast("请填写昵称！");
            Reg_Name_input.requestFocus();
        } else if (StringUtils.length(name) < 4) {
            showShortToast("昵称长度太短！");
            Reg_Name_input.requestFocus();
        } else if (StringUtils.length(name) > 14) {
            showShortToast("昵称长度太长！");
            Reg_Name_input.requestFocus();
        } else {
            postName(name);
        }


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
