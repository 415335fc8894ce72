// Small replacement for AndPermission's PermissionListener (served versions lack the static
// AndPermission.onRequestPermissionsResult the code calls): the result of a permission request.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
	void onSucceed(int requestCode, List<String> grantPermissions);

	void onFailed(int requestCode, List<String> deniedPermissions);
}
