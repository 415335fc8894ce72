package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;

/**
 * 发猜拳（代码中没有发起猜拳的接口，只有标题栏）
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
