/*
 * Drives the app's me tab under Robolectric with native graphics, signing up or signing in through
 * inherited helpers, clicking views and checking what the tab and the screens it opens show. It
 * compares those screens against what the server answers when the test queries it directly over
 * HTTP as a second client. Helpers open the tab and wait for its id label, read TextView labels,
 * step NumberPicker dialogs, write gallery pictures and relay activity results back by hand. Many
 * tests switch the network off with Host.offline and back with online() to check the failure toast
 * and that the loading indicator is cleared.
 */
package com.chat.tongchengyaoai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.activity.GoldToSilverActivity;
import com.chat.tongchengyaoai.activity.LienListActivity;
import com.chat.tongchengyaoai.activity.MainActivity;
import com.chat.tongchengyaoai.activity.MeInfoActivity;
import com.chat.tongchengyaoai.activity.RenZhengActivity;
import com.chat.tongchengyaoai.activity.SetingActivity;
import com.chat.tongchengyaoai.activity.StartActivity;
import com.chat.tongchengyaoai.activity.TaskActivity;
import com.chat.tongchengyaoai.android.BackService;
import com.chat.tongchengyaoai.imagefactory.ImageFactoryActivity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.view.NumberPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The me tab (TagMe) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest extends Host {

	/** Taps the me tab and waits for the tab's user/mySpaceGold reply. */
	private View me(MainActivity main) throws Exception {
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// The me tab is the last one in the widget, so its index is the tab count minus one.
		tabs.getTabWidget().getChildTabViewAt(tabs.getTabWidget().getTabCount() - 1).performClick();
		View me = main.getFragmentManager().findFragmentById(R.id.frag_me).getView();
		// Callers read the tab's other fields only after the id label has been set to the
		// signed-in uid.
		Host.waitUntil(() -> text(me, R.id.iv_item_id).equals(MainApplication.mUid));
		return me;
	}

	private static String text(View v, int id) {
		// Throws ClassCastException if the view with that id is not a TextView, and
		// NullPointerException if no such view exists.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static byte[] get(String url) throws Exception {
		// Reads the whole response body into memory; used to fetch the served avatar image bytes.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** What the stand-in server holds, asked over plain HTTP as a second client. */
	private static JSONObject call(String module, String ac) throws Exception {
		// Sends the current session's uid and hash, so the server answers for the same account the
		// app is signed in as.
		return Host.call(module, ac, "uid", MainApplication.mUid, "hash", MainApplication.mHash);
	}

	/** Steps a picker of the dialog one down, as a tap on its "▼"; returns the label it shows. */
	private static String turn(Dialog d, int id) {
		NumberPicker np = d.findViewById(id);
		// Child 2 of the picker is taken as its down button and child 1 as the EditText that shows
		// the label, so this depends on the picker's child order.
		np.getChildAt(2).performClick();
		return ((EditText) np.getChildAt(1)).getText().toString();
	}

	private static String startedName() {
		// Fails with a NullPointerException if the last started intent is implicit and has no
		// component.
		return Host.started().getComponent().getClassName();
	}

	@Test
	public void meTabForManWomanAndVip() throws Exception {
		// First a newly registered man with ordinary membership: no VIP frame, gold and silver as
		// the server reports them, and the rose entry hidden.
		View me = me(registerAsMan());
		JSONObject d = call("user", "mySpaceGold").getJSONObject("data");
		assertEquals(MainApplication.mUid, text(me, R.id.tv_item_nick));
		assertEquals("普通会员", text(me, R.id.iv_item_group_name));
		assertEquals(View.GONE, me.findViewById(R.id.me_avatar_vip_box).getVisibility());
		assertEquals(d.getString("gold"), text(me, R.id.tv_gold_money));
		assertEquals(d.getString("silver"), text(me, R.id.tv_yb_num));
		assertEquals("免费赚银币", text(me, R.id.tv_taskmoney));
		assertEquals(View.GONE, me.findViewById(R.id.ll_mine_rose).getVisibility());
		// freshInstall clears the app's state, so the second half signs in as seeded user 1003
		// instead of reusing the first account.
		Host.freshInstall();
		me = me(signIn("1003", "pass1003", 2));
		d = call("user", "mySpaceGold").getJSONObject("data");
		assertEquals("糖糖", text(me, R.id.tv_item_nick));
		assertEquals("1003", text(me, R.id.iv_item_id));
		// The VIP account shows its level as the group name, plus the avatar VIP frame, the credit
		// row and the rose entry.
		assertEquals("VIP2", text(me, R.id.iv_item_group_name));
		assertEquals(View.VISIBLE, me.findViewById(R.id.me_avatar_vip_box).getVisibility());
		assertEquals(d.getString("gold"), text(me, R.id.tv_gold_money));
		assertEquals(d.getString("silver"), text(me, R.id.tv_yb_num));
		assertEquals(d.getString("credit"), text(me, R.id.tv_integral));
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_me_munone).getVisibility());
		assertEquals("免费赚积分", text(me, R.id.tv_taskmoney));
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_mine_rose).getVisibility());
	}

	/** A picture of that size, as the gallery hands it back. */
	private static Uri picture(int w, int h) throws Exception {
		// Writes a zero-filled ARGB_8888 bitmap as PNG into the cache dir, named by its size, so
		// repeated calls with one size overwrite one file.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), w + "x" + h + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	/** Taps the avatar, 相册添加, and hands back the picked picture. */
	private static void pick(MainActivity main, View me, Uri picture) {
		me.findViewById(R.id.me_avatar_box_frame).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_photo_3).performClick();
		// The pick must have been started for a result; receiveResult then delivers the picture
		// through onActivityResult with RESULT_OK.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	@Test
	public void avatarTooSmallIsRefusedLargeIsCroppedAndUploaded() throws Exception {
		// The avatar flow is run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = registerAsMan();
		View me = me(main);
		// A 200x200 picture is refused with a toast, whereas a 360x480 one goes on to
		// ImageFactoryActivity.
		pick(main, me, picture(200, 200));
		assertEquals("上传的图片太小，请重新选择上传", ShadowToast.getTextOfLatestToast());
		pick(main, me, picture(360, 480));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ImageFactoryActivity.class.getName(), crop.getComponent().getClassName());
		// The crop activity is actually run, and its result code and intent are relayed to the
		// main activity as the system would on finish.
		Activity factory = Host.open(ImageFactoryActivity.class, crop);
		shadowOf(main).receiveResult(crop, shadowOf(factory).getResultCode(), shadowOf(factory).getResultIntent());
		toast("头像上传成功,请等待审核");
		// The avatar URL kept in the application object must match the server's, and the served
		// image must be a 360x360 square, the shorter side of the 360x480 picture.
		assertEquals(((MainApplication) main.getApplication()).mAvatar, call("user", "mySpaceGold").getJSONObject("data").getString("avatar"));
		byte[] served = get(((MainApplication) main.getApplication()).mAvatar);
		Bitmap b = BitmapFactory.decodeByteArray(served, 0, served.length);
		assertEquals(360, b.getWidth());
		assertEquals(360, b.getHeight());
		ImageView box = me.findViewById(R.id.me_avatar_box);
		// The tab's ImageView is updated later, so the test waits for a BitmapDrawable that is 360
		// wide.
		Host.waitUntil(() -> box.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) box.getDrawable()).getBitmap().getWidth() == 360);
		// Offline, the same pick and crop end in a connection-failure toast with no loading
		// indicator left showing.
		Host.offline();
		pick(main, me, picture(360, 480));
		Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity cropped = Host.open(ImageFactoryActivity.class, again);
		shadowOf(main).receiveResult(again, shadowOf(cropped).getResultCode(), shadowOf(cropped).getResultIntent());
		toast("获取数据连接失败");
		assertFalse(Host.loading());
	}

	@Test
	public void ownProfilePhotosOpenTheBrowserAtTheTappedOne() throws Exception {
		// Seeded user 1001 has three photos; tapping index 1 opens the browser on the second, so
		// the pager label reads 2/3, one-based position over count.
		me(signIn("1001", "pass1001", 2)).findViewById(R.id.user_Rl_me_photo).performClick();
		Activity info = Host.follow();
		ViewGroup row = info.findViewById(R.id.ll_topphoto);
		Host.waitUntil(() -> row.getChildCount() == 3);
		row.getChildAt(1).performClick();
		assertEquals("2/3", text(Host.follow(), R.id.tv_pagernum));
	}

	/** Opens a row's dialog, steps its picker, confirms; returns the label chosen. */
	private static String choose(Activity edit, int row, int picker) throws Exception {
		return choose(edit, row, picker, true);
	}

	/** The same, the picker stepped or left as it opened. */
	private static String choose(Activity edit, int row, int picker, boolean step) throws Exception {
		// Remembering the previous latest dialog lets the wait below detect the row's new dialog
		// rather than an older one.
		Dialog old = ShadowDialog.getLatestDialog();
		edit.findViewById(row).performClick();
		Host.waitUntil(() -> ShadowDialog.getLatestDialog() != old);
		Dialog d = ShadowDialog.getLatestDialog();
		// Unstepped, the label is read from the picker's EditText child as it opened.
		String label = step ? turn(d, picker) : ((EditText) ((ViewGroup) d.findViewById(picker)).getChildAt(1)).getText().toString();
		// The label is read before confirming, so the returned value is what the row should show
		// afterwards.
		d.findViewById(R.id.bnt_ok).performClick();
		return label;
	}

	private static Activity openEditInfo(View me) throws Exception {
		me.findViewById(R.id.user_Rl_me_info).performClick();
		Activity edit = Host.follow();
		// The profile arrives after the screen opens; a non-empty tv_nian label marks it as
		// loaded.
		Host.waitUntil(() -> !text(edit, R.id.tv_nian).isEmpty());
		return edit;
	}

	@Test
	public void editProfileIsSavedAndShownAgain() throws Exception {
		View me = me(registerAsMan());
		Activity edit = openEditInfo(me);
		// A new account starts with an empty tv_nsr label.
		assertEquals("", text(edit, R.id.tv_nsr));
		for (int row : new int[] { R.id.ll_height, R.id.ll_job }) // no height or job yet: OK unturned takes the shown entry
			assertEquals(choose(edit, row, R.id.numberPicker, false), text(edit, row == R.id.ll_height ? R.id.tv_height : R.id.tv_job));
		// The province dialog also fills tv_city, so the city is read from the screen rather than
		// returned by choose.
		String prov = choose(edit, R.id.ll_city, R.id.numberPicker);
		String height = choose(edit, R.id.ll_height, R.id.numberPicker);
		String year = choose(edit, R.id.ll_nian, R.id.numberPicker);
		String job = choose(edit, R.id.ll_job, R.id.numberPicker);
		String income = choose(edit, R.id.ll_nsr, R.id.numberPicker);
		String[] shown = { prov, text(edit, R.id.tv_city), height, year, job, income };
		int[] ids = { R.id.tv_prov, R.id.tv_city, R.id.tv_height, R.id.tv_nian, R.id.tv_job, R.id.tv_nsr };
		for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(edit, ids[i]));
		// Saving shows a success toast and finishes the screen; reopening must show the same six
		// labels, so they were stored and not just kept in the old views.
		edit.findViewById(R.id.me_info_save_button).performClick();
		toast("保存成功");
		assertTrue(edit.isFinishing());
		Activity again = openEditInfo(me);
		for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(again, ids[i]));
	}

	@Test
	public void serviceTagsNeedAChoiceAndShowOnTheProfile() throws Exception {
		View me = me(registerAsMan());
		me.findViewById(R.id.user_Rl_me_zy).performClick();
		Activity zy = Host.follow();
		// The tag buttons show only once loaded, so the test waits for step9_btn15 before saving.
		Host.waitUntil(() -> zy.findViewById(R.id.step9_btn15).getVisibility() == View.VISIBLE);
		// Saving with no tag chosen is refused with a toast.
		zy.findViewById(R.id.me_zy_save_button).performClick();
		assertEquals("至少选择2项", ShadowToast.getTextOfLatestToast());
		zy.findViewById(R.id.step9_btn2).performClick();
		zy.findViewById(R.id.step9_btn3).performClick();
		// An offline save fails with a toast and leaves no loading indicator; the same save
		// succeeds once online.
		Host.offline();
		zy.findViewById(R.id.me_zy_save_button).performClick();
		toast("获取key连接失败");
		assertFalse(Host.loading());
		online();
		zy.findViewById(R.id.me_zy_save_button).performClick();
		toast("保存成功");
		me.findViewById(R.id.user_Rl_me_photo).performClick();
		Activity info = Host.follow();
		// The profile screen lists the two chosen tags in the joined texts of fl_RL_jr, each
		// followed by a newline.
		Host.waitUntil(() -> Host.texts(info.findViewById(R.id.fl_RL_jr)).equals("逛街\n吃饭\n"));
	}

	@Test
	public void nicknameIsCheckedSavedAndShown() throws Exception {
		MainActivity main = registerAsMan();
		// Robolectric records started services without running them, so the BackService the app
		// asked for is created by hand.
		Robolectric.buildService(BackService.class, shadowOf(main.getApplication()).getNextStartedService()).create();
		View me = me(main);
		me.findViewById(R.id.me_ll_userinfo).performClick();
		Activity edit = Host.follow();
		EditText input = edit.findViewById(R.id.Reg_Name_input);
		// Each entry pairs an input with its expected toast: empty, 3 characters and 15 characters
		// are each refused.
		String[][] tries = { { "", "请填写昵称！" }, { "abc", "昵称长度太短！" }, { "abcdefghijklmno", "昵称长度太长！" } };
		for (String[] t : tries) {
			input.setText(t[0]);
			edit.findViewById(R.id.Reg_Name_button).performClick();
			assertEquals(t[1], ShadowToast.getTextOfLatestToast());
		}
		Host.offline();
		input.setText("阿" + MainApplication.mUid);
		edit.findViewById(R.id.Reg_Name_button).performClick();
		toast("修改昵称连接失败");
		assertFalse(Host.loading());
		online();
		// A nickname already taken on the server is refused.
		input.setText("在线客服");
		edit.findViewById(R.id.Reg_Name_button).performClick();
		toast("该昵称已被使用");
		String name = "阿" + MainApplication.mUid;
		input.setText(name);
		edit.findViewById(R.id.Reg_Name_button).performClick();
		// Once saved, the new name shows on the me tab and the server holds it too.
		Host.waitUntil(() -> text(me, R.id.tv_item_nick).equals(name));
		assertEquals(name, call("user", "mySpaceGold").getJSONObject("data").getString("nickname"));
		me.findViewById(R.id.me_ll_userinfo).performClick();
		// After the name has been set, the same row starts MeInfoActivity.
		assertEquals(MeInfoActivity.class.getName(), startedName());
	}

	@Test
	public void phoneIsBoundWithTheTextedCode() throws Exception {
		View me = me(registerAsMan());
		// Going offline before the screen opens makes its initial lookup fail too; the loop checks
		// that first, with 0 meaning no click.
		Host.offline();
		me.findViewById(R.id.ll_go_phoneban).performClick();
		Activity ban = Host.follow();
		EditText phone = ban.findViewById(R.id.et_phonenum), code = ban.findViewById(R.id.et_code);
		// The number is 1380 plus the uid's last seven digits zero-padded, e.g. uid 1234 gives
		// 13800001234, so each new account gets its own 11-digit number.
		String number = "1380" + String.format("%07d", Integer.parseInt(MainApplication.mUid) % 10000000);
		phone.setText(number);
		code.setText("0000");
		for (int button : new int[] { 0, R.id.phone_save_button, R.id.code_save_button }) { // the lookup, the code request, the code
			if (button != 0) ban.findViewById(button).performClick();
			toast("获取数据连接失败");
			assertFalse(Host.loading());
			// Resetting the toasts makes each round wait only for its own toast.
			ShadowToast.reset();
		}
		online();
		// A five-digit number is refused with a toast.
		phone.setText("12345");
		ban.findViewById(R.id.phone_save_button).performClick();
		assertEquals("填写手机号码有误", ShadowToast.getTextOfLatestToast());
		phone.setText(number);
		ban.findViewById(R.id.phone_save_button).performClick();
		toast("发送成功，请等待短信");
		code.setText("0000");
		ban.findViewById(R.id.code_save_button).performClick();
		toast("验证码错误");
		// After a wrong code is rejected, the right one is read from the server's sms endpoint for
		// this uid.
		code.setText(fetch(System.getProperty("standin.url") + "/sms?uid=" + MainApplication.mUid));
		ban.findViewById(R.id.code_save_button).performClick();
		toast("绑定成功");
		ban.finish();
		me.findViewById(R.id.ll_go_phoneban).performClick();
		Activity again = Host.follow();
		// Reopening shows the bound number once the screen has loaded it.
		Host.waitUntil(() -> again.findViewById(R.id.ll_phone_text).getVisibility() == View.VISIBLE);
		assertEquals("绑定手机号为：" + number, text(again, R.id.tv_phone_text));
	}

	@Test
	public void vipTakesDailySilverOnce() throws Exception {
		// A non-VIP account is refused the daily silver.
		me(registerAsMan()).findViewById(R.id.ll_mine_linmoney).performClick();
		toast("您还不是VIP");
		Host.freshInstall();
		View me = me(signIn("1005", "pass1005", 1));
		me.findViewById(R.id.ll_mine_linmoney).performClick();
		// The success toast is matched by prefix only; the silver shown must then equal the
		// server's.
		Host.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("领取成功"));
		assertEquals(call("user", "mySpaceGold").getJSONObject("data").getString("silver"), text(me, R.id.tv_yb_num));
		me.findViewById(R.id.ll_mine_linmoney).performClick();
		// A second claim on the same day is refused.
		toast("今天已经领取过了");
	}

	/** The pay page that the entry opens answers unpaid. */
	private static Activity payPageUnpaid(View me, int entry) throws Exception {
		me.findViewById(entry).performClick();
		Activity page = Host.follow();
		// Fetches the URL the WebView last loaded and expects the page to answer unpaid.
		assertTrue(fetch(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()).contains("unpaid"));
		return page;
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		View me = me(signIn("1001", "pass1001", 2));
		me.findViewById(R.id.ll_mine_rose).performClick();
		ListView log = Host.follow().findViewById(R.id.list_content);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the real one is unwrapped
		// to count records and build row 0 directly.
		BaseAdapter records = (BaseAdapter) ((HeaderViewListAdapter) log.getAdapter()).getWrappedAdapter();
		Host.waitUntil(() -> records.getCount() == 1);
		View row = records.getView(0, null, log);
		assertEquals("100朵玫瑰  兑换10元", text(row, R.id.tv_content));
		assertEquals("已到账", text(row, R.id.tv_exchange_status));
		Host.offline();
		// An offline pull-down shows a failure toast, and after Host.pass(100) the list no longer
		// shows the arrived status.
		Host.pullDown(log);
		toast("连接失败");
		Host.pass(100);
		assertFalse(Host.texts(log).contains("已到账"));
		online();
		me.findViewById(R.id.ll_mine_shaer).performClick();
		Host.follow();
		// Sharing starts a chooser whose EXTRA_INTENT carries an ACTION_SEND intent with the share
		// text.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		assertEquals("同城约爱，遇见身边的TA", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		me.findViewById(R.id.ll_mine_kefu).performClick();
		Intent chat = Host.started();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The customer-service entry opens a chat with uid 1606.
		assertEquals("1606", chat.getStringExtra("toChatUserUid"));
		Activity pay = payPageUnpaid(me, R.id.ll_mine_money);
		// The pay page ignores the volume key but finishes on back.
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(pay.isFinishing());
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pay.isFinishing());
		payPageUnpaid(me, R.id.ll_mine_vip);
		// The two arrays are read pairwise: entries[i] must open an instance of screens[i].
		int[] entries = { R.id.ll_mine_goldtosilver, R.id.ll_mine_taskmoney, R.id.ll_renzheng, R.id.ll_mine_xianxiayue, R.id.ll_right_action };
		Class<?>[] screens = { GoldToSilverActivity.class, TaskActivity.class, RenZhengActivity.class, LienListActivity.class, SetingActivity.class };
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			assertTrue(screens[i].isInstance(Host.follow()));
		}
	}

	/** The sign-in dialog (BaseTaskDialog) that is showing, if any. */
	private static Dialog signInDialog() {
		// Only a showing dialog that contains task_sign_day counts, so dismissed dialogs that
		// ShadowDialog still records are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.task_sign_day) != null) return d;
		return null;
	}

	@Test
	public void signInDialogAfterTheDaysFirstLoginOnly() throws Exception {
		registerAsMan();
		Dialog sign = signInDialog();
		// Registration is the day's first login, so the dialog shows a one-day streak worth 10
		// silver.
		assertEquals("今日签到获得 10 银币", text(sign.getWindow().getDecorView(), R.id.task_other_task));
		assertEquals("已连续签到 1 天", text(sign.getWindow().getDecorView(), R.id.task_sign_day));
		assertEquals("第1天\n10银币", text(sign.getWindow().getDecorView(), R.id.task_day_1));
		// bnt_buxian closes the dialog without opening anything.
		sign.findViewById(R.id.bnt_buxian).performClick();
		assertNull(signInDialog());
		// Starting the app again the same day leads to MainActivity with no sign-in dialog.
		Host.grant(Host.open(StartActivity.class, null));
		assertTrue(Host.follow() instanceof MainActivity);
		assertNull(signInDialog());
		Host.freshInstall();
		registerAsMan();
		// On a fresh install, bnt_ok instead opens TaskActivity and closes the dialog.
		signInDialog().findViewById(R.id.bnt_ok).performClick();
		assertEquals(TaskActivity.class.getName(), startedName());
		assertNull(signInDialog());
	}
}
