/*
 * Tests another user's profile screen under Robolectric against a local HTTP server the app talks
 * to. The server-side helpers call the server directly through `call()` to register users, give
 * gifts, and read wallets and messages. The app-side helpers open activities, read their views and
 * check the intents they start. Each test first signs in through `registerAsMan` or `signIn`, then
 * prepares data on the server as a second client. It then taps through the app and checks both the
 * screens and the server's state afterwards. `MainApplication`'s static uid and pay URLs are read
 * as shared state, and `Host.waitUntil` covers answers that arrive asynchronously.
 */
package com.chat.tongchengyaoai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.chat.tongchengyaoai.activity.CallVideoActivity;
import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.activity.GiftActivity;
import com.chat.tongchengyaoai.activity.GiftLogActivity;
import com.chat.tongchengyaoai.activity.LoginActivity;
import com.chat.tongchengyaoai.activity.MainActivity;
import com.chat.tongchengyaoai.activity.PayWebViewActivity;
import com.chat.tongchengyaoai.activity.PhotoBrowserActivity;
import com.chat.tongchengyaoai.activity.SetingFankActivity;
import com.chat.tongchengyaoai.activity.ShowVideoActivity;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.activity.UserVideoActivity;
import com.chat.tongchengyaoai.android.BackService;
import com.chat.tongchengyaoai.bean.TopItemEntity;
import com.chat.tongchengyaoai.bean.UserPhotoEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.view.PullDownScrollView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile, its photos, gifts, videos and an incoming call. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Host {

	// ---- the host's part: a second client of the stand-in server

	private static String newUser(String sex, String nickname) throws Exception {
		// Registers through the server and returns `data.uid`; the tests pass sex "1" for men
		// (that profile shows ♂) and "2" for women.
		return call("user", "registerNew", "sex", sex, "nickname", nickname).getJSONObject("data").getString("uid");
	}

	private static JSONObject space(String uid, String puid) throws Exception {
		// What uid sees of puid's space; the tests read its `inBlackList` flag, which comes back
		// as "1" or "0".
		return call("user", "spaceGold", "uid", uid, "puid", puid).getJSONObject("data");
	}

	private static JSONObject wallet(String uid) throws Exception {
		// uid's own wallet; the tests read its `gold` and `silver` counts.
		return call("user", "mySpaceGold", "uid", uid).getJSONObject("data");
	}

	/** Messages the server holds for uid from the sender. */
	private static int messages(String uid, String from) throws Exception {
		// Only entries whose `uid` equals the sender are counted, so greetings or gifts from other
		// accounts do not change the result.
		JSONArray a = call("messageGold", "readMsg", "uid", uid).getJSONArray("data");
		int n = 0;
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("uid").equals(from)) n++;
		return n;
	}

	// ---- the app's part

	/** The profile as a ranking row opens it, once it has loaded. */
	private UserInfoActivity profile(String uid) throws Exception {
		// `UserUid` is the same extra the ranking and top-list rows are asserted to put when they
		// open a profile.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("UserUid", uid);
		UserInfoActivity a = Host.open(UserInfoActivity.class, i);
		// A non-empty nickname is the sign that the profile answer has been bound; any view read
		// before that could still be blank.
		Host.waitUntil(() -> text(a, R.id.tv_item_nick).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static Intent next(Class<?> cls) {
		Intent i = Host.started();
		// Fails unless the next started intent targets exactly `cls`, so an unexpected activity
		// started in between breaks the test here.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static View byText(View v, String text) {
		// Depth-first search on a text prefix, so a gift name matches a row whose label begins
		// with it; returns the first match or null.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Taps the gift row of that name and a button of the dialog it opens. */
	private static void give(GiftActivity g, String name, int button) {
		GridView grid = g.findViewById(R.id.pListView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, so every row is checked, not only
			// the ones laid out on screen. Every matching row is clicked.
			View row = grid.getAdapter().getView(i, null, grid);
			if (byText(row, name) != null) row.findViewById(R.id.gift_item_ll).performClick();
		}
		// The button is pressed on the latest dialog, which is the one the matching row opened.
		dialogButton(button);
	}

	private static void dialogSays(String text) throws Exception {
		// The dialog appears only after a server answer, so this waits for it to be showing and to
		// contain the text.
		Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
	}

	/** The pay page a started PayWebViewActivity was handed, as the server answers it. */
	private static String payPage(String url) throws Exception {
		// Checks both that the pay screen was started with this URL and what the server returns
		// for it, e.g. a page containing "unpaid" for an account that has not paid.
		Intent pay = next(PayWebViewActivity.class);
		assertEquals(url, pay.getStringExtra("PayUrl"));
		return fetch(url);
	}

	private static int gold(String uid) throws Exception {
		return wallet(uid).getInt("gold");
	}

	private static int age(int birthyear) {
		// Derived from the current year so the expected age never goes stale: a birth year 30
		// years back always gives 30.
		return Calendar.getInstance().get(Calendar.YEAR) - birthyear;
	}

	@Test
	public void womanAndManProfilesAndPullDown() throws Exception {
		registerAsMan();
		String giver = newUser("1", "送花人");
		// A gift is given before the profile opens so its top-gift row has a child to wait for.
		call("giftGold", "giveGift", "uid", giver, "puid", "1001", "giftid", "1");
		UserInfoActivity w = profile("1001");
		Host.waitUntil(() -> ((ViewGroup) w.findViewById(R.id.ll_topgift)).getChildCount() > 0);
		assertEquals("小雨", text(w, R.id.tv_item_nick));
		// The age label is the sex sign followed by the age and 岁.
		assertEquals("♀" + age(1998) + "岁", text(w, R.id.tv_item_age));
		assertEquals("北京朝阳", text(w, R.id.iv_item_city));
		assertTrue(shown(w, R.id.user_avatar_vip_box));
		// The interests come back one per line, three tags here and two for the man below.
		assertEquals("看电影\n吃饭\n聊天\n", Host.texts(w.findViewById(R.id.fl_RL_jr)));
		assertEquals("生活照（3）", text(w, R.id.user_who_user_num));
		assertEquals(3, ((ViewGroup) w.findViewById(R.id.ll_topphoto)).getChildCount());
		assertTrue(shown(w, R.id.ll_usergift));
		// The declaration is shown after four tab characters.
		assertEquals("\t\t\t\t喜欢看电影，想找个人一起", text(w, R.id.user_xuanyan_content));
		w.findViewById(R.id.ll_lianxifangshi).performClick();
		// On this profile the contact row opens the video screen for video "1".
		assertEquals("1", next(UserVideoActivity.class).getStringExtra("Vid"));

		String man = newUser("1", "山海");
		// Fills in the man's details on the server so the profile shows his age from 1990 and the
		// city as province and city joined.
		call("user", "saveMyInfoGold", "uid", man, "height", "180", "birthyear", "1990", "zy", "2", "lsr", "3", "province", "上海", "city", "徐汇");
		call("user", "updateService", "uid", man, "service", "5,6");
		call("misc", "setPoke", "uid", man, "content", "周末去爬山");
		UserInfoActivity m = profile(man);
		assertEquals("山海", text(m, R.id.tv_item_nick));
		assertEquals("♂" + age(1990) + "岁", text(m, R.id.tv_item_age));
		assertEquals("上海徐汇", text(m, R.id.iv_item_city));
		assertFalse(shown(m, R.id.user_avatar_vip_box));
		assertEquals("旅游\n健身\n", Host.texts(m.findViewById(R.id.fl_RL_jr)));
		// A user with no photos gets no photo section at all.
		assertFalse(shown(m, R.id.ll_userphoto));
		assertEquals("\t\t\t\t周末去爬山", text(m, R.id.user_xuanyan_content));

		// Both changes are made on the server only, so they can reach the screen only through the
		// pull-down refresh below.
		call("user", "updateNickname", "uid", man, "nickname", "山海经");
		call("misc", "setPoke", "uid", man, "content", "改去看海");
		PullDownScrollView pull = m.findViewById(R.id.refresh_root);
		// Down at y 0, a drag to y 1000 and the release pull the view far enough to refresh;
		// `Host.pass(1000)` then lets the delayed work run.
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 1000, 0));
		Host.pass(1000);
		Host.waitUntil(() -> text(m, R.id.tv_item_nick).equals("山海经"));
		assertEquals("\t\t\t\t改去看海", text(m, R.id.user_xuanyan_content));
	}

	@Test
	public void photosAvatarAndAvatarInvite() throws Exception {
		registerAsMan();
		String giver = newUser("1", "送糖人");
		call("giftGold", "giveGift", "uid", giver, "puid", "1001", "giftid", "2");
		UserInfoActivity w = null;
		Intent browse = null;
		// The photo list must be right on every draw, whichever answer binds first.
		for (int k = 0; k < 10; k++) { // photos and gifts answer in either order: each new profile is another draw
			UserInfoActivity p = w = profile("1001");
			Host.waitUntil(() -> ((ViewGroup) p.findViewById(R.id.ll_topgift)).getChildCount() > 0);
			((ViewGroup) p.findViewById(R.id.ll_topphoto)).getChildAt(1).performClick();
			ArrayList<UserPhotoEntity> list = (browse = next(PhotoBrowserActivity.class)).getParcelableArrayListExtra("photoList");
			assertEquals(3, list.size());
			// The URLs keep the server's order: `p1001_1`, `p1001_2`, `p1001_3`.
			for (int i = 0; i < 3; i++) assertTrue(list.get(i).getUrl(), list.get(i).getUrl().endsWith("/p1001_" + (i + 1) + ".png"));
		}
		PhotoBrowserActivity photos = Host.open(PhotoBrowserActivity.class, browse);
		assertEquals("2/3", text(photos, R.id.tv_pagernum));
		assertEquals(1, ((ViewPager) photos.findViewById(R.id.svp_photopager)).getCurrentItem());
		// Tapping the avatar opens the same browser with one picture, "1/1".
		w.findViewById(R.id.user_avatar_box_frame).performClick();
		PhotoBrowserActivity avatar = Host.open(PhotoBrowserActivity.class, next(PhotoBrowserActivity.class));
		assertEquals("1/1", text(avatar, R.id.tv_pagernum));

		// A new user has no avatar, so tapping it sends an invitation instead, which arrives as
		// one message from the current user.
		String bare = newUser("2", "无头像");
		UserInfoActivity b = profile(bare);
		b.findViewById(R.id.user_avatar_box_frame).performClick();
		toast("邀请上传头像成功");
		assertEquals(1, messages(bare, MainApplication.mUid));
	}

	@Test
	public void greetFollowAndBlackList() throws Exception {
		registerAsMan();
		String me = MainApplication.mUid, greeted = newUser("2", "打过招呼"), other = newUser("2", "新朋友");
		// Greeted on the server first, so the app's own tap finds it done and only toasts.
		call("messageGold", "poke", "uid", me, "puid", greeted);
		profile(greeted).findViewById(R.id.iv_item_hello_button).performClick();
		toast("你已经打过招呼了");

		UserInfoActivity p = profile(other);
		p.findViewById(R.id.iv_item_hello_button).performClick();
		toast("等待TA的回复吧");
		// After a greeting the profile switches to the greeted button.
		assertTrue(shown(p, R.id.iv_item_nohello_button));
		assertEquals(1, messages(other, me));

		p.findViewById(R.id.iv_item_guanzhu_button).performClick();
		toast("添加关注成功");
		// Checked on the raw JSON text, matching the uid as a string field.
		assertTrue(call("user", "myFocus", "uid", me).getJSONArray("data").toString().contains("\"uid\":\"" + other + "\""));
		p.findViewById(R.id.iv_item_noguanzhu_button).performClick();
		toast("取消关注成功");
		// Only one user was followed, so unfollowing leaves the list empty.
		assertEquals(0, call("user", "myFocus", "uid", me).getJSONArray("data").length());

		p.findViewById(R.id.btn_heimingdang).performClick();
		// No toast is checked when adding to the blacklist; the button's label turning to 解除黑名单 is
		// the signal.
		Host.waitUntil(() -> text(p, R.id.btn_heimingdang).equals("解除黑名单"));
		assertEquals("1", space(me, other).getString("inBlackList"));
		p.findViewById(R.id.btn_heimingdang).performClick();
		toast("解除黑名单成功");
		assertEquals("加入黑名单", text(p, R.id.btn_heimingdang));
		assertEquals("0", space(me, other).getString("inBlackList"));
	}

	@Test
	public void reportNeedsTextThenSends() throws Exception {
		registerAsMan();
		String bad = newUser("2", "骗子");
		profile(bad).findViewById(R.id.btn_qubao).performClick();
		SetingFankActivity report = (SetingFankActivity) Host.follow();
		assertEquals(bad, report.getIntent().getStringExtra("puid"));
		// With the text field empty, saving only toasts and the screen stays open.
		report.findViewById(R.id.me_xy_save_button).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.edit_text_xy)).setText("发广告");
		report.findViewById(R.id.me_xy_save_button).performClick();
		toast("保存成功");
		// A successful report closes the screen.
		assertTrue(report.isFinishing());
	}

	@Test
	public void chatAndGiftOpenForThatUser() throws Exception {
		registerAsMan();
		String her = newUser("2", "聊聊");
		UserInfoActivity p = profile(her);
		p.findViewById(R.id.ll_chat).performClick();
		// Chat is opened for the profile's uid, and the gift screen gets both the uid and the
		// nickname.
		assertEquals(her, next(ChatActivity.class).getStringExtra("toChatUserUid"));
		p.findViewById(R.id.ll_sendgift).performClick();
		Intent gift = next(GiftActivity.class);
		assertEquals(her, gift.getStringExtra("toUserUid"));
		assertEquals("聊聊", gift.getStringExtra("toUsername"));
	}

	@Test
	public void giftsMoveBalancesAndAreLogged() throws Exception {
		registerAsMan();
		String me = MainApplication.mUid, her = newUser("2", "收礼");
		// Waits for the app's cached gift list to hold its 7 entries before the gift screen is
		// opened.
		Host.waitUntil(() -> MainApplication.getInstance().mGiftListData.size() == 7);
		UserInfoActivity p = profile(her);
		p.findViewById(R.id.ll_sendgift).performClick();
		GiftActivity g = (GiftActivity) Host.follow();
		// A newly registered man starts with 0 gold and 60 silver.
		assertEquals("0", text(g, R.id.user_jb_num));
		assertEquals("60", text(g, R.id.user_yb_num));
		give(g, "香水", R.id.bnt_ok);
		toast("金币不足");
		// With the network off the gift fails with a toast, and the loading indicator must be gone
		// afterwards.
		Host.offline();
		give(g, "巧克力", R.id.bnt_ok);
		toast("连接失败：赠送失败");
		assertFalse(Host.loading());
		online();
		// `bnt_buxian` closes the dialog without sending; only the following `bnt_ok` gives. The
		// chocolate takes 60 − 10 = 50 silver.
		give(g, "巧克力", R.id.bnt_buxian);
		give(g, "巧克力", R.id.bnt_ok);
		toast("赠送成功");
		assertEquals(10, wallet(me).getInt("silver"));
		assertEquals(1, messages(her, me));
		// The gift is also written to the local chat store as the newest message, under the gift's
		// name.
		assertEquals("巧克力", new DbDataOperation(g).getChatList(her, me, 50).get(0).getmsg_content());
		assertTrue(g.isFinishing());
		p.findViewById(R.id.ll_sendgift).performClick();
		GiftActivity again = (GiftActivity) Host.follow();
		// Only 10 silver is left, so the lollipop is refused, and the dialog's buy button leads to
		// the gold pay page.
		give(again, "棒棒糖", R.id.bnt_ok);
		toast("银币不足");
		byText(again.getWindow().getDecorView(), "购买金币").performClick();
		assertTrue(payPage(MainApplication.mPayGoldurl).contains("unpaid"));

		// Account 1006 has gold; the perfume costs it 5.
		Host.freshInstall();
		signIn("1006", "pass1006", 1);
		int gold = gold("1006");
		profile(her).findViewById(R.id.ll_sendgift).performClick();
		give((GiftActivity) Host.follow(), "香水", R.id.bnt_ok);
		toast("赠送成功");
		assertEquals(gold - 5, gold("1006"));
		assertEquals(1, messages(her, "1006"));
		UserInfoActivity q = profile(her);
		// Two accounts have now given her gifts, so two givers appear, and the gift log lists both
		// gifts.
		Host.waitUntil(() -> ((ViewGroup) q.findViewById(R.id.ll_topgift)).getChildCount() == 2);
		((ViewGroup) q.findViewById(R.id.ll_topgift)).getChildAt(0).performClick();
		GiftLogActivity log = Host.open(GiftLogActivity.class, next(GiftLogActivity.class));
		Host.waitUntil(() -> ((GridView) log.findViewById(R.id.giftlog_grid)).getAdapter().getCount() == 2);
	}

	@Test
	public void contactsCopiedByVipHiddenFromOthers() throws Exception {
		String her = newUser("2", "有微信");
		call("user", "saveMyInfoGold", "uid", her, "qq", "12345", "weixin", "wx_her", "momo", "mm_her");
		registerAsMan();
		UserInfoActivity p = profile(her);
		// Without membership the three contact rows stay hidden, and the title invites the viewer
		// to pay instead.
		assertFalse(shown(p, R.id.ll_qq) || shown(p, R.id.ll_weixin) || shown(p, R.id.ll_momo));
		assertEquals(" (开通会员查看联系方式)", text(p, R.id.user_lianxi_title_oks));
		p.findViewById(R.id.user_lianxi_title_oks).performClick();
		assertTrue(payPage(MainApplication.mPayVipurl).contains("unpaid"));

		Host.freshInstall();
		// Signed in as 1007 the contact fields are shown, and each tap copies its value to the
		// clipboard and toasts which one was copied.
		signIn("1007", "pass1007", 1);
		UserInfoActivity v = profile(her);
		ClipboardManager clip = (ClipboardManager) v.getSystemService(Context.CLIPBOARD_SERVICE);
		int[] ids = { R.id.tv_qq_content, R.id.tv_wenxin_content, R.id.tv_momo_content };
		String[] values = { "12345", "wx_her", "mm_her" }, toasts = { "QQ号已复制", "微信号已复制", "陌陌号已复制" };
		for (int i = 0; i < 3; i++) {
			v.findViewById(ids[i]).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(values[i], clip.getText().toString());
		}
	}

	private static boolean listed(UserVideoActivity v, String uid) {
		GridView grid = v.findViewById(R.id.list_content);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((TopItemEntity) grid.getAdapter().getItem(i)).getYh_id().equals(uid)) return true;
		return false;
	}

	/** Taps play and waits until the video view plays a downloaded file; returns that file. */
	private static File played(UserVideoActivity v) throws Exception {
		VideoView view = v.findViewById(R.id.playvideo_tv_video);
		// The VideoView becomes visible only once playback starts, and its URI is a local file
		// path.
		Host.waitUntil(() -> view.getVisibility() == View.VISIBLE);
		return new File(shadowOf(view).getVideoURIString());
	}

	@Test
	public void videoPlayFollowsTheServer() throws Exception {
		registerAsMan();
		// A user with no video gets an invitation toast instead of a video screen.
		profile(newUser("1", "没视频")).findViewById(R.id.ll_lianxifangshi).performClick();
		assertEquals("邀请发布视频...", ShadowToast.getTextOfLatestToast());
		profile("1001").findViewById(R.id.ll_lianxifangshi).performClick();
		UserVideoActivity poor = (UserVideoActivity) Host.follow();
		poor.findViewById(R.id.video_icon).performClick();
		// The man has no gold, so the pay prompt leads to the gold pay page.
		dialogSays("金币不足");
		dialogButton(R.id.bnt_ok);
		assertTrue(payPage(MainApplication.mPayGoldurl).contains("unpaid"));
		// A copy of the same intent with only the video id changed, to one the server does not
		// know.
		Intent gone = new Intent(poor.getIntent()).putExtra("Vid", "404");
		Host.open(UserVideoActivity.class, gone).findViewById(R.id.video_icon).performClick();
		toast("视频不存在");

		Host.freshInstall();
		signIn("1006", "pass1006", 1);
		int gold = gold("1006");
		profile("1001").findViewById(R.id.ll_lianxifangshi).performClick();
		Intent watch = next(UserVideoActivity.class);
		UserVideoActivity v = Host.open(UserVideoActivity.class, watch);
		v.findViewById(R.id.video_icon).performClick();
		// Account 1006 is asked to confirm 5 gold before the video downloads.
		dialogSays("观看这个视频需要5金币");
		dialogButton(R.id.bnt_ok);
		File file = played(v);
		assertTrue(file.getPath().endsWith("/getlove/video/v1.mp4"));
		assertTrue(file.length() > 0);
		assertEquals(gold - 5, gold("1006"));
		UserVideoActivity again = Host.open(UserVideoActivity.class, watch);
		// After paying, 1006 is listed among the viewers; playing again reuses the same file and
		// charges nothing more.
		Host.waitUntil(() -> listed(again, "1006"));
		again.findViewById(R.id.video_icon).performClick();
		assertEquals(file, played(again));
		assertEquals(gold - 5, gold("1006"));

		// Video "3" plays with no payment dialog. Its download is made to fail once by routing
		// video URLs to a closed port.
		UserVideoActivity free = Host.open(UserVideoActivity.class, new Intent(watch).putExtra("Vid", "3"));
		ProxySelector phone = ProxySelector.getDefault();
		ProxySelector.setDefault(videosUnreachable(phone));
		try {
			free.findViewById(R.id.video_icon).performClick();
			toast("视频下载失败");
		} finally {
			// The default selector is restored even if the toast never comes, so later requests
			// reach the server again.
			ProxySelector.setDefault(phone);
		}
		assertFalse(shown(free, R.id.round_process));
		// After a failed download the progress view is hidden and the play icon is back, so a
		// second tap works.
		assertTrue(shown(free, R.id.video_icon));
		free.findViewById(R.id.video_icon).performClick();
		assertTrue(played(free).length() > 0);
	}

	/** The phone's network loses its way to the video files that the server hands out: they go through a closed port. */
	private static ProxySelector videosUnreachable(ProxySelector phone) {
		return new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Only paths starting with `/video/` go to port 1 on localhost, where nothing
				// listens; every other URI uses the previous selector.
				return uri.getPath().startsWith("/video/") ? Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : phone.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		};
	}

	private CallVideoActivity ring(String pid, String video) throws Exception {
		// Simulates the call broadcast with the caller's extras; the key `nikiname` is used as it
		// stands.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("CALL_RECEIVED_ACTION").putExtra("pid", pid)
				.putExtra("avatar", System.getProperty("standin.url") + "/img/ff99cc/a.png").putExtra("nikiname", "来电人")
				.putExtra("city", "北京").putExtra("video", video));
		return (CallVideoActivity) Host.follow();
	}

	@Test
	public void incomingCallRingsAnswersHangsUpOrTimesOut() throws Exception {
		registerAsMan();
		Intent service;
		// Skips other started services until the `BackService` intent the app started is reached.
		while (!(service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName()
				.equals(BackService.class.getName())) ;
		// Creates that service before any call is rung.
		Robolectric.buildService(BackService.class, service).create();
		// Every media source is reported as 3000 ms long so the ring can start playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // the phone's player knows the ring
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Each created player is recorded, so the latest one is the ring of the current call.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
		String her = newUser("2", "来电人"), video = System.getProperty("standin.url") + "/video/call" + her + ".mp4";

		CallVideoActivity call = ring(her, video);
		assertEquals("来电人", text(call, R.id.textUserName));
		assertEquals("北京", text(call, R.id.textTime));
		assertTrue(players.get(players.size() - 1).isPlaying());
		// Answering closes the call screen and opens the video screen with the call's URL. That
		// screen then starts an `ACTION_VIEW` of type `video/mp4` on a non-empty downloaded file.
		call.findViewById(R.id.layoutJieTing).performClick();
		assertTrue(call.isFinishing());
		ShowVideoActivity show = (ShowVideoActivity) Host.follow();
		assertEquals(video, show.getIntent().getStringExtra("videourl"));
		Intent[] view = new Intent[1];
		Host.waitUntil(() -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("video/mp4", view[0].getType());
		assertTrue(new File(view[0].getData().getPath()).length() > 0);

		// Port 1 on localhost has no listener, so the download fails, a toast shows and the
		// loading layout is hidden.
		ring(her, "http://127.0.0.1:1/video/lost" + her + ".mp4").findViewById(R.id.layoutJieTing).performClick();
		ShowVideoActivity lost = (ShowVideoActivity) Host.follow();
		toast("视频下载失败");
		assertEquals(View.GONE, lost.findViewById(R.id.loading_layout).getVisibility());

		CallVideoActivity hangUp = ring(her, video);
		// After hanging up, the answer button starts nothing. The cancellation is stored locally
		// as "[视频已取消]".
		hangUp.findViewById(R.id.layoutGuaDuan).performClick();
		hangUp.findViewById(R.id.layoutJieTing).performClick();
		assertNull(Host.started());
		assertEquals("视频已挂断", ShadowToast.getTextOfLatestToast());
		assertEquals("[视频已取消]", new DbDataOperation(hangUp).getChatList(her, MainApplication.mUid, 50).get(0).getmsg_content());

		CallVideoActivity missed = ring(her, video);
		// Left unanswered for 20 s, the call screen closes on its own.
		Host.pass(20000);
		assertTrue(missed.isFinishing());
		assertEquals("视频已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void giftListIsAskedAgainAfterAFailureNotAtOnce() throws Exception {
		int[] asked = new int[1];
		// Port 0 lets the system pick a free port; every request answers 503 and only `giftList`
		// requests are counted.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // the server fails every call
		failing.createContext("/", x -> {
			if (x.getRequestURI().toString().contains("ac=giftList")) asked[0]++;
			x.sendResponseHeaders(503, -1);
			x.close();
		});
		failing.start();
		Host.open(LoginActivity.class, null).findViewById(R.id.login_btn_login).performClick();
		Host.follow().findViewById(R.id.btn_men).performClick();
		Intent[] main = new Intent[1];
		Host.waitUntil(() -> (main[0] = Host.started()) != null);
		// Switched after login and before `MainActivity` opens, so only the main screen's requests
		// reach the failing server.
		System.setProperty("api.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/adr/");
		Host.open(MainActivity.class, main[0]);
		Host.waitUntil(() -> asked[0] >= 1);
		// A second request gets one second to appear, and the count must still be 1 afterwards.
		Host.waitUntil(() -> asked[0] > 1, 1000);
		assertEquals(1, asked[0]);
		Host.pass(5000);
		// Only after 5 s more does exactly one retry arrive.
		Host.waitUntil(() -> asked[0] == 2);
		failing.stop(0);
	}
}
