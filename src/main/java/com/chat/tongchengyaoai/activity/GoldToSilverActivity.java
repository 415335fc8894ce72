/*
 * Shows a bare screen titled 金币换银币 listing the gold and silver balances. They are read once from
 * MainApplication.mGold and mSilver at creation, so later changes appear only after reopening.
 */
package com.chat.tongchengyaoai.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;

/**
 * 金币换银币：显示金币、银币余额
 */
public class GoldToSilverActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_bare);
		mApplication.addActivity(this);
		((TextView) findViewById(R.id.bare_title)).setText("金币换银币");
		((TextView) findViewById(R.id.bare_text)).setText("金币：" + MainApplication.mGold + "\n银币：" + MainApplication.mSilver);
	}
}
