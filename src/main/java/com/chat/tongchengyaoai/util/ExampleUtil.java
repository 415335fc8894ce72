/*
 * Small static helpers: a null-or-empty string test and the app version name fetched through
 * UpdateManager.
 */
package com.chat.tongchengyaoai.util;

import android.content.Context;

public class ExampleUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 应用版本名
	 */
	public static String GetVersion(Context context) {
		return UpdateManager.getVersionname(context);
	}
}
