/*
 * Shows the bare layout titled 视频认证 and registers itself through mApplication.addActivity; it has
 * no other behavior.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;

/**
 * 视频认证
 */
public class RenZhengActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_bare);
		mApplication.addActivity(this);
		((TextView) findViewById(R.id.bare_title)).setText("视频认证");
	}
}
