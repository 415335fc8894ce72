/*
 * Lets a new user pick a sex and register with the server, after which the account is saved
 * locally and the main screen opens. Choosing male runs the server requests here at once, while
 * choosing female first shows an age dialog that passes age and sex on to RegisterNameActivity.
 * The request chain has a fixed order: init fetches a hash, GetMhashAjaxBack converts it into
 * MainApplication.mHash and calls post, and PostRegAjaxBack parses the reply, fills the shared
 * MainApplication fields and the local Reg record, then opens MainActivity. mSex is shared by the
 * click handlers, the dialog and both callbacks, so it must be set before either flow starts.
 */
package com.chat.tongchengyaoai.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.android.BaseAgeDialog;
import com.chat.tongchengyaoai.bean.Reg;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.StringUtils;
import com.chat.tongchengyaoai.util.Tools;
import com.chat.tongchengyaoai.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    /**
     * The annotation binds each view and names its click handler by method name, so the handler
     * methods must keep these names.
     */
    @ViewInject(click = "btnloginClick", id = R.id.btn_login)
    TextView btn_login;
    @ViewInject(click = "btnmenClick", id = R.id.btn_men)
    ImageView btn_men;
    @ViewInject(click = "btnwomenClick", id = R.id.btn_women)
    ImageView btn_women;
    /**
     * The image and the button for each sex share one handler, so tapping either one starts the
     * same flow.
     */
    @ViewInject(click = "btnmenClick", id = R.id.btn_men_1)
    Button btn_men_1;
    @ViewInject(click = "btnwomenClick", id = R.id.btn_women_1)
    Button btn_women_1;

    private boolean ifAutoLogin;
    private boolean ifSavePass;
    private String mHash;
    /**
     * Stays 0 until a sex control is tapped; it is sent as the sex parameter and written into the
     * local record.
     */
    private int mSex = 0;//男1 女2

    /**
     * Local registration rows; the success callback reloads them before choosing between update
     * and insert.
     */
    private ArrayList<Reg> Reg;

    /**
     * Built once in onCreate, so btnwomenClick depends on onCreate having run first.
     */
    private BaseAgeDialog mShowAgeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        Reg = DbDataOperation_2.getReg();

        mApplication.addActivity(this);
        MainApplication.isForeground = false;

        this.initViews();
        this.initEvents();

        initAgeDialog();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause and resume calls are paired so the analytics agent can measure time spent on
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void initViews() {


    }

    protected void initEvents() {

    }


    public void btnloginClick(View v) {
        startActivity(LoginActivity.class);

    }

    /**
     * Male registration skips the age dialog and the nickname screen and goes straight to the
     * server requests.
     */
    public void btnmenClick(View v) {
        mSex = 1;
        init();

    }

    /**
     * Female registration waits for the age dialog, whose confirm handler carries mSex and the
     * chosen age onward.
     */
    public void btnwomenClick(View v) {
        mSex = 2;
        mShowAgeDialog.show();
    }

    private void initAgeDialog(){
        mShowAgeDialog = BaseAgeDialog.getDialog(RegisterActivity.this, "请选择年龄", "",
                "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        // The which value is passed on unchanged as age; RegisterNameActivity
                        // later sends it as the birth parameter.
                        bundle.putInt("age", which);
                        bundle.putInt("sex", mSex);
                        startActivity(RegisterNameActivity.class, bundle);
                        defaultFinish();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * First step of registration: after the network check it shows the loading dialog, which later
     * callback paths dismiss, and requests a hash that GetMhashAjaxBack handles.
     */
    protected void init() {
        if (!Tools.checkNetworkInfo(this)) {
            showShortToast("未检测到可用网络，请检查网络设置！");
        } else {
            showLoadingDialog("注册中...");
            CallWebApi wApi = new CallWebApi(mApplication, "user", "getMhash");
            String callUrl = wApi.buildGetCallUrl();
            MainApplication.fh.get(callUrl, new GetMhashAjaxBack());
        }
    }

    /**
     * Second step, reached only from GetMhashAjaxBack once MainApplication.mHash is set; it builds
     * the registerNew GET URL from device, location and app data.
     */
    protected void post(int sex) {
        if (!Tools.checkNetworkInfo(this)) {
            showShortToast("未检测到可用网络，请检查网络设置！");
            dismissLoadingDialog();
        } else {
                String szImei = "";
                String phoneId = "";

                // The device id and line number are read only below Android 6.0 (API 23); on newer
                // systems both stay empty strings, and those empty values are what the server
                // receives.
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                    TelephonyManager TelephonyMgr = (TelephonyManager) this
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    szImei = TelephonyMgr.getDeviceId();
                    phoneId = TelephonyMgr.getLine1Number();
                }



            String type = Build.BRAND;
            String type1 = Build.MODEL;
            // Spaces in the brand become underscores and spaces in the model become dashes; for
            // example, brand "Foo Bar" with model "X 1" gives "Foo_Bar_X-1".
            String newtype = type.replaceAll(" ", "_")+ "_" + type1.replaceAll(" ", "-");

            CallWebApi wApi = new CallWebApi(mApplication, "user", "registerNew");
            // Prefixing with "" turns a null static into the text "null" instead of throwing.
            wApi.putParams("hash", "" + MainApplication.mHash);
            wApi.putParams("sex", "" + sex);
            wApi.putParams("mobile", "" + phoneId);
            wApi.putParams("type", "" + newtype);
            wApi.putParams("ime", "" + szImei);
            wApi.putParams("channel", "" + MainApplication.mChannel);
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

    // ---------------------------注册回调---------
    private class PostRegAjaxBack extends AjaxCallBack {
        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long count, long current) {

        }

        /**
         * Dismisses the loading dialog first. When status is true, it copies account and balance
         * fields into MainApplication, saves the account locally and opens MainActivity on tab 3
         * with the sign-in reward data.
         */
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            dismissLoadingDialog();
            String json = t.toString();

            // An empty body counts as failure, and text that is not JSON goes to the JSONException
            // branch, which shows the parser message.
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

                        // The value is unused, but getString still throws if the key is missing,
                        // which sends the reply to the catch branch.
                        resultobject.getString("nickname");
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
                        int Isliaotian = 0;
                        Reg = DbDataOperation_2.getReg();
                        // An existing local record is updated; otherwise a new one is inserted.
                        // The two calls pass different fixed values in the same argument
                        // positions, so changes to the record layout must touch both.
                        if (Reg != null) {

                            DbDataOperation_2.updateReg(1, 1, 1, uid, uid, password,
                                    avatar, 0, mSex, 99, 99, 99, 99, 99, Isliaotian, null, 3, null);

                        } else {
                            DbDataOperation_2.insertToReg(1, 1, uid, uid, password, avatar, 0, mSex, 1, 1, 1, 0, 23, Isliaotian, null, 3, null);

                        }

                        // Reward values for sign-in days 1 to 5 are keyed by the strings "1" to
                        // "5"; any missing key throws and stops navigation.
                        String t1 = signresultobject.getString("1");
                        String t2 = signresultobject.getString("2");
                        String t3 = signresultobject.getString("3");
                        String t4 = signresultobject.getString("4");
                        String t5 = signresultobject.getString("5");

                        String sign_day = jsonObject.getString("sign_day");
                        String daysilver = "";
                        // For example, sign_day "3" selects t3 as daysilver, and a value outside
                        // "1" to "5" leaves daysilver empty.
                        if (sign_day.equals("1")) {
                            daysilver = t1;
                        } else if (sign_day.equals("2")) {
                            daysilver = t2;
                        } else if (sign_day.equals("3")) {
                            daysilver = t3;
                        } else if (sign_day.equals("4")) {
                            daysilver = t4;
                        } else if (sign_day.equals("5")) {
                            daysilver = t5;
                        }

                        Bundle bundle = new Bundle();

                        bundle.putInt("Tab", 3);
                        bundle.putString("t1", t1);
                        bundle.putString("t2", t2);
                        bundle.putString("t3", t3);
                        bundle.putString("t4", t4);
                        bundle.putString("t5", t5);
                        bundle.putString("sign_day", sign_day);
                        bundle.putString("daysilver", daysilver);

                        // sayHi is required; if it is absent, the call throws before MainActivity
                        // starts.
                        String sayHi = jsonObject.getString("sayHi");
                        bundle.putString("sayHi", sayHi);
                        bundle.putString("daysilver", daysilver);
                        startActivity(MainActivity.class, bundle);
                        defaultFinish();
                    } else {
                        // The server's error text is shown as received; a false status without an
                        // error key throws into the catch branch.
                        showLongToast(jsonObject.getString("error"));
                        dismissLoadingDialog();
                    }

                } catch (JSONException e) {
                    showShortToast(e.getMessage());
                    e.printStackTrace();
                }
            } else {
                showShortToast("注册失败");
                dismissLoadingDialog();
            }
        }

        /**
         * A network failure ends the flow with the dialog dismissed, and the user can tap a sex
         * again to retry.
         */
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

        /**
         * Requires data.mhash. A non-empty value is kept raw in mHash, and its
         * StringUtils.HashCodeNum form goes into MainApplication.mHash before post runs, so the
         * registration request carries the converted value.
         */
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

                    if (m.length() > 0) {

                        mHash = m;


                        MainApplication.mHash = StringUtils.HashCodeNum(mHash);


                        post(mSex);

                    } else {
                        showLongToast("获取key失败");
                        dismissLoadingDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast("Hash数据错误");
                    dismissLoadingDialog();
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            dismissLoadingDialog();
            showLongToast("获取key连接失败");
        }

    }


}
