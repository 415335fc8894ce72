package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;

/**
 * 发猜拳
 */
public class SendCQActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_bare);
		mApplication.addActivity(this);
		((TextView) findViewById(R.id.bare_title)).setText("发猜拳");
	}
}
