/*
 * HTTP callback that stores the server's topic list response, unparsed, in the shared application
 * object.
 */
package com.chat.tongchengyaoai.util;

import android.content.Context;

import com.chat.tongchengyaoai.android.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 加载所有话题
 *
 */
public class LoadAllTopictoTask extends AjaxCallBack {

	private Context Ct; // 上下文对象
	private String Uid = "";

	public LoadAllTopictoTask(Context context) {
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
		// The raw JSON string replaces any earlier value, whatever its status field says.
		BaseActivity.mApplication.mAllTopic = json;//返回所有话题

	}

	// 请求失败
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
	}
}
