/*
 * Reports whether the device runs Android 4.1 Jelly Bean (API 16) or newer.
 */
package com.chat.tongchengyaoai.util;

import android.os.Build;

public class Utils {

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
