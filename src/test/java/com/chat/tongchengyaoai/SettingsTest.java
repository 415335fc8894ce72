/*
 * Robolectric tests that drive the settings screen and the screens its rows open, as a newly
 * registered man or a seeded account. Each test signs in through Host helpers such as
 * registerAsMan, opens SetingActivity, taps a row and works on the screen that Host.follow
 * returns. Results are read from toasts, dialogs and shadows, and checked against the server by
 * calling its API directly with call(...). chatPush makes a second account greet the signed-in
 * user, which gives the reminder and cache tests an incoming message. The static
 * MainApplication.mUid and mHash hold the signed-in identity, which both the app and the direct
 * server calls use.
 */
package com.chat.tongchengyaoai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.tongchengyaoai.activity.FindPwdActivity;
import com.chat.tongchengyaoai.activity.LoginActivity;
import com.chat.tongchengyaoai.activity.MainActivity;
import com.chat.tongchengyaoai.activity.SetingActivity;
import com.chat.tongchengyaoai.activity.StartActivity;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.activity.XieYiWebViewActivity;
import com.chat.tongchengyaoai.android.Constants;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.util.DESUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (from the me tab) and its screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Host {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The settings screen as the me tab opens it. */
	private static SetingActivity settings() {
		// Every call opens a new settings screen, so row() always starts from a fresh one; tests
		// that tap several things on one screen keep the returned instance.
		return Host.open(SetingActivity.class, new Intent(app(), SetingActivity.class));
	}

	/** Taps a settings row and opens the screen it starts. */
	private static Activity row(int id) throws Exception {
		settings().findViewById(id).performClick();
		return Host.follow();
	}

	private static String[] me() {
		// Key/value pairs for call(...), read when called, so they name whoever is signed in at
		// that moment, for example the seeded user after signIn.
		return new String[] { "uid", MainApplication.mUid, "hash", MainApplication.mHash };
	}

	/** Another user (a new woman on a second client) greets the signed-in user, and the push service hands the push on. */
	private static String chatPush() throws Exception {
		// Registers a second account on the server with sex "2"; its data carries the uid and hash
		// used to act as that user.
		JSONObject from = call("user", "registerNew", "sex", "2").getJSONObject("data");
		String other = from.getString("uid");
		// The greeting goes from the other account (uid, hash) to the signed-in user (puid).
		call("messageGold", "poke", "uid", other, "hash", from.getString("hash"), "puid", MainApplication.mUid);
		push("新消息", other);
		return other;
	}

	@Test
	public void changePassword() throws Exception {
		registerAsMan();
		// The stored password is read from the local account table before it changes, and the uid
		// is kept, so the old password can be tried at the end.
		String old = new DbDataOperation(app()).getReg().get(0).getRpassword(), uid = MainApplication.mUid;
		Activity edit = row(R.id.ll_bind_editpass);
		EditText oldp = edit.findViewById(R.id.et_oldpass), newp = edit.findViewById(R.id.et_newpass);
		// Each row holds the old text, the new text and the toast expected after saving: empty
		// old, a 5-character old, empty new, a 5-character new, a wrong old, then success; the
		// success row must come last because it closes the screen.
		String[][] tries = { { "", "", "请填写原始密码" }, { "12345", "", "原始密码长度不正确" }, { old, "", "请填写新密码" },
				{ old, "12345", "新密码长度不正确" }, { "wrongpass", "newpass123", "原密码错误" }, { old, "newpass123", "修改成功" } };
		for (String[] t : tries) {
			oldp.setText(t[0]);
			newp.setText(t[1]);
			edit.findViewById(R.id.me_xy_save_button).performClick();
			toast(t[2]);
		}
		assertTrue(edit.isFinishing());
		// A restart reaching MainActivity shows that the stored account now signs in with the new
		// password.
		Host.grant(Host.open(StartActivity.class, null));
		assertTrue(Host.follow() instanceof MainActivity);
		// The server must refuse the old password for the same uid.
		assertFalse(call("user", "login", "nickname", uid, "password", old).getBoolean("status"));
	}

	@Test
	public void feedback() throws Exception {
		registerAsMan();
		Activity fank = row(R.id.ll_bind_wenti);
		EditText text = fank.findViewById(R.id.edit_text_xy);
		fank.findViewById(R.id.me_xy_save_button).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		// 70 characters are appended, but the field keeps only 60, as the next check asserts.
		text.append(new String(new char[70]).replace('\0', '好'));
		assertEquals(60, text.length());
		// With the field full, the counter shows what is left: 60 allowed minus 60 typed gives
		// "0字".
		assertEquals("0字", ((TextView) fank.findViewById(R.id.text_view_num)).getText().toString());
		fank.findViewById(R.id.me_xy_save_button).performClick();
		toast("保存成功");
		assertTrue(fank.isFinishing());
	}

	@Test
	public void reminders() throws Exception {
		MainActivity main = registerAsMan();
		Activity tixing = row(R.id.ll_bind_tixing);
		CheckBox sound = tixing.findViewById(R.id.btn_Sound), vibrate = tixing.findViewById(R.id.btn_Vibrate);
		// A new account starts with all three boxes unchecked; the labels read as "turn off", so a
		// checked box means that reminder is off.
		for (int id : new int[] { R.id.btn_notification, R.id.btn_Sound, R.id.btn_Vibrate })
			assertFalse(((CheckBox) tixing.findViewById(id)).isChecked());
		assertEquals("关闭声音", sound.getText().toString());
		assertEquals("关闭震动", vibrate.getText().toString());
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		List<MediaPlayer> players = new ArrayList<>();
		// Every media source reports a 500 ms duration and no preparation delay, so players can
		// start without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Every MediaPlayer the app creates is recorded, so the test can tell whether a sound
		// started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Vibrator v = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		// First pass: the clicks check both boxes (off), so the push must neither vibrate nor
		// play; second pass: they uncheck both, so it must do both.
		for (boolean off : new boolean[] { true, false }) {
			sound.performClick();
			vibrate.performClick();
			assertEquals(off, sound.isChecked());
			// Clearing the list means only players created by this pass's push are counted.
			players.clear();
			chatPush();
			assertEquals(!off, shadowOf(v).isVibrating());
			assertEquals(!off, !players.isEmpty() && players.get(0).isPlaying());
		}
		CheckBox notify = tixing.findViewById(R.id.btn_notification);
		// The notification checks run after the main screen has been told the user is leaving it.
		InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(main);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (boolean off : new boolean[] { true, false }) {
			notify.performClick();
			chatPush();
			// The shadow keeps every posted notification, so 0 after the first pass and 1 after
			// the second means only the push with notifications on posted one.
			assertEquals(off ? 0 : 1, shadowOf(nm).size());
		}
		// The sound box was unchecked at the end of the loop; checking it and reopening the screen
		// shows that the choice persists.
		sound.performClick();
		assertTrue(((CheckBox) row(R.id.ll_bind_tixing).findViewById(R.id.btn_Sound)).isChecked());
	}

	@Test
	public void greetingText() throws Exception {
		registerAsMan();
		settings().findViewById(R.id.ll_bind_hello).performClick();
		// A newly registered man is an ordinary member, so this row only shows a toast and opens
		// no screen.
		assertEquals("普通会员不能设置招呼", ShadowToast.getTextOfLatestToast());
		Host.freshInstall();
		signIn("1007", "pass1007", 1);
		// loaded is the seeded text plus 60 extra characters, so it is longer than the screen's
		// 60-character cap.
		String given = call("misc", "getPoke", me()).getJSONObject("data").getString("tips"), loaded = given + new String(new char[60]).replace('\0', '好');
		call("misc", "setPoke", "uid", "1007", "hash", MainApplication.mHash, "content", loaded); // left by another client, over the screen's 60
		Activity hello = row(R.id.ll_bind_hello);
		EditText text = hello.findViewById(R.id.edit_text_xy);
		// The screen must show the whole over-long text from the server, not cut it to 60.
		Host.waitUntil(() -> text.getText().toString().equals(loaded));
		text.setSelection(1);
		// While the text is over the cap, an inserted character is refused.
		text.getText().insert(1, "啊");
		assertFalse(text.getText().toString().contains("啊"));
		text.setText("");
		hello.findViewById(R.id.me_xy_save_button).performClick();
		assertEquals("请填写交友宣言", ShadowToast.getTextOfLatestToast());
		text.setText("周末一起爬山吗");
		// With no connection, saving must end in the failure toast and leave no loading indicator
		// showing.
		Host.offline();
		hello.findViewById(R.id.me_xy_save_button).performClick();
		toast("获取数据连接失败");
		assertFalse(Host.loading());
		online();
		hello.findViewById(R.id.me_xy_save_button).performClick();
		toast("保存成功");
		JSONObject other = call("user", "registerNew", "sex", "2").getJSONObject("data");
		// Opens a new woman's profile page and waits until her nickname appears, meaning the
		// profile has loaded.
		Activity info = Host.open(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class).putExtra("UserUid", other.getString("uid")));
		Host.waitUntil(() -> Host.texts(info.getWindow().getDecorView()).contains(other.getString("nickname")));
		// The greeting button on a profile sends the signed-in user's saved greeting text.
		info.findViewById(R.id.iv_item_hello_button).performClick();
		toast("等待TA的回复吧");
		JSONArray got = call("messageGold", "readMsg", "uid", other.getString("uid"), "hash", other.getString("hash")).getJSONArray("data");
		// The first message read as the receiver, once decrypted, must equal the greeting saved
		// above.
		assertEquals("周末一起爬山吗", DESUtil.decrypt(got.getJSONObject(0).getString("message"), "DES_KEY_PLACEHOLDER"));
		call("misc", "setPoke", "uid", "1007", "hash", MainApplication.mHash, "content", given); // the seeded user's text back for other classes
	}

	@Test
	public void privacy() throws Exception {
		registerAsMan();
		// The server values are set before the screen opens, so the screen must load them rather
		// than show defaults.
		call("misc", "setPrivacy", "uid", MainApplication.mUid, "hash", MainApplication.mHash, "contact", "1", "location", "0");
		Activity yinshi = row(R.id.ll_bind_yinshi);
		CheckBox contact = yinshi.findViewById(R.id.btn_concat), location = yinshi.findViewById(R.id.btn_location);
		// Location was saved as 0 and shows checked, while contact was saved as 1 and shows
		// unchecked: a checked box stands for 0.
		Host.waitUntil(() -> location.isChecked());
		assertFalse(contact.isChecked());
		contact.performClick();
		toast("设置成功");
		// Resetting the toast shadow keeps the second check from passing on the first "设置成功".
		ShadowToast.reset();
		location.performClick();
		toast("设置成功");
		// After both clicks the server values swap: contact went from unchecked to checked (0) and
		// location from checked to unchecked (1).
		JSONObject p = call("misc", "getPrivacy", me()).getJSONObject("data");
		assertEquals(0, p.getInt("contact"));
		assertEquals(1, p.getInt("location"));
	}

	@Test
	public void clearCache() throws Exception {
		registerAsMan();
		String other = chatPush();
		DbDataOperation db = new DbDataOperation(app());
		// Waits until the pushed greeting has been stored in the local chat table, so clearing has
		// something to remove.
		Host.waitUntil(() -> db.getChatList(other, MainApplication.mUid, 50).size() > 0);
		File cached = new File(Constants.IMAGESFOLDER_PATH, "cached.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		SetingActivity s = settings();
		// The first pass picks bnt_buxian, and the second pass's checks show it removed nothing;
		// only bnt_ok clears.
		for (int button : new int[] { R.id.bnt_buxian, R.id.bnt_ok }) {
			assertFalse(db.getMsgList(MainApplication.mUid).isEmpty());
			assertTrue(cached.exists());
			s.findViewById(R.id.ll_bind_qingchuhuancun).performClick();
			ShadowDialog.getLatestDialog().findViewById(button).performClick();
		}
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getChatList(other, MainApplication.mUid, 50).size());
		assertEquals(0, db.getMsgList(MainApplication.mUid).size());
		assertFalse(cached.exists());
	}

	@Test
	public void relocate() throws Exception {
		registerAsMan();
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled and a fix at 30.27, 120.15 is simulated, so relocating has a position to
		// send.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.15);
		shadowOf(lm).simulateLocation(here);
		String near = call("user", "registerNew", "sex", "2", "lat", "30.27", "lng", "120.15").getJSONObject("data").getString("uid");
		// Before relocating, the server places the man elsewhere, so the distance to the nearby
		// woman is not zero.
		assertNotEquals("0.0km", call("user", "spaceGold", "uid", near, "puid", MainApplication.mUid).getJSONObject("data").getString("distance"));
		settings().findViewById(R.id.ll_bind_dingwei).performClick();
		toast("定位更新成功");
		// After relocating, the server has the simulated fix, the woman's exact coordinates, so
		// the distance is 0.0km.
		assertEquals("0.0km", call("user", "spaceGold", "uid", near, "puid", MainApplication.mUid).getJSONObject("data").getString("distance"));
	}

	@Test
	public void checkUpdate() throws Exception {
		registerAsMan();
		SetingActivity s = settings();
		s.findViewById(R.id.ll_bind_checkup).performClick();
		toast("当前已是最新版本");
		// With versionCode 0, the server's version counts as newer, so the second check must offer
		// an update.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		s.findViewById(R.id.ll_bind_checkup).performClick();
		Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(10);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (view != null && !Intent.ACTION_VIEW.equals(view.getAction())) view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(view.getDataString().endsWith("/update.html"));
	}

	@Test
	public void logout() throws Exception {
		MainActivity main = registerAsMan();
		SetingActivity s = settings();
		s.findViewById(R.id.logout_button).performClick();
		// Logging out must clear the foreground flag and close both the main and the settings
		// screen.
		assertFalse(MainApplication.isForeground);
		assertTrue(main.isFinishing());
		assertTrue(s.isFinishing());
	}

	@Test
	public void forgotPasswordAndAgreement() throws Exception {
		// Runs without signing in: the login screen's links open the password-recovery screen and
		// the agreement web view.
		LoginActivity login = Host.open(LoginActivity.class, null);
		login.findViewById(R.id.tv_findpwd).performClick();
		assertTrue(Host.follow() instanceof FindPwdActivity);
		login.findViewById(R.id.login_service_agreement).performClick();
		assertTrue(Host.follow() instanceof XieYiWebViewActivity);
	}
}
