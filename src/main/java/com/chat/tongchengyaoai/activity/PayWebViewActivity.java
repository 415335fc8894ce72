/*
 * Loads a payment page in a WebView and lets the page call back into the app through a JavaScript
 * object named "xinliao". The page is the "Url" extra when present. Otherwise it is the "PayUrl"
 * extra with the user id and MainApplication.mHash appended as query parameters. Every link the
 * page follows loads in the same WebView, and a progress bar tracks loading until it reaches 100.
 * From the page, goKefuLiaotian opens ChatActivity with a given user, and Payok closes the
 * registered activities and returns to LoginActivity.
 */
package com.chat.tongchengyaoai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.android.BaseActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class PayWebViewActivity extends BaseActivity{
	/**
	 * Filled from the layout by afinal's ViewInject; it must be set by the time onCreate uses it
	 * right after setContentView.
	 */
	@ViewInject(id = R.id.webview)
	WebView webview;

	private String mPayUrl;

	@ViewInject(id = R.id.pb)
	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paywebview);
		pb.setMax(100);
		mPayUrl = getIntent().getStringExtra("PayUrl");
		webview.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled so that the page can run at all and reach the "xinliao" object.
		webview.addJavascriptInterface(new WebAppInterface(this), "xinliao");
		webview.setWebChromeClient(new mWebChromeClientBase());
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every navigation inside this
				// WebView instead of handing it to a browser.
				webview.loadUrl(url);
				return true;
			}
		});
		if (getIntent().getStringExtra("Url") != null) {
			webview.loadUrl(getIntent().getStringExtra("Url"));
		} else {
			// With PayUrl P and user id 1024 this loads P?uid=1024&hash= followed by the hash. "?"
			// is always added, so PayUrl is expected to have no query string of its own.
			webview.loadUrl(mPayUrl + "?uid=" + mApplication.UserID() + "&hash="
					+ MainApplication.mHash);// 需要加载的url
		}
		mApplication.addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity instead of stepping back through the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class mWebChromeClientBase extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// The bar is hidden once progress reaches 100 and is not shown again for later pages.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	public void btnsaveClick(View v) {

	}

	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		/**
		 * Invoked by page script on a WebView background thread rather than the main thread; the
		 * three values become the ChatActivity extras.
		 */
		@JavascriptInterface
		public void goKefuLiaotian(String partyuid, String partyname, String partypic){
			Bundle bundle = new Bundle();
			bundle.putString("toChatUserUid", partyuid);
			bundle.putString("toChatUsername", partyname);
			bundle.putString("toChatUseravatarUrl",partypic);
			startActivity(ChatActivity.class, bundle);
		}
		
		@JavascriptInterface
		public void Payok(String id) {
			// Clears both foreground flags, finishes the registered activities through
			// mApplication.exit, then starts LoginActivity with backlogin false.
			MainApplication.isForeground = false;
			ChatActivity.isForeground = false;
			mApplication.exit();
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("backlogin", false);
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
