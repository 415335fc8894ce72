/*
 * Checks network availability by delegating to CommonUtils.isNetWorkConnected.
 */
package com.chat.tongchengyaoai.util;

import android.content.Context;

public class Tools {

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetworkInfo(Context context) {
		return CommonUtils.isNetWorkConnected(context);
	}
}
