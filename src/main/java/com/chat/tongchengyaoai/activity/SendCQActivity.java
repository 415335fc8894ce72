/*
 * Shows the bare layout titled 发猜拳. Its text view reads 猜拳记录 and opens CQLogActivity when tapped;
 * the activity also registers itself through mApplication.addActivity.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.view.View;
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
		TextView log = (TextView) findViewById(R.id.bare_text);
		log.setText("猜拳记录");
		log.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(CQLogActivity.class);
			}
		});
	}
}
