/*
 * Shows the bare layout titled 找回密码 and registers itself through mApplication.addActivity; it has
 * no other behavior.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;

/**
 * 找回密码
 */
public class FindPwdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_bare);
		mApplication.addActivity(this);
		((TextView) findViewById(R.id.bare_title)).setText("找回密码");
	}
}
