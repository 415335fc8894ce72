// Stand-in for Umeng's MobclickAgent (analytics, not served): no statistics are sent, so the
// page-session calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
