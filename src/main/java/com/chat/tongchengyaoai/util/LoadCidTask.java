/*
 * HTTP callback for submitting the push client id. When the server answers with a false status, it
 * submits the id again, so resubmission repeats until a true status arrives. A request failure or
 * an unparsable reply ends the chain.
 */
package com.chat.tongchengyaoai.util;

import android.content.Context;

import com.chat.tongchengyaoai.android.BaseActivity;
import com.igexin.sdk.PushManager;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交推送cid，失败时重新提交
 */
public class LoadCidTask extends AjaxCallBack {

    private Context Ct; // 上下文对象
    private String Uid = "";

    public LoadCidTask(Context context) {
        super();
        this.Ct = context;
        this.Uid = BaseActivity.mApplication.UserID();

    }

    @Override
    public void onStart() {
    }

    // 加载成功
    @Override
    public void onSuccess(Object t) {
        super.onSuccess(t);
        String json = t.toString();
        if (null == json) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            boolean status = jsonObject.getBoolean("status");
            // Each retry builds misc.php?ac=setCid with the user id read at construction, the
            // current push client id for Ct and the application hash. It then hands a new
            // LoadCidTask to the shared FinalHttp.
            if (!status) {
                CallWebApi wApicid = new CallWebApi(BaseActivity.mApplication,
                        "misc", "setCid");
                wApicid.putParams("uid", Uid);
                wApicid.putParams("cid", PushManager.getInstance().getClientid(Ct));
                wApicid.putParams("hash", BaseActivity.mApplication.mHash);

                String callUrl1 = wApicid.buildGetCallUrl();
                BaseActivity.mApplication.fh.get(callUrl1, new LoadCidTask(Ct));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    // 请求失败
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

}
