/*
 * Drives the login screen through two chains of server calls that share the mHash field and the
 * Reg list. For phone login, getMhash fetches an mhash; GetMhashAjaxBack stores it and calls
 * Login, which posts the credentials; GetLoginAjaxBack then saves the balances into mApplication,
 * writes the local Reg record and opens MainActivity. For WeChat login, btnweixinClick sends an
 * authorization request, and onResume continues only once the static isWXLogin and WX_CODE are
 * set. It then calls getWeixinMhash, whose callback starts weixinLogin; that runs the request on a
 * worker thread and hands the reply to mHandler, which repeats the same save-and-navigate steps.
 * The location service starts only after the permission request made in onCreate succeeds.
 */
package com.chat.tongchengyaoai.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.Reg;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.XLContentProvider;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.CommonUtils;
import com.chat.tongchengyaoai.util.HttpUtil;
import com.chat.tongchengyaoai.util.StringUtils;
import com.chat.tongchengyaoai.util.Tools;
import com.chat.tongchengyaoai.util.UpdateManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each login stage calls showLoadingDialog again, and only the failure paths, or the success paths
 * that finish the activity, take it down.
 */
public class LoginActivity extends BaseActivity {
    private boolean mIsChange = true;
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Gets the result of the permission request made in onCreate, passed on by
     * onRequestPermissionsResult.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // The new instance is not stored; only its construction happens here.
            new XLContentProvider();
            mApplication.getInstance();
            // Location starts only after the grant; Login and weixinLogin later send whatever
            // mLatitude, mLongitude and mAddress the application holds at the moment they run.
            mApplication.locationService.start();
        }

        // Shows nothing unless some permission is permanently denied, and the permissions are
        // never requested again here.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限被永久拒绝时，提示用户到设置页面手动授权
            if (AndPermission.hasAlwaysDeniedPermission(LoginActivity.this, deniedPermissions)) {
                // REQUEST_CODE_SETTING (300) goes with the settings dialog, so it stays separate
                // from request code 100 used in onCreate.
                AndPermission.defaultSettingDialog(LoginActivity.this, REQUEST_CODE_SETTING).setTitle("权限申请失败").setMessage(
                        "我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！").setPositiveButton("好，去设置").show();
            }
        }
    };
    /**
     * onResume needs this to be non-empty before it continues a WeChat login, and weixinLogin
     * sends it as the "code" parameter.
     */
    public static String WX_CODE = "";
    /**
     * onResume reads this flag, and weixinLogin clears it; if the mhash call fails first, it stays
     * true and the next onResume tries again.
     */
    public static boolean isWXLogin = false;
    /**
     * afinal binds each annotated field to its view id, and the click attribute names the public
     * method below that receives taps on that view.
     */
    @ViewInject(id = R.id.login_phone)
    EditText login_phone;
    @ViewInject(id = R.id.login_password)
    EditText login_password;
    @ViewInject(click = "btndeletephoneClick", id = R.id.login_delete_btn)
    ImageView login_delete_btn;
    @ViewInject(click = "btndeletepwsClick", id = R.id.login_delete_psw)
    ImageView login_delete_psw;
    @ViewInject(click = "btnLoginClick", id = R.id.login_btn_login)
    Button login_btn_login;
    @ViewInject(click = "btnxieyiClick", id = R.id.login_service_agreement)
    TextView login_service_agreement;
    /**
     * ll_register, tv_register and login_tv_phone all route to btnRegClick.
     */
    @ViewInject(click = "btnRegClick", id = R.id.ll_register)
    LinearLayout ll_register;
    @ViewInject(click = "btnRegClick", id = R.id.tv_register)
    TextView tv_register;
    @ViewInject(click = "btnRegClick", id = R.id.login_tv_phone)
    TextView login_tv_phone;
    @ViewInject(click = "btnweixinClick", id = R.id.login_tv_wechat)
    TextView login_tv_wechat;
    @ViewInject(click = "btnfindpwdClick", id = R.id.tv_findpwd)
    TextView tv_findpwd;

    /**
     * Holds the raw mhash from the server, while mApplication.mHash holds the HashCodeNum form
     * that is sent as the "hash" parameter.
     */
    private String mHash;
    private Bitmap mBitmap;
    /**
     * onCreate replaces this list with the stored records, and index 0 drives auto-fill; the
     * success handlers only test it for null to choose between updateReg and insertToReg.
     */
    private ArrayList<Reg> Reg = new ArrayList<Reg>();
    private final String TAG = "LoginActivity";
    private String nickname = "";
    private String headimgurl = "";
    private int mSex = 0;
    /**
     * Starts at 1 and becomes 2 when the WeChat button starts authorization; the stored record
     * uses the server's "logintype" value instead.
     */
    public int logintype = 1;
    /**
     * The success handlers declare a local openid that shadows this field, so the server value is
     * never assigned here.
     */
    public String openid = null;
    /**
     * First step of phone login: it gets the mhash and only then calls Login, so Login always runs
     * with a fresh mApplication.mHash.
     */
    private class GetMhashAjaxBack extends AjaxCallBack {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showLongToast("连接失败");
            dismissLoadingDialog();
        }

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
                    JSONObject resultobject = jsonObject.getJSONObject("data");
                    String m = resultobject.getString("mhash");
                    // An empty mhash ends the flow here with a toast, and Login is never called.
                    if (!StringUtils.isEmpty(m)) {
                        mHash = m;
                        // The transformed value is what Login sends; after a successful login, the
                        // server's own "hash" replaces it.
                        mApplication.mHash = StringUtils.HashCodeNum(mHash);
                        Login(); // 执行login
                    } else {
                        showLongToast("Hash数据错误,请重试");
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast("Hash数据错误,请重试");
                    dismissLoadingDialog();
                }
            }
        }
    }

    /**
     * Same as GetMhashAjaxBack, but on success it continues with weixinLogin instead of Login.
     */
    private class GetWeixinMhashAjaxBack extends AjaxCallBack {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showLongToast("连接服务器失败,请重试");
            dismissLoadingDialog();
        }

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
                    JSONObject resultobject = jsonObject.getJSONObject("data");
                    String m = resultobject.getString("mhash");
                    if (!StringUtils.isEmpty(m)) {
                        mHash = m;
                        mApplication.mHash = StringUtils.HashCodeNum(mHash);
                        weixinLogin();
                    } else {
                        showLongToast("Hash数据错误,请重试");
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast("Hash数据错误,请重试");
                    dismissLoadingDialog();
                }
            }
        }

    }

    /**
     * Handles the loginGold reply that Login posts.
     */
    private class GetLoginAjaxBack extends AjaxCallBack {
        @Override
        public void onLoading(long count, long current) {}

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showLongToast("登录连接失败,请重试");
            dismissLoadingDialog();
        }

        @Override
        public void onStart() {
            showLoadingDialog("登录中...");
        }

        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            // Keeps the soft keyboard hidden while the reply is processed and the screen moves on.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            String json = t.toString();
            try {
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    // When status is false, the server's "error" text is shown, focus goes back to
                    // the phone field, and the user stays on this screen.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        int loginstatus = 1;
                        JSONObject resultobject = jsonObject.getJSONObject("data");
                        JSONObject signresultobject = jsonObject.getJSONObject("sign");
                        // Balances and ids go into mApplication field by field. If a later
                        // getString or getInt throws, the fields already written keep their new
                        // values.
                        mApplication.mHash = resultobject.getString("hash");
                        int gold = resultobject.getInt("gold");
                        int silver = resultobject.getInt("silver");
                        int credit =resultobject.getInt("credit");
                        int sendbroadgold = resultobject.getInt("sendbroadgold");
                        int sendbroadsilver = resultobject.getInt("sendbroadsilver");
                        int type = resultobject.getInt("logintype");
                        String openid = resultobject.getString("openid");
                        mApplication.mGold = gold;
                        mApplication.mSilver = silver;
                        mApplication.mIntegral = credit;
                        mApplication.mSendBroadGold = sendbroadgold;
                        mApplication.mSendBroadSilver = sendbroadsilver;
                        mApplication.mShare= resultobject.getString("sharemsg");
                        mApplication.mUid = resultobject.getString("uid");
                        int IAuto = 0;
                        int Isliaotian;
                        // The stored flag is the inverse of the server boolean: isLiaotian true is
                        // stored as 0, and false as 1.
                        if(resultobject.getBoolean("isLiaotian")){
                            Isliaotian=0;
                        }else {
                            Isliaotian=1;
                        }
                        int Isave = 0;
                        // The update passes 99 for the five values where the insert passes 1, 1,
                        // 1, 0, 23. Both store the typed password and phone, which onCreate later
                        // reads back for auto-fill.
                        if(Reg != null) {
                            // 更新登录数据
                            DbDataOperation_2.updateReg(loginstatus, IAuto, Isave, resultobject.getString("uid"), null,login_password.getText().toString(), resultobject.getString("avatar"),resultobject.getInt("mvip"),resultobject.getInt("sex"), 99, 99,99,99, 99, Isliaotian, login_phone.getText().toString(),type,openid);
                        } else {
                            // 插入登录数据
                            DbDataOperation_2.insertToReg(IAuto, Isave, resultobject.getString("uid"), null,login_password.getText().toString(), resultobject.getString("avatar"),resultobject.getInt("mvip"),resultobject.getInt("sex"), 1, 1, 1, 0, 23, Isliaotian, login_phone.getText().toString(),type,openid);
                        }
                        // The "sign" object is read with keys "1" to "5", and the top-level
                        // sign_day chooses which one becomes daysilver.
                        String t1 = signresultobject.getString("1");
                        String t2 = signresultobject.getString("2");
                        String t3 = signresultobject.getString("3");
                        String t4 = signresultobject.getString("4");
                        String t5 = signresultobject.getString("5");
                        String sign_day = jsonObject.getString("sign_day");
                        String daysilver = "";
                        // For example, sign_day "3" gives daysilver = t3. Any value outside "1" to
                        // "5", such as "0" or "6", leaves daysilver empty, and MainActivity still
                        // gets all five values.
                        if (sign_day.equals("1")){
                            daysilver = t1;
                        }else if (sign_day.equals("2")){
                            daysilver = t2;
                        }else if (sign_day.equals("3")){
                            daysilver = t3;
                        }else if (sign_day.equals("4")){
                            daysilver = t4;
                        }else if (sign_day.equals("5")){
                            daysilver = t5;
                        }
                        // MainActivity gets Tab 3 plus the sign-in values, and finish removes this
                        // screen from the back stack.
                        showShortToast("登录成功！");
                        Bundle bundle = new Bundle();
                        bundle.putInt("Tab",3);
                        bundle.putString("t1",t1);
                        bundle.putString("t2",t2);
                        bundle.putString("t3",t3);
                        bundle.putString("t4",t4);
                        bundle.putString("t5",t5);
                        bundle.putString("sign_day",sign_day);
                        bundle.putString("daysilver",daysilver);
                        startActivity(MainActivity.class, bundle);
                        finish();
                    } else {
                        // Raises JSONException if "error" is missing, and that exception is caught
                        // below with the same dialog dismissal.
                        String errorstr = jsonObject.getString("error");
                        showLongToast(errorstr);
                        login_phone.requestFocus();
                        dismissLoadingDialog();
                    }
                }
            } catch (JSONException e) {
                // Any missing or mistyped key in the reply ends up here and shows the exception
                // message after the toast text.
                e.printStackTrace();
                showLongToast("登录失败！" + e.getMessage());
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Created on the main thread during construction, so it runs on the main looper and can touch
     * views. what 1 carries a Bundle with the reply JSON, and what 2 means failure.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that are neither 1 nor 2 are ignored.
            switch (msg.what) {
                case 1:
                    Bundle reBundle = (Bundle) msg.obj;
                    // Only case 1 reads msg.obj; failures sent with sendEmptyMessage carry no
                    // Bundle and are handled as case 2.
                    String json = reBundle.getString("json").toString();
                    if (json != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                int loginstatus = 1;
                                JSONObject resultobject = jsonObject.getJSONObject("data");
                                JSONObject signresultobject = jsonObject.getJSONObject("sign");
                                // Same steps as GetLoginAjaxBack.onSuccess, with two differences:
                                // it also stores mAvatar, and it dismisses the dialog before
                                // navigating.
                                mApplication.mHash = resultobject.getString("hash");
                                int gold = resultobject.getInt("gold");
                                int silver = resultobject.getInt("silver");
                                int credit = resultobject.getInt("credit");
                                int sendbroadgold = resultobject.getInt("sendbroadgold");
                                int sendbroadsilver = resultobject.getInt("sendbroadsilver");
                                int type = resultobject.getInt("logintype");
                                String openid = resultobject.getString("openid");
                                mApplication.mGold = gold;
                                mApplication.mSilver = silver;
                                mApplication.mIntegral = credit;
                                mApplication.mSendBroadGold = sendbroadgold;
                                mApplication.mSendBroadSilver = sendbroadsilver;
                                mApplication.mShare= resultobject.getString("sharemsg");
                                mApplication.mUid = resultobject.getString("uid");
                                mApplication.mAvatar=resultobject.getString("avatar");
                                int IAuto = 0;
                                int Isave = 0;
                                int Isliaotian;
                                if(resultobject.getBoolean("isLiaotian")){
                                    Isliaotian=0;
                                }else {
                                    Isliaotian=1;
                                }
                                // WeChat login stores null for password and phone, so onCreate's
                                // auto-fill branches, which need a non-empty phone, skip these
                                // records.
                                if(Reg != null) {
                                    // 更新登录数据
                                    DbDataOperation_2.updateReg(loginstatus,IAuto,Isave,resultobject.getString("uid"),null, null, resultobject.getString("avatar"),resultobject.getInt("mvip"),resultobject.getInt("sex"), 99, 99,99,99, 99, Isliaotian,null,type,openid);
                                } else {
                                    // 插入登录数据
                                    DbDataOperation_2.insertToReg(IAuto,Isave,resultobject.getString("uid"),null, null, resultobject.getString("avatar"),resultobject.getInt("mvip"),resultobject.getInt("sex"), 1, 1, 1, 0, 23, Isliaotian,null,type,openid);
                                }
                                String t1 = signresultobject.getString("1");
                                String t2 = signresultobject.getString("2");
                                String t3 = signresultobject.getString("3");
                                String t4 = signresultobject.getString("4");
                                String t5 = signresultobject.getString("5");
                                String sign_day = jsonObject.getString("sign_day");
                                String daysilver = "";
                                if (sign_day.equals("1")){
                                    daysilver = t1;
                                }else if (sign_day.equals("2")){
                                    daysilver = t2;
                                }else if (sign_day.equals("3")){
                                    daysilver = t3;
                                }else if (sign_day.equals("4")){
                                    daysilver = t4;
                                }else if (sign_day.equals("5")){
                                    daysilver = t5;
                                }
                                showShortToast("登录成功！");
                                dismissLoadingDialog();
                                Bundle bundle = new Bundle();
                                bundle.putInt("Tab",3);
                                bundle.putString("t1",t1);
                                bundle.putString("t2",t2);
                                bundle.putString("t3",t3);
                                bundle.putString("t4",t4);
                                bundle.putString("t5",t5);
                                bundle.putString("sign_day",sign_day);
                                bundle.putString("daysilver",daysilver);
                                startActivity(MainActivity.class, bundle);
                                finish();
                            } else {
                                String errorstr = jsonObject.getString("error");
                                showLongToast(errorstr);
                                dismissLoadingDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLongToast("登录失败！" + e.getMessage());
                            dismissLoadingDialog();
                        }
                    }
                    break;
                // Covers both an empty reply and an exception on the worker thread in weixinLogin.
                case 2:
                    Toast.makeText(LoginActivity.this, "网络请求失败,请重试", Toast.LENGTH_LONG).show();
                    dismissLoadingDialog();
                    break;
            }
        }
    };
    private RadioGroup rgGender;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private boolean mIsGenderAlert;
    public String szImei;
    private boolean backlogin;
    /**
     * Reads the saved records, asks for location and storage permissions, wires the clear icons,
     * and may auto-fill or auto-login depending on the "backlogin" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registers this screen with the application and marks it as not in the foreground.
        mApplication.addActivity(this);
        mApplication.isForeground = false;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 读取本地保存的登录记录
        Reg = DbDataOperation_2.getReg();
        // The result comes back through onRequestPermissionsResult to listener, which is the only
        // place that starts the location service.
        AndPermission.with(this)
                .requestCode(100)
                .permission(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                .send();
        //侦听手机号输入框,隐藏或显示图标
        login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each clear icon is shown only while its field has text, and hidden again when
                // the field becomes empty.
                if (s.toString().length() > 0) {
                    login_delete_btn.setVisibility(View.VISIBLE);
                } else {
                    login_delete_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        //侦听密码输入框,隐藏或显示图标
        login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    login_delete_psw.setVisibility(View.VISIBLE);
                } else {
                    login_delete_psw.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The extra defaults to true when absent. With true, a first record of login type 1 that
        // has a phone fills both fields and calls getMhash if the network is up; with false, the
        // fields are only filled and no request is sent.
        backlogin = getIntent().getBooleanExtra("backlogin", true);
        if (backlogin) {
            if (Reg != null && Reg.size() > 0) {
                // 判断是否手机登录后出现自动登录
                if (Reg.get(0).getRlogintype() == 1) {
                    // A type-1 record with an empty phone gets a toast in this branch, while the
                    // false branch below skips such a record without a message.
                    if (!StringUtils.isEmpty(Reg.get(0).getRPhone())) {
                        login_phone.setText(Reg.get(0).getRPhone().trim());
                        login_password.setText(Reg.get(0).getRpassword().trim());
                        if (!Tools.checkNetworkInfo(this)) {
                            showShortToast("未检测到可用网络，请检查网络设置！");
                        }else {
                            getMhash();
                        }
                    } else {
                        showShortToast("请检查用户名和密码！");
                    }
                }
            }
        } else {
            if (Reg != null && Reg.size() > 0) {
                // 判断是否手机登录后出现自动登录
                if(Reg.get(0).getRlogintype()==1 && !StringUtils.isEmpty(Reg.get(0).getRPhone())){
                    login_phone.setText(Reg.get(0).getRPhone().trim());
                    login_password.setText(Reg.get(0).getRpassword().trim());
                    if (!Tools.checkNetworkInfo(this)) {
                        showShortToast("未检测到可用网络，请检查网络设置！");
                    }
                }
            }
        }
    }

    /**
     * 权限申请结果交给AndPermission处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission matches the result to request code 100 and calls listener.onSucceed or
        // listener.onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Opens the service agreement page with an empty Bundle.
     */
    public void btnxieyiClick(View v) {
        Class<XieYiWebViewActivity> c = XieYiWebViewActivity.class;
        Bundle bundle = new Bundle();
        startActivity(c, bundle);
    }

    public void btndeletephoneClick(View v) {
        // Hides the icon at once, without waiting for the TextWatcher to react to the cleared
        // text.
        login_phone.setText("");
        login_delete_btn.setVisibility(View.GONE);
    }

    public void btndeletepwsClick(View v) {
        login_password.setText("");
        login_delete_psw.setVisibility(View.GONE);
    }

    /**
     * 微信登录
     *
     * @param v
     */
    public void btnweixinClick(View v) {
        if (!Tools.checkNetworkInfo(this)) {
            showShortToast("未检测到可用网络，请检查网络设置！");
        } else {
            // Without the WeChat client installed, only a toast is shown and no loading dialog
            // appears.
            if (!mApplication.mWxApi.isWXAppInstalled()) {
                Toast.makeText(LoginActivity.this, "您还未安装微信客户端,请用手机号注册", Toast.LENGTH_SHORT).show();
            }else {
                // This dialog stays up across the trip to WeChat until a later stage dismisses it.
                showLoadingDialog("微信启动中..");
                logintype = 2;
                mApplication.mWxApiBack = 1;
                // Only sends the authorization request; it does not set isWXLogin or WX_CODE, and
                // onResume continues only once both are set.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "carjob_wx_login";
                mApplication.mWxApi.sendReq(req);// 发起微信授权请求
            }
        }
    }

    /**
     * 跳转到手机注册页面
     *
     * @param v
     */
    public void btnRegClick(View v) {
        Class<RegisterActivity> c = RegisterActivity.class;
        Bundle bundle = new Bundle();
        startActivity(c, bundle);
    }

    /**
     * 有网络时跳转到RegisterActivity
     *
     * @param v
     */
    public void btnLoginClick(View v) {
        // This never calls getMhash; phone login requests start only from onCreate's auto-login
        // path.
        if (!Tools.checkNetworkInfo(this)) {
            showShortToast("未检测到可用网络，请检查网络设置！");
        } else {
            Class<RegisterActivity> c = RegisterActivity.class;
            Bundle bundle = new Bundle();
            startActivity(c, bundle);
        }
    }

    /**
     * 获取mhash，成功后执行手机号登录
     */
    protected void getMhash() {
        String callUrl;
        // A GET request with no parameters added here; the reply goes to GetMhashAjaxBack.
        CallWebApi wApi = new CallWebApi(mApplication, "user", "getMhash");
        callUrl = wApi.buildGetCallUrl();
        mApplication.fh.get(callUrl, new GetMhashAjaxBack());
    }

    /**
     * 获取mhash，成功后执行微信登录
     */
    protected void getWeixinMhash() {
        String callUrl;
        CallWebApi wApi = new CallWebApi(mApplication, "user", "getMhash");
        callUrl = wApi.buildGetCallUrl();
        mApplication.fh.get(callUrl, new GetWeixinMhashAjaxBack());
    }

    /**
     * 手机号和密码登录
     */
    protected void Login() {
        String callUrl;
        // Checks the network again with CommonUtils, because this can run later from an async
        // callback after the state has changed.
        if (CommonUtils.isNetWorkConnected(this)) {
            CallWebApi wApi = new CallWebApi(mApplication, "user", "loginGold");
            // The phone number travels as "nickname" in the query, while the password goes in the
            // POST body below.
            wApi.putParams("nickname", "" + login_phone.getText().toString());
            wApi.putParams("hash", "" + mApplication.mHash);
            wApi.putParams("lat", "" + mApplication.mLatitude);
            wApi.putParams("lng", "" + mApplication.mLongitude);
            wApi.putParams("address", "" + mApplication.mAddress);
            // prov and city skip the "" + concatenation used for lat, lng and address, so a null
            // value reaches putParams as null rather than as the text null.
            wApi.putParams("prov", mApplication.mProvince);
            wApi.putParams("city", mApplication.mCity);
            wApi.putParams("package", getPackageName());
            wApi.putParams("versionName", UpdateManager.getVersionname(this));
            wApi.putParams("versionCode", "" + UpdateManager.getVersionCode(this));
            // Spaces in the brand become "_" and spaces in the model become "-", joined by "_".
            // For example, brand "Google" and model "Pixel 7" give "Google_Pixel-7".
            String type = android.os.Build.BRAND;
            String type1 = android.os.Build.MODEL;
            String newtype = type.replaceAll(" ", "_") + "_" + type1.replaceAll(" ", "-");
            wApi.putParams("device", "" + newtype);
            callUrl = wApi.buildGetCallUrl();
            AjaxParams params = new AjaxParams();
            params.put("password", login_password.getText().toString());
            mApplication.fh.post(callUrl, params, new GetLoginAjaxBack());
        } else {
            Toast.makeText(LoginActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG).show();
            dismissLoadingDialog();
        }

    }

    /**
     * 用微信授权码登录，结果交给mHandler处理
     */
    protected void weixinLogin() {
        String PackageName = getPackageName();
        final String callUrl;
        // Sends the WeChat code together with the transformed mhash, location, recommend id,
        // version, device and channel as query parameters of one GET request.
        CallWebApi wApi = new CallWebApi(mApplication, "misc.n", "wxlogin");
        wApi.putParams("code", WX_CODE);
        wApi.putParams("hash", "" + mApplication.mHash);
        wApi.putParams("lat", "" + mApplication.mLatitude);
        wApi.putParams("lng", "" + mApplication.mLongitude);
        wApi.putParams("address", "" + mApplication.mAddress);
        wApi.putParams("ime", "" + szImei);
        wApi.putParams("prov", mApplication.mProvince);
        wApi.putParams("city", mApplication.mCity);
        wApi.putParams("recommend", mApplication.RecommendID());
        wApi.putParams("versionName", UpdateManager.getVersionname(this));
        wApi.putParams("versionCode", "" + UpdateManager.getVersionCode(this));
        wApi.putParams("package", PackageName);
        String type = android.os.Build.BRAND;
        String type1 = android.os.Build.MODEL;
        String newtype = type.replaceAll(" ", "_") + "_" + type1.replaceAll(" ", "-");
        wApi.putParams("device", "" + newtype);
        wApi.putParams("channel", "" + mApplication.mChannel);
        callUrl = wApi.buildGetCallUrl();
        // HttpUtil.httpsGet blocks and throws IOException, so it runs on a worker thread, and all
        // UI work goes back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-empty reply becomes message 1 carrying the JSON; an empty reply
                    // becomes message 2.
                    String tokenResult = HttpUtil.httpsGet(callUrl);
                    if (!StringUtils.isEmpty(tokenResult.toString())) {
                        String json = tokenResult.toString();
                        Message msg = new Message();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("json", json);
                        msg.obj = mBundle;
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("json", "");
                        msg.obj = mBundle;
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    }

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Protocol and I/O failures both become message 2, which shows a toast and
                    // dismisses the dialog.
                    mHandler.sendEmptyMessage(2);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();
        // Cleared on the calling thread right after the thread starts, before any reply arrives,
        // so a later onResume does not start a second WeChat login.
        isWXLogin = false;
    }

    public void btnWeiboClick(View v) {
        // Opens RegisterActivity through an Intent, like btnRegClick does.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    public void btnQQClick(View v) {

        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    // 找回密码
    public void btnfindpwdClick(View v) {
        // Opens FindPwdActivity without extras.
        Intent intent = new Intent(this, FindPwdActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检查网络，微信授权返回后继续登录
        if (!Tools.checkNetworkInfo(this)) {
            showShortToast("未检测到可用网络，请检查网络设置！");
        } else {
            // When isWXLogin is set but WX_CODE is empty, a failure toast appears and isWXLogin
            // stays true.
            if (isWXLogin) {
                if (!StringUtils.isEmpty(WX_CODE)) {
                    getWeixinMhash();
                } else {
                    showShortToast("微信登录失败，请选择其他方式登录");
                }
            }
            // Reports the session resume to MobclickAgent, and onPause reports the matching pause.
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called after super.onPause, and unlike onResume it does not depend on the network state.
        MobclickAgent.onPause(this);
    }
}
