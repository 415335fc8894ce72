/*
 * Robolectric tests of the launch flow, the login and registration screens and the main screen,
 * built on Host helpers that open activities, grant permissions, advance time and follow started
 * screens. Most tests start from StartActivity and check which screen comes next, depending on
 * permissions, the network and the account stored in the local database. Accounts are created on
 * the server with call(...) and written into the local account table with
 * DbDataOperation.insertToReg, so each test controls what the launch sees. Toasts, dialogs and the
 * static MainApplication fields show what happened.
 */
package com.chat.tongchengyaoai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.chat.tongchengyaoai.activity.LoginActivity;
import com.chat.tongchengyaoai.activity.MainActivity;
import com.chat.tongchengyaoai.activity.RegisterActivity;
import com.chat.tongchengyaoai.activity.RegisterNameActivity;
import com.chat.tongchengyaoai.activity.StartActivity;
import com.chat.tongchengyaoai.bean.Reg;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, login and registration, and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Host {

	/** The first screen after the start. */
	private Activity firstScreen() throws Exception {
		// Grants what the start screen asks for and returns the screen it opens next.
		Host.grant(Host.open(StartActivity.class, null));
		return Host.follow();
	}

	@Test
	public void freshInstallAsksPermissionsThenOpensLogin() throws Exception {
		Activity start = Host.open(StartActivity.class, null);
		// On open, the start screen asks for permissions that include fine location.
		assertTrue(Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.ACCESS_FINE_LOCATION));
		Host.grant(start);
		// After the grant, nothing has started at 1900 ms, and the login screen has started by
		// 2000 ms, so the launch waits between 1900 and 2000 ms.
		Host.pass(1900);
		assertNull(Host.started());
		Host.pass(100);
		assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void deniedPermissionsCloseTheStartOrAreAskedAgainFromTheSettings() throws Exception {
		// true: the system may still ask again, so a denial only toasts and closes; false: the app
		// offers its settings page instead.
		for (boolean askAgain : new boolean[] { true, false }) {
			Activity start = Host.open(StartActivity.class, null);
			ShadowActivity.PermissionsRequest r = shadowOf(start).getLastRequestedPermission();
			// The rationale flag is set for every requested permission, so the app sees one state
			// for all of them.
			for (String p : r.requestedPermissions) shadowOf(start.getPackageManager()).setShouldShowRequestPermissionRationale(p, askAgain);
			int[] denied = new int[r.requestedPermissions.length];
			Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
			start.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, denied);
			if (askAgain) {
				assertEquals("权限申请失败，请授权后再打开应用！", ShadowToast.getTextOfLatestToast());
				assertTrue(start.isFinishing());
				continue;
			}
			// The dialog's positive button leads to the app's details page in the system settings.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.pass(10);
			ShadowActivity.IntentForResult settings = shadowOf(start).getNextStartedActivityForResult(); // past the phone's permission screen
			while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction())) settings = shadowOf(start).getNextStartedActivityForResult();
			// Coming back from the settings page, even cancelled, makes the start screen send a
			// new permission request.
			shadowOf(start).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
			assertNotSame(r, shadowOf(start).getLastRequestedPermission());
			Host.grant(start);
			// 2000 ms covers the launch delay measured in the first test.
			Host.pass(2000);
			assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());
		}
	}

	@Test
	public void noNetworkClosesTheStart() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network is the case the start screen checks before anything else.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity start = Host.open(StartActivity.class, null);
		assertEquals("未检测到可用网络，请检查网络设置，在重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(start.isFinishing());
	}

	@Test
	public void quickRegistrationAsMan() throws Exception {
		MainActivity main = registerAsMan();
		ArrayList<Reg> reg = new DbDataOperation(main).getReg();
		assertEquals(MainApplication.mUid, reg.get(0).getRuserid());
		assertEquals(1, reg.get(0).getRsex());
		// The account database must be in the app's private data folder, not in a getlove folder
		// on external storage.
		assertTrue(main.getDatabasePath("user.db").getPath().startsWith(main.getApplicationInfo().dataDir));
		assertTrue(main.getDatabasePath("user.db").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "getlove/user.db").exists());
		Dialog hello = null;
		// The greeting dialog is the shown dialog that contains iv_four_city; its four entries
		// each end in an age.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.iv_four_city) != null) hello = d;
		assertTrue(hello.isShowing());
		for (int id : new int[] { R.id.iv_one_city, R.id.iv_to_city, R.id.iv_three_city, R.id.iv_four_city })
			assertTrue(((TextView) hello.findViewById(id)).getText().toString().endsWith("岁"));
	}

	@Test
	public void registrationAsWoman() throws Exception {
		RegisterActivity register = Host.open(RegisterActivity.class, null);
		register.findViewById(R.id.btn_women).performClick();
		Dialog age = ShadowDialog.getLatestDialog();
		// Confirming the age dialog without changes passes age 24 to the name screen.
		age.findViewById(R.id.btn_lmsg_dialog_sure).performClick();
		RegisterNameActivity name = (RegisterNameActivity) Host.follow();
		assertEquals(24, name.getIntent().getIntExtra("age", 0));
		EditText input = name.findViewById(R.id.Reg_Name_input);
		// A one-character nickname is refused; the four-character one is accepted.
		input.setText("小");
		name.findViewById(R.id.Reg_Name_button).performClick();
		assertEquals("昵称长度太短！", ShadowToast.getTextOfLatestToast());
		input.setText("小红豆子");
		name.findViewById(R.id.Reg_Name_button).performClick();
		assertTrue(Host.follow() instanceof MainActivity);
		assertEquals(2, new DbDataOperation(name).getReg().get(0).getRsex());
	}

	@Test
	public void autoLoginWithStoredAccount() throws Exception {
		registerAsMan();
		// Setting both balances to -1 means that values of 0 or more can only come from the
		// auto-login reloading them.
		MainApplication.mGold = -1;
		MainApplication.mSilver = -1;
		assertTrue(firstScreen() instanceof MainActivity);
		// No alert dialog may appear within 2000 ms after auto-login.
		assertFalse(Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000));
		assertTrue(MainApplication.mGold >= 0);
		assertTrue(MainApplication.mSilver >= 0);
	}

	@Test
	public void phoneLoginAtTheStartAndOnTheLoginScreen() throws Exception {
		JSONObject u = call("user", "registerNew", "sex", "1").getJSONObject("data");
		// The phone number is built from the uid: "1390" plus the uid modulo 10^7, padded to 7
		// digits; for example uid 1234 gives 13900001234.
		String uid = u.getString("uid"), phone = "1390" + String.format("%07d", Integer.parseInt(uid) % 10000000);
		call("misc", "mobileCredit", "uid", uid, "mobile", phone);
		// The SMS code comes from the server's /sms endpoint for this uid and confirms the bound
		// number.
		call("misc", "starCredit", "uid", uid, "code", Host.fetch(System.getProperty("standin.url") + "/sms?uid=" + uid));
		// The account is stored locally with the phone number and login type 1, a phone login.
		new DbDataOperation(RuntimeEnvironment.getApplication()).insertToReg(1, 1, uid, uid, u.getString("password"), "", 0, 1, 1, 1, 1, 0, 23, 0, phone, 1, null);
		assertTrue(firstScreen() instanceof MainActivity);
		// Opening the login screen with that stored account also goes straight on to the main
		// screen as the same uid.
		Host.open(LoginActivity.class, null);
		assertTrue(Host.follow() instanceof MainActivity);
		assertEquals(uid, MainApplication.mUid);
	}

	@Test
	public void refusedStoredAccountGoesToLogin() throws Exception {
		// A user id the server does not know, with type 3, must send the launch to the login
		// screen.
		new DbDataOperation(RuntimeEnvironment.getApplication()).insertToReg(1, 1, "99999", "99999", "x", "", 0, 1, 1, 1, 1, 0, 23, 0, null, 3, null);
		assertTrue(firstScreen() instanceof LoginActivity);
		for (int type : new int[] { 1, 3 }) { // a stored phone login without its phone, a stored login without its user id
			Host.freshInstall();
			new DbDataOperation(RuntimeEnvironment.getApplication()).insertToReg(1, 1, "", "", "x", "", 0, 1, 1, 1, 1, 0, 23, 0, "", type, null);
			assertTrue(firstScreen() instanceof LoginActivity);
		}
	}

	@Test
	public void weChatLoginSaysNotInstalled() {
		LoginActivity login = Host.open(LoginActivity.class, null);
		login.findViewById(R.id.login_tv_wechat).performClick();
		assertEquals("您还未安装微信客户端,请用手机号注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainTabsShowAndBackTwiceExits() throws Exception {
		MainActivity main = registerAsMan();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// The main screen has five tabs.
		assertEquals(5, tabs.getTabWidget().getTabCount());
		// The first back press only toasts, and the second back press closes the main screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出应用！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
