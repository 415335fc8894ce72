/*
 * Loads the gift catalogue into the application's gift list. On a true status it clears the list
 * and refills it from the "data" array. On a request failure it waits 5000 ms on the main thread
 * and sends the same request again with a new task, so retries continue until some response
 * arrives.
 */
package com.chat.tongchengyaoai.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.bean.GiftEntity;
import com.chat.tongchengyaoai.service.MainApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载礼物列表
 *
 */
public class LoadGiftTask extends AjaxCallBack {

	private Context Ct; // 上下文对象
	private MainApplication mApplication;
    private String Uid = "";

	/**
	 * Uid comes from BaseActivity's application, while the gift list is written through the
	 * application passed in.
	 */
	public LoadGiftTask(Context context, MainApplication application) {
		super();
		this.Ct = context;
        this.Uid = BaseActivity.mApplication.UserID();
		this.mApplication = application;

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
			// A false status leaves the existing list untouched.
			if (!status) {
		        return;
		    }

			JSONArray array = new JSONObject(json).getJSONArray("data");
			// Clearing happens before parsing, so a missing or wrongly typed field part-way
			// through leaves only the gifts read before it.
			mApplication.mGiftListData.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject resultobject = array.getJSONObject(i);
				String id = resultobject.getString("id");
				String name = resultobject.getString("name");
				String imgurl = resultobject.getString("pic");
				// Server fields map as pic to image URL, type to currency type, amount to price,
				// credit to integral and flag to type.
				int currencytype = resultobject.getInt("type");
				int price = resultobject.getInt("amount");
				int integral = resultobject.getInt("credit");
				int type = resultobject.getInt("flag");

				GiftEntity entty = new GiftEntity(id, name, imgurl,
						currencytype, price, integral,type);
				mApplication.mGiftListData.add(entty);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 请求失败时重新加载
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
        CallWebApi wApi = new CallWebApi(BaseActivity.mApplication, "giftGold", "giftList");
        wApi.putParams("hash", BaseActivity.mApplication.mHash);
        wApi.putParams("uid", Uid); // 上传userid

        final String callUrl1 = wApi.buildGetCallUrl();
        // After a pause, not at once: a device that stays offline is not flooded with requests.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                FinalHttp fh1 = new FinalHttp();
                fh1.get(callUrl1, new LoadGiftTask(Ct, mApplication));
            }
        }, 5000);
    }
}
