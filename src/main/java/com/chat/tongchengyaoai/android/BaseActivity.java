/*
 * Gives every screen shared helpers: toasts, a loading dialog built once per activity, and
 * startActivity shortcuts that take a class. mApplication and DbDataOperation_2 are static, so
 * each onCreate overwrites them. Any class reading them sees the values of the most recently
 * created activity.
 */
package com.chat.tongchengyaoai.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.view.FlippingLoadingDialog;

import net.tsz.afinal.FinalActivity;

/**
 * 所有界面的基类: the application, the database, toasts and the loading dialog. The statics are set
 * in onCreate before the subclass body runs.
 */
public class BaseActivity extends FinalActivity {
	public static MainApplication mApplication;
	public static DbDataOperation DbDataOperation_2;
	private FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MainApplication) getApplication();
		DbDataOperation_2 = new DbDataOperation(this);
		// The dialog exists only after onCreate. Calling showLoadingDialog or dismissLoadingDialog
		// before then would dereference a null field.
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	protected void showLoadingDialog(String text) {
		// A null text keeps whatever message the dialog showed last, which starts as 请求提交中.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// Dismissing only while the dialog is showing makes repeated calls harmless.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	protected void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		// putExtras copies every entry of the bundle into the intent, so extras must not be null
		// here.
		intent.putExtras(extras);
		startActivity(intent);
	}

	protected void defaultFinish() {
		finish();
	}

	/** 返回 */
	public void btnbackClick(View v) {
		// Goes through defaultFinish, so a subclass that overrides it changes what the back button
		// does as well.
		defaultFinish();
	}
}
