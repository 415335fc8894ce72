/*
 * Abstract base for fragments: subclasses supply initViews, initEvents and init, and inherit a
 * loading dialog plus toast helpers. onAttach refreshes the static activity and application, so
 * those always hold the values from the most recently attached fragment.
 */
package com.chat.tongchengyaoai.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.view.FlippingLoadingDialog;

/**
 * 所有Fragment的基类. mActivity and mApplication are static: instances made by getInstance() that
 * were never attached use them too, and the toasts go through the application for the same reason.
 */
public abstract class BaseFragment extends Fragment {
	protected static Activity mActivity;
	protected static MainApplication mApplication;
	protected Context mContext;
	protected View mView;
	protected FlippingLoadingDialog mLoadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each attach overwrites the shared value for every fragment, not just this one.
		mActivity = activity;
		mApplication = (MainApplication) activity.getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is only available once the fragment is attached. Unlike the statics, the
		// dialog belongs to this one fragment.
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	protected void showLoadingDialog(String text) {
		// A null text keeps the previous message.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// Only dismisses while showing, so calling it twice is harmless.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	protected void showShortToast(String text) {
		Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(String text) {
		Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_LONG).show();
	}
}
