/*
 * Asks the server whether a newer build exists for this app's version code and, if one does,
 * offers a dialog that opens the download URL. Mode 0 also reports failures and an up-to-date
 * result by toast. Every other mode stays silent unless an update is found. CallWebApi builds the
 * request and MainApplication.fh sends it asynchronously, so results arrive in the callback after
 * checkUpdate has returned.
 */
package com.chat.tongchengyaoai.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.chat.tongchengyaoai.service.MainApplication;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本更新
 * mode 1：启动时自动检查；mode 0：设置里手动检查，已是最新版本时提示
 */
public class UpdateManager {

	/**
	 * This context is used for the toasts, the dialog and starting the download activity. The
	 * dialog needs a context that owns a window, such as an Activity.
	 */
	private Context mContext;
	private int mode;

	public UpdateManager(Context context, int mode) {
		this.mContext = context;
		this.mode = mode;
	}

	public void checkUpdate(String uid, String hash, String channel) {
		CallWebApi wApi = new CallWebApi(MainApplication.getInstance(), "misc", "checkUpdate");
		wApi.putParams("uid", uid);
		wApi.putParams("hash", hash);
		wApi.putParams("channel", channel);
		// The server decides hasUpdate from the installed versionCode. The code sent is 0 if the
		// package info cannot be read.
		wApi.putParams("versionCode", "" + getVersionCode(mContext));
		MainApplication.fh.get(wApi.buildGetCallUrl(), new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// The reply needs a status field; when status is false it carries an error.
					// When status is true, it carries hasUpdate and, for an update, versionName,
					// desc and url. A missing key throws a JSONException, which is only logged.
					JSONObject jsonObject = new JSONObject(t.toString());
					if (!jsonObject.getBoolean("status")) {
						if (mode == 0) {
							Toast.makeText(mContext, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
						}
					} else if (jsonObject.getBoolean("hasUpdate")) {
						showUpdateDialog(jsonObject.getString("versionName"),
								jsonObject.getString("desc"), jsonObject.getString("url"));
					} else if (mode == 0) {
						Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (mode == 0) {
					Toast.makeText(mContext, "连接失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 提示有新版本，确定后打开下载页面
	 */
	private void showUpdateDialog(String versionName, String desc, final String url) {
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + versionName)
				.setMessage(desc)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	/**
	 * 版本名
	 */
	public static String getVersionname(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
