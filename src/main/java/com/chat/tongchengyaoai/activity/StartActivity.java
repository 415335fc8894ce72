/*
 * Runs the app's start screen: it checks for a network, gets runtime permissions on Android 6.0
 * and later, starts the location service and push SDK, then signs in again with the saved account.
 * After the permission step, chacklogin reads the first stored Reg row and either opens
 * LoginActivity after a delay or calls getMhash. When the hash arrives, GetMhashAjaxBack picks
 * Login, weixinLogin or kuaishuLogin by the row's login type. GetLoginAjaxBack then fills the
 * shared MainApplication state and opens MainActivity. Every failure path opens LoginActivity and
 * finishes this activity, so the start screen never stays in the back stack.
 */
package com.chat.tongchengyaoai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.Recommend;
import com.chat.tongchengyaoai.bean.Reg;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.service.PushService;
import com.chat.tongchengyaoai.sqlite.XLContentProvider;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.StringUtils;
import com.chat.tongchengyaoai.util.Tools;
import com.chat.tongchengyaoai.util.UpdateManager;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {


    /**
     * Delay in milliseconds (2000 ms = 2 s) that chacklogin waits before it opens LoginActivity
     * when no saved record exists.
     */
    private static final int WAITTIME = 2000;



    /**
     * Saved registration rows from DbDataOperation_2.getReg(). Only element 0 is ever read, and
     * its login type (1, 2 or 3) picks both the identity field that chacklogin checks and the
     * login request sent after the hash arrives.
     */
    private ArrayList<Reg> Reg = new ArrayList<>();
    /**
     * Device id from TelephonyManager. This method only fills it when the SDK is below M, and
     * getMhash sends it as "ime"; string concatenation there turns a null id into the text "null".
     */
    public String szImei;
    /**
     * Raw "mhash" string from the getMhash response; MainApplication.mHash gets
     * StringUtils.HashCodeNum of it, and that derived value is what the login requests send as
     * "hash".
     */
    private String mHash;
    private ArrayList<Recommend> Recommend = new ArrayList<>();
    public int logintype=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        mApplication.addActivity(this);
        // With no network the activity shows a toast and finishes at once; nothing else in
        // onCreate runs, and there is no retry.
        if (!Tools.checkNetworkInfo(this))
        {
            showShortToast("未检测到可用网络，请检查网络设置，在重试！");
            this.finish();
        }
         else
        {

            // Below API 23, dangerous permissions are granted at install, so startup runs right
            // away. From API 23 on, the same work moves into listener.onSucceed and only runs once
            // the permission request succeeds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // The provider instance is created and not kept.
                new XLContentProvider();
                MainApplication.getInstance().locationService.start();

                // getDeviceId needs READ_PHONE_STATE, which this pre-M branch already holds from
                // install time.
                TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                szImei = TelephonyMgr.getDeviceId();
                Reg= DbDataOperation_2.getReg();
                // Here chacklogin runs before the push SDK is initialised; in onSucceed the push
                // SDK is initialised first.
                chacklogin();
                // 初始化个推 SDK
                PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
            }else{


                // Request code 100 tags this request. The result comes back through
                // onRequestPermissionsResult, which hands it to listener.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(PERMISSIONS)
                        .send();
            }


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission matches the result to the earlier request and calls listener.onSucceed or
        // listener.onFailed with the granted or denied names.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);

    }
    /**
     * Carries on startup after the runtime permission request, doing the same steps as the pre-M
     * branch of onCreate.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            new XLContentProvider();
            // Location is started before any login request, so the lat, lng, address, prov and
            // city values read in the login methods come from whatever this service has stored by
            // then.
            MainApplication.getInstance().locationService.start();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                szImei = TelephonyMgr.getDeviceId();
            }
            // The saved account is read only after storage permission is granted, then chacklogin
            // decides where to go next.
            Reg= DbDataOperation_2.getReg();
            // 初始化个推 SDK
            PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
            chacklogin();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(StartActivity.this, deniedPermissions)) {
                // 用AndPermission默认的设置对话框，引导用户去设置页面授权。
                AndPermission.defaultSettingDialog(StartActivity.this, REQUEST_CODE_SETTING)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            } else {
                // A plain denial, without "don't ask again", ends the app with a toast; only a
                // permanent denial offers the settings dialog.
                showShortToast("权限申请失败，请授权后再打开应用！");
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings page, the whole PERMISSIONS list is requested again. This
        // repeats grant, fail and settings until every permission is granted or the user leaves.
        if (requestCode == REQUEST_CODE_SETTING) {
            // 从设置页面返回后再次申请权限
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(PERMISSIONS)
                    .send();
        }
    }

    /**
     * Request code for the settings-page dialog; onActivityResult uses it to tell a settings
     * return apart from other results.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    // 启动时和从设置页面返回后申请的权限
    private static final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Decides the next screen from the saved Reg row. A null list opens LoginActivity after
     * WAITTIME. Otherwise, row 0's login type must have its identity field non-empty: type 1 needs
     * a phone, type 2 an openid, type 3 a user id. Example: type 2 with openid "abc" calls
     * getMhash, whose callback later runs weixinLogin. Any other type value goes straight to
     * LoginActivity.
     */
    private void chacklogin() {
        if(Reg==null)
        {
            // The Handler is built on the main thread, so the runnable runs there after the 2 s
            // delay and can start activities directly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                    {
                        Intent intemt = new Intent(StartActivity.this, LoginActivity.class);
                        startActivity(intemt);
                        finish();

                    }
                }, WAITTIME);
        }
        else if(Reg.size()>0)
        {
            // Type 1 is phone and password login; a blank phone sends the user back to the login
            // form with a toast.
            if(Reg.get(0).getRlogintype()==1) {
                if (Reg.get(0).getRPhone().length() > 0) {
                    getMhash();
                } else {
                    showShortToast("请检查用户名和密码！");
                    Intent intent5 = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intent5);
                    finish();
                }
            }else if(Reg.get(0).getRlogintype()==2) {
                // Type 2 is the WeChat openid login.
                if (Reg.get(0).getRopenid().length() > 0) {
                    getMhash();
                } else {
                    showShortToast("请检查openid！");
                    Intent intent5 = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intent5);
                    finish();

                }
            }else if(Reg.get(0).getRlogintype()==3){
                // Type 3 is checked against the user id, which kuaishuLogin later sends as
                // "nickname".
                if (Reg.get(0).getRuserid().length() > 0) {
                    getMhash();
                } else {
                    showShortToast("请检查用户名和密码！");
                    Intent intent5 = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intent5);
                    finish();
                }
            }
            else
            {
                Intent intent5 = new Intent(StartActivity.this, LoginActivity.class);
                startActivity(intent5);
                finish();

            }

        }
    }

    /**
     * 获取hash
     */
    protected void getMhash() {
        // The device id is read again only below M, the same guard used in onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            szImei = TelephonyMgr.getDeviceId();
        }
        // Builds a GET URL for module "user", action "getMhash", with the device id and install
        // channel as query parameters.
        CallWebApi wApi = new CallWebApi(mApplication, "user", "getMhash");
        wApi.putParams("ime", "" + szImei);
        wApi.putParams("channel", "" + MainApplication.mChannel);
        String callUrl = wApi.buildGetCallUrl();
        // The request runs asynchronously; GetMhashAjaxBack continues the flow, and onStart shows
        // the "登录中..." dialog that later callbacks dismiss.
        MainApplication.fh.get(callUrl, new GetMhashAjaxBack());
    }
    private class GetMhashAjaxBack extends AjaxCallBack {
        @Override
        public void onStart() {
           showLoadingDialog("登录中...");
        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);

            String json = t.toString();
            if (json != null) {
                try {
                    // A valid reply must hold a "data" object with a string "mhash"; a missing key
                    // or malformed JSON throws JSONException, which the catch below handles like
                    // an empty hash.
                    JSONObject jsonObject = new JSONObject(json);

                    JSONObject jsonObjectdata =jsonObject.getJSONObject("data");

                    String m	= jsonObjectdata.getString("mhash");
                    if (m.length() > 0)
                    {

                        StartActivity.this.mHash = m;
                        // The derived hash is stored on the application, where all three login
                        // methods read it back as their "hash" parameter.
                        MainApplication.mHash = StringUtils.HashCodeNum(StartActivity.this.mHash);
                        // Uses the same type-to-branch mapping as chacklogin: 1 goes to Login, 2
                        // to weixinLogin, 3 to kuaishuLogin. The loading dialog stays open until
                        // GetLoginAjaxBack closes it.
                        if(Reg.get(0).getRlogintype()==1){
                            Login();
                        }else if(Reg.get(0).getRlogintype()==2){
                            weixinLogin();
                        }else if(Reg.get(0).getRlogintype()==3){
                            kuaishuLogin();
                        }
                    } else {
                        showLongToast("Hash数据错误" );
                        Intent intemt = new Intent(StartActivity.this, LoginActivity.class);
                        startActivity(intemt);
                        finish();
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast("Hash数据错误" );
                    Intent intemt = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intemt);
                    finish();
                    dismissLoadingDialog();
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // Any transport failure of the hash request drops the user back to the login form.
            showLongToast("网络连接失败");
            dismissLoadingDialog();
            Intent intemt = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(intemt);
            finish();

        }
    }

    /**
     * 获取推荐数据
     */
    protected void getRecommend() {
        CallWebApi wApi = new CallWebApi(mApplication, "misc", "getRecommend");
        String callUrl = wApi.buildGetCallUrl();
        MainApplication.fh.get(callUrl, new GegetRecommendAjaxBack());
    }
    private class GegetRecommendAjaxBack extends AjaxCallBack {
        @Override
        public void onStart() {
            showLoadingDialog("登录中...");
        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);

            String json = t.toString();
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONObject resultobject = jsonObject.getJSONObject("data");

                        DbDataOperation_2.insertToRecommend(resultobject.getString("puid"));
                    }else{
                        DbDataOperation_2.insertToRecommend("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast("Hash数据错误" );
                    Intent intemt = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intemt);
                    finish();
                    dismissLoadingDialog();
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showLongToast("连接服务器失败");
            Intent intemt = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(intemt);
            finish();
        }
    }

    /**
     * 登录
     */
    protected void Login() {


        // Type 1 login posts to "user"/"loginGold". Identity, hash, location, package, version,
        // device and channel go in the query string, while the password goes in the POST body via
        // AjaxParams.
        CallWebApi wApi = new CallWebApi(StartActivity.mApplication, "user", "loginGold");
        wApi.putParams("nickname", "" +Reg.get(0).getRPhone().toString());
        wApi.putParams("hash",	 "" + MainApplication.mHash);
        wApi.putParams("lat", "" + StartActivity.mApplication.mLatitude);
        wApi.putParams("lng",  "" + StartActivity.mApplication.mLongitude );
        wApi.putParams("address",  "" + MainApplication.mAddress );
        wApi.putParams("prov",  StartActivity.mApplication.mProvince);
        wApi.putParams("city",  StartActivity.mApplication.mCity);
        wApi.putParams("package",  getPackageName());
        // Device label is BRAND with spaces turned to underscores, then "_", then MODEL with
        // spaces turned to hyphens; for example, brand "Xiaomi" and model "Redmi Note 8" give
        // "Xiaomi_Redmi-Note-8".
        String type = android.os.Build.BRAND;
        String type2 = android.os.Build.MODEL;
        type = type.replaceAll(" ", "_");
        type2 = type2.replaceAll(" ", "-");
        type = type + "_" + type2;
        wApi.putParams("versionName",  UpdateManager.getVersionname(StartActivity.this));
        wApi.putParams("versionCode", "" + UpdateManager.getVersionCode(StartActivity.this));
        wApi.putParams("device",  "" +type);
        wApi.putParams("channel",  "" + MainApplication.mChannel);
        String callUrl = wApi.buildGetCallUrl();
        AjaxParams params = new AjaxParams();
        params.put("password",  Reg.get(0).getRpassword().toString());
        // The reply is handled by the shared GetLoginAjaxBack, the same as the other two login
        // paths.
        MainApplication.fh.post(callUrl, params, new GetLoginAjaxBack());
    }
    /**
     * Type 3 login posts to "user"/"login", sending the stored user id as "nickname" and the
     * stored password in the POST body.
     */
    protected void kuaishuLogin() {

        String phone = Reg.get(0).getRusername().toString();
        CallWebApi wApi = new CallWebApi(StartActivity.mApplication, "user", "login");
        wApi.putParams("nickname", ""+Reg.get(0).getRuserid());
        wApi.putParams("hash",	 ""+MainApplication.mHash);
        wApi.putParams("lat", ""+StartActivity.mApplication.mLatitude);
        wApi.putParams("lng", ""+StartActivity.mApplication.mLongitude );
        wApi.putParams("address",  ""+mApplication.mAddress );
        wApi.putParams("prov",  StartActivity.mApplication.mProvince);
        wApi.putParams("city",  StartActivity.mApplication.mCity);
        wApi.putParams("package",  getPackageName());
        wApi.putParams("versionName", UpdateManager.getVersionname(StartActivity.this));
        wApi.putParams("versionCode", ""+UpdateManager.getVersionCode(StartActivity.this));
        String type = android.os.Build.BRAND;
        String type2 = android.os.Build.MODEL;
        type = type.replaceAll(" ", "_");
        type2 = type2.replaceAll(" ", "-");
        type = type + "_" + type2;
        wApi.putParams("channel",  ""+ MainApplication.mChannel);
        wApi.putParams("device",  ""+type);
        String callUrl = wApi.buildGetCallUrl();
        AjaxParams params = new AjaxParams();
        // Only the password goes in the body; everything else is already in the URL built above.
        params.put("password", Reg.get(0).getRpassword().toString());
        MainApplication.fh.post(callUrl, params, new GetLoginAjaxBack());
    }
    /**
     * 微信登录接口
     */
    protected void weixinLogin() {

        // Reads the device id into a local variable that shadows the szImei field, and does so on
        // every SDK level; on M and later the phone-state permission was granted before this path
        // could be reached.
        TelephonyManager TelephonyMgr =  (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();
        // WeChat login uses module "misc.n" and a plain GET with the stored openid, so no password
        // is sent.
        CallWebApi wApi = new CallWebApi(StartActivity.mApplication, "misc.n", "wxlogin");
        wApi.putParams("hash",	 "" + MainApplication.mHash);
        wApi.putParams("openid",  Reg.get(0).getRopenid());
        wApi.putParams("lat", "" + StartActivity.mApplication.mLatitude);
        wApi.putParams("lng", "" + StartActivity.mApplication.mLongitude);
        wApi.putParams("address", "" + StartActivity.mApplication.mAddress);
        wApi.putParams("ime", "" + szImei);

        wApi.putParams("prov",  StartActivity.mApplication.mProvince);
        wApi.putParams("city",  StartActivity.mApplication.mCity);
        wApi.putParams("package",  getPackageName());
        wApi.putParams("versionName", UpdateManager.getVersionname(StartActivity.this) );
        wApi.putParams("versionCode", "" + UpdateManager.getVersionCode(StartActivity.this));
        String type = android.os.Build.BRAND;
        String type2 = android.os.Build.MODEL;
        type = type.replaceAll(" ", "_");
        type2 = type2.replaceAll(" ", "-");
        type = type + "_" + type2;
        wApi.putParams("device", "" + type);
        wApi.putParams("channel",  "" + MainApplication.mChannel);
        String callUrl = wApi.buildGetCallUrl();
        MainApplication.fh.get(callUrl, new GetLoginAjaxBack());
    }
    /**
     * Handles the reply to all three login requests. On success it copies account data into the
     * application object and opens MainActivity; on a false status, bad JSON or network failure it
     * returns to LoginActivity.
     */
    private class GetLoginAjaxBack extends AjaxCallBack {

        @Override
        public void onStart() {
            showLoadingDialog("登录中...");
        }

        /**
         * Progress updates are ignored; the loading dialog shown in onStart is the only feedback.
         */
        @Override
        public void onLoading(long count, long current) {

        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);

            String json = t.toString();
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean status = jsonObject.getBoolean("status");
                    // A false status returns to the login form without a toast, unlike the
                    // exception and network-failure paths.
                    if (status) {
                        JSONObject resultobject = jsonObject.getJSONObject("data");
                        JSONObject signresultobject = jsonObject.getJSONObject("sign");
                        // The hash from the login reply overwrites the one derived from getMhash,
                        // so later requests use the server's value.
                        mApplication.mHash = resultobject.getString("hash");
                        int gold = resultobject.getInt("gold");
                        int Silver = resultobject.getInt("silver");
                        int logintype=resultobject.getInt("logintype");
                        mApplication.mGold = gold;
                        mApplication.mSilver = Silver;
                        mApplication.mIntegral=resultobject.getInt("credit");
                        mApplication.mSendBroadGold=resultobject.getInt("sendbroadgold");
                        mApplication.mSendBroadSilver=resultobject.getInt("sendbroadsilver");
                        mApplication.mShare=resultobject.getString("sharemsg");
                        mApplication.mUid=resultobject.getString("uid");
                        String longuid=resultobject.getString("uid");
                        mApplication.mAvatar=resultobject.getString("avatar");
                        mApplication.mCid = resultobject.getString("cid");
                        // Stores the returned "mvip" value through updateRegvip with the fixed
                        // first argument 1.
                        DbDataOperation_2.updateRegvip(1, resultobject.getInt("mvip"));
                        // The "sign" object must hold string keys "1" to "5"; any missing key
                        // throws JSONException and aborts the login with a toast.
                        String t1 = signresultobject.getString("1");
                        String t2 = signresultobject.getString("2");
                        String t3 = signresultobject.getString("3");
                        String t4 = signresultobject.getString("4");
                        String t5 = signresultobject.getString("5");
                        String sign_day = jsonObject.getString("sign_day");
                        String daysilver = "";
                        // Picks the value for the current sign-in day. For example, sign_day "3"
                        // makes daysilver equal t3. A sign_day outside "1" to "5" leaves daysilver
                        // as the empty string.
                        if (sign_day.equals("1"))
                        {
                            daysilver = t1;
                        }
                        else if (sign_day.equals("2"))
                        {
                            daysilver = t2;
                        }
                        else if (sign_day.equals("3"))
                        {
                            daysilver = t3;
                        }
                        else if (sign_day.equals("4"))
                        {
                            daysilver = t4;
                        }
                        else if (sign_day.equals("5"))
                        {
                            daysilver = t5;
                        }
                        showShortToast("登录成功！");
                        Bundle bundle = new Bundle();
                        // All five daily values, the current day and its picked value are passed
                        // to MainActivity in the bundle, together with Tab 3.
                        bundle.putInt("Tab",3);
                        bundle.putString("t1", t1);
                        bundle.putString("t2", t2);
                        bundle.putString("t3", t3);
                        bundle.putString("t4", t4);
                        bundle.putString("t5", t5);
                        bundle.putString("sign_day", sign_day);

                        bundle.putString("daysilver", daysilver);

                        startActivity(MainActivity.class, bundle);

                        // Finishing after starting MainActivity keeps the start screen out of the
                        // back stack.
                        finish();
                        dismissLoadingDialog();
                    } else {
                            Intent intemt = new Intent(StartActivity.this, LoginActivity.class);
                            startActivity(intemt);
                            finish();
                            dismissLoadingDialog();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("登录失败！" + e.getMessage());
                    Intent intemt = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intemt);
                    finish();
                    dismissLoadingDialog();
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showLongToast("登录连接失败");
            Intent intemt = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(intemt);
            finish();
            dismissLoadingDialog();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause paired on every resume and pause so
        // that page durations are counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
