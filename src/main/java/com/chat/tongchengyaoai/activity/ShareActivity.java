/*
 * Hands the share text MainApplication.mShare to the system chooser as plain text, then finishes
 * at once without showing any layout.
 */
package com.chat.tongchengyaoai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.chat.tongchengyaoai.service.MainApplication;

/**
 * 分享：把登录时拿到的分享语交给系统分享
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, MainApplication.mShare);
		startActivity(Intent.createChooser(intent, "分享"));
		// Finishing right after starting the chooser means returning from it never lands on an
		// empty screen.
		finish();
	}
}
