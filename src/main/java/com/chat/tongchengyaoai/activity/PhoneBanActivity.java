/*
 * Lets the user bind a phone number to their account by SMS code, through three server calls. On
 * creation it asks the server for any existing binding, and the reply decides whether the
 * bound-number panel or the input panel is shown. The phone button validates the number and
 * requests a code; on success a Handler countdown disables that button for about a minute. The
 * code button validates a four-digit code and submits it; on success the bound-number panel
 * appears with the number from the input field. Each request is a GET URL built by CallWebApi with
 * the shared hash and the user id, and is answered by its own AjaxCallBack subclass that opens and
 * closes a loading dialog.
 */
package com.chat.tongchengyaoai.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBanActivity extends BaseActivity {

    @ViewInject(id=R.id.ll_phone)
    LinearLayout ll_phone;
    @ViewInject(id=R.id.ll_phone_text)
    LinearLayout ll_phone_text;
    @ViewInject(id=R.id.tv_phone_text)
    TextView tv_phone_text;

    @ViewInject(id = R.id.et_code)
    EditText et_code;
    @ViewInject(id = R.id.et_phonenum)
    EditText et_phonenum;

    @ViewInject(click="btnPhoneClick", id = R.id.phone_save_button)
    TextView phone_save_button;
    @ViewInject(click="btnCodeClick", id = R.id.code_save_button)
    TextView code_save_button;
    private String mUid;
    private String TempfilePath;
    private int mReSendTime = 60;
    public String fileUrl ="";
    private int mSex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneban);
        mApplication.addActivity(this);
        // mUid and mSex are read once here and go into every request, so they must be set before
        // init() runs.
        mUid = mApplication.UserID();
        mSex = mApplication.Sex();
        et_phonenum.addTextChangedListener(mTextWatcher);//添加事件
        init();
    }
    protected void init() {
        // The binding query sends hash, uid and sex; its reply arrives asynchronously in
        // GetInfoAjaxBack.
        CallWebApi wApi=new CallWebApi(mApplication,"misc","getBindMobile");
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid", mUid);
        wApi.putParams("sex", mSex+"");
        String callUrl=wApi.buildGetCallUrl();
        MainApplication.fh.get(callUrl,new GetInfoAjaxBack());
    }

    /**
     * The whole string must match: exactly 11 characters, a leading '1', one character from the
     * bracket class, then nine digits. For example "13812345678" passes, while "1381234567" (10
     * digits) fails. The pattern is compiled again on every call.
     */
    public static boolean isMobile(String mobile){
        Pattern p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$"); // 验证手机号
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * Passes only exactly four digits, so "0123" is accepted while "123" and "12345" are rejected.
     */
    public static boolean isNum(String num){
        Pattern p = Pattern.compile("^[0-9]{4}$"); // 验证4位验证码
        Matcher m = p.matcher(num);
        return m.matches();
    }

    //创建TextWatcher
    TextWatcher mTextWatcher = new TextWatcher() {
        //temp 用来接收修改后的信息
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest full text so afterTextChanged can test its length.
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_phonenum.getSelectionStart();//获取光标位置
            editEnd = et_phonenum.getSelectionEnd();
            // The warning fires only when the text is exactly 11 characters and fails isMobile.
            // Shorter input, which is still being typed, and longer input produce no toast.
            if (temp.length() == 11 && !isMobile(s.toString())) {
                showLongToast("手机填写不正确");
            }
        }
    };

    /**
     * An empty field and an invalid number each get their own toast. Only a valid number sends
     * mobileCredit, and PostinfoAjaxBack then starts the resend countdown.
     */
    public void btnPhoneClick(View v) {
        String phone = et_phonenum.getText().toString();
        if (phone.length() > 0) {
            if (!isMobile(phone)) {
                showLongToast("填写手机号码有误");
            } else {
                CallWebApi wApi = new CallWebApi(mApplication, "misc", "mobileCredit");
                wApi.putParams("hash", MainApplication.mHash);
                wApi.putParams("uid", mUid);
                wApi.putParams("mobile", phone);
                String callUrl = wApi.buildGetCallUrl();
                MainApplication.fh.get(callUrl, new PostinfoAjaxBack());
            }
        } else {
            showLongToast("请填写手机号码");
        }
    }

    /**
     * Sends only uid and the code (not the phone number) to starCredit. An empty field and a code
     * that is not four digits are rejected locally first.
     */
    public void btnCodeClick(View v) {
        String code = et_code.getText().toString();
        if (code.length() > 0) {
            if (!isNum(code)) {
                showLongToast("填写验证码有误");
            } else {
                CallWebApi wApi = new CallWebApi(mApplication, "misc", "starCredit");
                wApi.putParams("hash", MainApplication.mHash);
                wApi.putParams("uid", mUid);
                wApi.putParams("code", code);
                String callUrl = wApi.buildGetCallUrl();
                MainApplication.fh.get(callUrl, new PostCodeAjaxBack());
            }
        } else {
            showLongToast("请填写验证码");
        }
    }

    public void btnbackClick(View v) {
        defaultFinish();
    }

    public MediaPlayer mediaPlayer;

    /**
     * The Umeng session tracking in onResume is paired with onPause below.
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

    /**
     * Each message decrements mReSendTime and reschedules itself one second later while the value
     * is above 1. Starting from 60, the label shows 59 down to 1, and the following tick resets
     * the counter and re-enables the button, about 59 seconds in all.
     */
    Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(mReSendTime > 1){
                mReSendTime--;
                phone_save_button.setEnabled(false);
                phone_save_button.setText("重发("+mReSendTime+")");
                phone_save_button.setTextColor(Color.parseColor("#ff999999"));
                handler.sendEmptyMessageDelayed(0, 1000);//每隔1秒执行一次
            }else{
                // Resetting to 60 lets the next successful send count down from 59 again.
                mReSendTime = 60;
                phone_save_button.setEnabled(true);
                phone_save_button.setText("重    发");
                phone_save_button.setTextColor(Color.parseColor("#ff999999"));
            }
        }
    };

    /**
     * Expects a JSON object with a boolean "status" and a "data" object holding "mobile".
     */
    private class GetInfoAjaxBack extends AjaxCallBack {

        @Override
        public void onStart() {
            showLoadingDialog("加载中...");
        }

        @Override
        public void onSuccess(Object o) {
            super.onSuccess(o);
            dismissLoadingDialog();
            String json = o.toString();
            if (json == null || "".equals(json)) {
                showLongToast("json数据数据为空");
                return;
            } else {
                try {
                    JSONObject jsonObject  = new JSONObject(json);
                    // "data" is read before "status" is checked, so a reply without a "data"
                    // object lands in the JSONException branch even when status is false.
                    JSONObject resultobject = jsonObject.getJSONObject("data");
                    // If status is true, the bound number is shown and the input panel hidden; if
                    // false, the reverse.
                    if (jsonObject.getBoolean("status")) {
                        tv_phone_text.setText("绑定手机号为："+resultobject.getString("mobile"));
                        ll_phone_text.setVisibility(View.VISIBLE);
                        ll_phone.setVisibility(View.GONE);
                    }else{
                        ll_phone_text.setVisibility(View.GONE);
                        ll_phone.setVisibility(View.VISIBLE);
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
    }

    /**
     * Handles the reply to the code request. Status true starts the countdown; false shows the
     * server's "error" text.
     */
    private class PostinfoAjaxBack extends AjaxCallBack {

        @Override
        public void onStart() {
            showLoadingDialog("发送中...");
        }

        @Override
        public void onSuccess(Object o) {
            super.onSuccess(o);
            dismissLoadingDialog();
            String json = o.toString();
            if (json == null || "".equals(json)) {
                showLongToast("json数据数据为空");
                return;
            } else {
                try {
                    JSONObject jsonObject  = new JSONObject(json);
                    if (jsonObject.getBoolean("status")) {
                        showLongToast("发送成功，请等待短信");
                        // Pre-sets the label to match the value the first handler tick will show.
                        phone_save_button.setText("重发(59)");//59秒后可重发
                        phone_save_button.setEnabled(false);
                        phone_save_button.setTextSize(14);
                        // The first tick runs immediately; later ticks schedule themselves.
                        handler.sendEmptyMessage(0);
                    }else{
                        // A missing "error" key throws and ends in the JSON error toast.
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
    }

    /**
     * Handles the code submission. Status true switches to the bound-number panel; false keeps the
     * input panel visible.
     */
    private class PostCodeAjaxBack extends AjaxCallBack {

        @Override
        public void onStart() {
            showLoadingDialog("保存中...");
        }

        @Override
        public void onSuccess(Object o) {
            super.onSuccess(o);
            dismissLoadingDialog();
            String json = o.toString();
            if (json == null || "".equals(json)) {
                showLongToast("json数据数据为空");
                return;
            } else {
                try {
                    JSONObject jsonObject  = new JSONObject(json);
                    if (jsonObject.getBoolean("status")) {
                        showLongToast("绑定成功");
                        // The number shown is read from the input field at this moment, not from
                        // the server reply.
                        tv_phone_text.setText("绑定手机号："+et_phonenum.getText().toString());
                        ll_phone_text.setVisibility(View.VISIBLE);
                        ll_phone.setVisibility(View.GONE);
                    }else{
                        showLongToast(jsonObject.getString("error"));
                        ll_phone_text.setVisibility(View.GONE);
                        ll_phone.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast("json数据异常");
                }
            }
        }

        /**
         * On network failure it shows the toast and closes the loading dialog, leaving the panels
         * unchanged.
         */
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showLongToast("获取数据连接失败");
            dismissLoadingDialog();
        }
    }
}
