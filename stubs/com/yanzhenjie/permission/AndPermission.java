// Small replacement for AndPermission (served versions lack the static onRequestPermissionsResult the
// code calls): asks Android through Activity.requestPermissions, hands the result to a
// PermissionListener, and offers a dialog that opens the app's settings page.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class AndPermission {

	public static Request with(Activity activity) {
		return new Request(activity);
	}

	/** Calls onSucceed when every permission was granted, otherwise onFailed with the denied ones. */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			PermissionListener listener) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty()) {
			listener.onSucceed(requestCode, granted);
		} else {
			listener.onFailed(requestCode, denied);
		}
	}

	/** True when a denied permission may no longer be asked for (the user chose "don't ask again"). */
	public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
		for (String permission : deniedPermissions) {
			if (!activity.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}

	public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
		return new SettingDialog(activity, requestCode);
	}

	public static class Request {
		private final Activity mActivity;
		private int mRequestCode;
		private String[] mPermissions;

		Request(Activity activity) {
			mActivity = activity;
		}

		public Request requestCode(int requestCode) {
			mRequestCode = requestCode;
			return this;
		}

		public Request permission(String... permissions) {
			mPermissions = permissions;
			return this;
		}

		/** The answer comes to the activity's onRequestPermissionsResult. */
		public void send() {
			mActivity.requestPermissions(mPermissions, mRequestCode);
		}
	}

	public static class SettingDialog {
		private final Activity mActivity;
		private final int mRequestCode;
		private final AlertDialog.Builder mBuilder;

		SettingDialog(Activity activity, int requestCode) {
			mActivity = activity;
			mRequestCode = requestCode;
			mBuilder = new AlertDialog.Builder(activity);
		}

		public SettingDialog setTitle(String title) {
			mBuilder.setTitle(title);
			return this;
		}

		public SettingDialog setMessage(String message) {
			mBuilder.setMessage(message);
			return this;
		}

		/** The button opens the app's page in the system settings. */
		public SettingDialog setPositiveButton(String text) {
			mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", mActivity.getPackageName(), null));
					mActivity.startActivityForResult(intent, mRequestCode);
				}
			});
			return this;
		}

		public void show() {
			mBuilder.show();
		}
	}
}
