/*
 * Tests the hall tab's broadcast, game and live-room lists and the video tab by driving real
 * screens under Robolectric against the local test server that Host starts. Most tests begin with
 * registerAsMan or signIn, switch tabs through the TabHost, and wait on the static list data
 * (BroadList.mListData, CQList.mListData) that the fragments fill from server replies. Other
 * users' actions and checks of server state go through Host.call, so each test compares what the
 * app shows with what the server holds. The private helpers find rows, press dialog buttons and
 * wait for toasts, and they read the latest dialog or toast, so the order of taps matters.
 */
package com.chat.tongchengyaoai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.chat.tongchengyaoai.activity.CQLogActivity;
import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.activity.LienListActivity;
import com.chat.tongchengyaoai.activity.LiveListActivity;
import com.chat.tongchengyaoai.activity.MainActivity;
import com.chat.tongchengyaoai.activity.PayWebViewActivity;
import com.chat.tongchengyaoai.activity.SendBroadcastActivity;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.activity.UserVideoActivity;
import com.chat.tongchengyaoai.bean.BroadEntity;
import com.chat.tongchengyaoai.fragment.BroadList;
import com.chat.tongchengyaoai.fragment.CQList;
import com.chat.tongchengyaoai.fragment.TagHall;
import com.chat.tongchengyaoai.fragment.TagVideo;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.view.ViewFlow;

import java.net.URL;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

/** The hall tab (broadcasts, games, live rooms) and the video tab. */
@RunWith(RobolectricTestRunner.class)
public class HallTest extends Host {

	/**
	 * Switches the tab first so the hall's views are shown, then looks the fragment up by its
	 * layout id.
	 */
	private TagHall hall(MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab_hall");
		return (TagHall) main.getFragmentManager().findFragmentById(R.id.frag_hall);
	}

	/**
	 * The adapter counts header rows before data rows, so the data position is shifted past them;
	 * a null convertView makes the adapter build a fresh row from the data as it is now.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Logs the seeded user in on the server, as another phone would, and returns the data.hash
	 * value that postBroad needs to accept a post for that uid.
	 */
	private static String hash(String uid, String password) throws Exception {
		return call("user", "login", "nickname", uid, "password", password).getJSONObject("data").getString("hash");
	}

	/** The pay page opens at the given URL, and the server's page there answers unpaid. */
	private static void assertPayPageUnpaid(String payUrl) throws Exception {
		// Host.follow takes the next started screen, so this must run right after the tap that
		// opens the pay page.
		Activity pay = Host.follow();
		assertTrue(pay instanceof PayWebViewActivity);
		String url = shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl();
		// The loaded URL must carry the current user's uid as its first query parameter; the
		// message argument shows the actual URL if the check fails.
		assertTrue(url, url.startsWith(payUrl + "?uid=" + MainApplication.mUid));
		assertTrue(fetch(url).contains("unpaid"));
	}

	/** The position of the first broadcast row that matches. */
	private static int find(Predicate<BroadEntity> p) {
		// Returns the first match in list order, so with the newest broadcast first it is the
		// newest match.
		for (int i = 0; i < BroadList.mListData.size(); i++) if (p.test(BroadList.mListData.get(i))) return i;
		throw new AssertionError("no such row");
	}

	/** The position of the game of that user and type that the server lists open now, once the list shows it. */
	private static int openGame(String nickname, String type) throws Exception {
		String game = shownGame(nickname, type);
		// shownGame has already waited until CQList.mListData holds this id, so the loop without a
		// bound always ends on it.
		for (int i = 0;; i++) if (CQList.mListData.get(i).gets_id().equals(game)) return i;
	}

	/**
	 * Reads the silver balance from the server rather than the app, so the opponent's balance can
	 * be checked.
	 */
	private static int silver(String uid) throws Exception {
		return call("user", "mySpaceGold", "uid", uid).getJSONObject("data").getInt("silver");
	}

	/** 应战 on a game row, a fist (0 none), then 确定; the toast it brings. */
	private static String accept(View row, int fist) throws Exception {
		// The button opens the fist dialog; ShadowDialog.getLatestDialog then returns that dialog,
		// since nothing else opens between the two lines.
		row.findViewById(R.id.btn_togame).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// With no fist chosen the app answers at once, so the latest toast is read without
		// waiting; with a fist, the toast only comes after the server replies.
		if (fist != 0) {
			d.findViewById(fist).performClick();
			return toastAfter(d.findViewById(R.id.bnt_ok));
		}
		d.findViewById(R.id.bnt_ok).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The grid scrolled to its end (dragging up) or top (dragging down), a finger drags over it and lets go. */
	private static void drag(GridView v, float from, float to) {
		// Selecting the last item (dragging up) or the first (dragging down) puts the grid at the
		// edge where a drag loads more or reloads; pass(100) lets the layout settle before the
		// touch.
		v.setSelection(to < from ? v.getCount() - 1 : 0);
		Host.pass(100);
		// The events go straight to onTouchEvent, 10 ms apart, with the finger going from y=from
		// to y=to at x=50; drag(grid, 400, 100) is a drag up at the grid's end.
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, from, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, to, 0));
	}

	/**
	 * Host.started returns the Intent without opening the screen, so a test can check the target
	 * class and extras.
	 */
	private static Intent tapped(View row, int id) {
		row.findViewById(id).performClick();
		return Host.started();
	}

	/** The latest dialog has that button with that text. */
	private static boolean dialogButton(int id, String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The id must be a TextView in that dialog; a null latest dialog or a missing view gives
		// false, so waitUntil keeps polling.
		return d != null && d.findViewById(id) instanceof TextView && label.equals(((TextView) d.findViewById(id)).getText().toString());
	}

	/** Waits for the toast that the server's reply brings. */
	private static String toastAfter(View button) throws Exception {
		// The count is taken before the click so that an earlier toast with the same text cannot
		// satisfy the wait.
		int shown = ShadowToast.shownToastCount();
		button.performClick();
		Host.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen was left and is shown again (a screen opened over it closed). */
	private static void back(MainActivity main) {
		// Pause then resume runs the screen's onResume again, which is where the lists in these
		// tests refresh.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
	}

	/** 发广播 in the hall, the second tag picked, paid in gold or silver. */
	private static SendBroadcastActivity sendScreen(TagHall hall, boolean gold) throws Exception {
		// The hall's right action opens the send screen; the tags arrive from the server, so the
		// wait must come before a tag can be clicked.
		hall.getView().findViewById(R.id.ll_right_action).performClick();
		SendBroadcastActivity send = (SendBroadcastActivity) Host.follow();
		ViewGroup tags = send.findViewById(R.id.fl_broadcast);
		Host.waitUntil(() -> tags.getChildCount() > 0);
		((CheckBox) send.findViewById(R.id.cb_bccheckbox)).setChecked(gold);
		// Child 1 is the second tag; the checkbox is set first so that the price shown and charged
		// is in the chosen currency.
		tags.getChildAt(1).performClick();
		return send;
	}

	/**
	 * User 1007 posts a top broadcast before the new user registers; the new user's own
	 * registration broadcast then lists first and 1007's second. The banner shows the top
	 * broadcast, and its indicator is drawn on a Canvas that counts drawCircle calls, one dot per
	 * page, so the dot count must equal the banner adapter's count. After 3000 ms of main-thread
	 * time the banner has moved to another page.
	 */
	@Test
	public void broadcastListNewestFirstAndTopBannerTurns() throws Exception {
		call("broad", "postBroad", "uid", "1007", "hash", hash("1007", "pass1007"), "option", "104", "top", "1");
		MainActivity main = registerAsMan();
		View broad = hall(main).Broadfragment.getView();
		ListView list = broad.findViewById(R.id.xListView);
		Host.waitUntil(() -> !BroadList.mListData.isEmpty() && BroadList.mListData.get(0).getbuid().equals(MainApplication.mUid));
		assertEquals(MainApplication.mUid, text(row(list, 0), R.id.user_item_tv_nickname));
		assertEquals("新人报到，欢迎来认识我", text(row(list, 0), R.id.tv_content));
		assertEquals("小明", text(row(list, 1), R.id.user_item_tv_nickname));
		assertEquals("找个人一起健身", text(row(list, 1), R.id.tv_content));
		ViewFlow flow = broad.findViewById(R.id.viewflow);
		Host.waitUntil(() -> flow.getChildCount() > 0);
		assertEquals("找个人一起健身", text(flow, R.id.tv_content));
		int[] dots = { 0 };
		broad.findViewById(R.id.viewflowindic).draw(new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float r, Paint p) {
				dots[0]++;
			}
		});
		// More than one page is needed, or the turn checked at the end could not happen.
		assertTrue(flow.getAdapter().getCount() > 1);
		assertEquals(flow.getAdapter().getCount(), dots[0]);
		Host.pass(3000);
		assertNotEquals("找个人一起健身", text(flow, R.id.tv_content));
	}

	/**
	 * Seeded user 1008 posts once in silver (-100) and once in gold (-10), with the balances
	 * checked in the app, on the server and on the me tab. The first post fails offline with no
	 * loading dialog left on screen, then succeeds once online. After the silver post the balance
	 * is below 100, so a second silver post is refused, and after the gold post a second gold post
	 * is refused too. Returning to the hall shows the new post first.
	 */
	@Test
	public void publishingInSilverThenGold() throws Exception {
		MainActivity main = signIn("1008", "pass1008", 1);
		// Starts the services the app asked for, so their work runs as it would on a phone.
		runServices();
		TagHall hall = hall(main);
		hall.getView().findViewById(R.id.ll_right_action).performClick();
		SendBroadcastActivity send = (SendBroadcastActivity) Host.follow();
		ViewGroup tags = send.findViewById(R.id.fl_broadcast);
		Host.waitUntil(() -> tags.getChildCount() > 0);
		assertEquals(4, tags.getChildCount());
		assertEquals("求美女聊天", ((TextView) tags.getChildAt(0)).getText().toString());
		assertEquals("-100银币", ((TextView) send.findViewById(R.id.tv_num)).getText().toString());
		// Saving with no tag picked is refused locally with a toast, before any server call.
		send.findViewById(R.id.btn_save).performClick();
		assertEquals("请选择要发送的内容！", ShadowToast.getTextOfLatestToast());
		int silver = MainApplication.mSilver, gold = MainApplication.mGold;
		tags.getChildAt(1).performClick();
		Host.offline();
		assertEquals("获取数据连接失败", toastAfter(send.findViewById(R.id.btn_save)));
		assertFalse(Host.loading());
		online();
		assertEquals("发布成功", toastAfter(send.findViewById(R.id.btn_save)));
		assertTrue(send.isFinishing());
		// 1008 pays 100 silver, as tv_num showed "-100银币" before the save.
		assertEquals(silver - 100, MainApplication.mSilver);
		send = sendScreen(hall, false);
		assertEquals("银币不足", toastAfter(send.findViewById(R.id.btn_save)));
		((CheckBox) send.findViewById(R.id.cb_bccheckbox)).setChecked(true);
		// Checking the box switches the price to gold, shown as "-10金币".
		assertEquals("-10金币", ((TextView) send.findViewById(R.id.tv_num)).getText().toString());
		assertEquals("发布成功", toastAfter(send.findViewById(R.id.btn_save)));
		assertEquals(gold - 10, MainApplication.mGold);
		JSONObject mine = call("user", "mySpaceGold", "uid", "1008").getJSONObject("data");
		assertEquals(MainApplication.mGold, mine.getInt("gold"));
		assertEquals(MainApplication.mSilver, mine.getInt("silver"));
		View me = main.getFragmentManager().findFragmentById(R.id.frag_me).getView();
		assertEquals(mine.getInt("gold") + " " + mine.getInt("silver"), text(me, R.id.tv_gold_money) + " " + text(me, R.id.tv_yb_num));
		send = sendScreen(hall, true);
		assertEquals("金币不足", toastAfter(send.findViewById(R.id.btn_save)));
		back(main);
		ListView list = hall.Broadfragment.getView().findViewById(R.id.xListView);
		// back(main) makes the hall refresh; 1008's newest post then shows as row 0 once the reply
		// arrives.
		Host.waitUntil(() -> "老王".equals(text(row(list, 0), R.id.user_item_tv_nickname)));
		assertEquals("周末一起看电影", text(row(list, 0), R.id.tv_content));
	}

	/**
	 * A broadcast row's parts open different screens, each with the row owner's uid in an extra:
	 * the avatar opens the profile, the nickname opens the send screen for an @ reply, btn_reg
	 * opens chat. Tapping one's own nickname only shows a toast. The vip row's button opens the
	 * VIP pay page. A video row opens the player; after the user confirms watching there and the
	 * server reports status 3 for that video, the row shows a gold pay button that opens the gold
	 * pay page.
	 */
	@Test
	public void rowPartsOpenTheirScreens() throws Exception {
		// Registering another user on the server puts a new broadcast from that uid into the hall
		// list.
		String other = call("user", "registerNew", "sex", "2", "nickname", "路人甲").getJSONObject("data").getString("uid");
		MainActivity main = signIn("1007", "pass1007", 1);
		ListView list = hall(main).Broadfragment.getView().findViewById(R.id.xListView);
		Host.waitUntil(() -> BroadList.mListData.stream().anyMatch(b -> b.getbuid().equals(other)));
		View reg = row(list, find(b -> b.getbuid().equals(other)));
		Intent i = tapped(reg, R.id.user_item_iv_avatar);
		assertEquals(UserInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(other, i.getStringExtra("UserUid"));
		i = tapped(reg, R.id.user_item_tv_nickname);
		assertEquals(SendBroadcastActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(other, i.getStringExtra("buid"));
		i = tapped(reg, R.id.btn_reg);
		assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(other, i.getStringExtra("toChatUserUid"));
		row(list, find(b -> b.getbuid().equals("1007"))).findViewById(R.id.user_item_tv_nickname).performClick();
		assertEquals("不能@自己", ShadowToast.getTextOfLatestToast());
		row(list, find(b -> b.getbtype().equals("vip"))).findViewById(R.id.btn_palyvip).performClick();
		assertPayPageUnpaid(MainApplication.mPayVipurl);
		// Picks 1001's newest broadcast that is not of type gift, taken here as the video row.
		int video = find(b -> b.getbuid().equals("1001") && !b.getbtype().equals("gift"));
		row(list, video).findViewById(R.id.btn_payvideo).performClick();
		Activity player = Host.follow();
		assertTrue(player instanceof UserVideoActivity);
		player.findViewById(R.id.video_icon).performClick();
		Host.waitUntil(() -> dialogButton(R.id.bnt_ok, "观看"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_ok).performClick();
		String vid = BroadList.mListData.get(video).getbvideoid();
		// The server's playGold status for this user and video is polled until it reads 3, the
		// state after which the row shows btn_palygold.
		Host.waitUntil(() -> call("videoGold", "playGold", "uid", "1007", "vid", vid).getInt("status") == 3);
		back(main);
		Host.waitUntil(() -> row(list, video).findViewById(R.id.btn_palygold).getVisibility() == View.VISIBLE);
		row(list, video).findViewById(R.id.btn_palygold).performClick();
		assertPayPageUnpaid(MainApplication.mPayGoldurl);
	}

	/**
	 * A new man accepts 大伟's type "2" game, betting 20 silver. With no fist chosen a toast asks
	 * for one; with a fist (stone) the game settles at once: the change is 0 or ±20, and the
	 * opponent's balance moves by the opposite amount. The same row accepted again is refused as
	 * already over, and 小明's type "1" game is refused for lack of gold.
	 */
	@Test
	public void gamesAcceptedWithAFist() throws Exception {
		MainActivity main = registerAsMan();
		TagHall hall = hall(main);
		hall.GameRadioBtn.performClick();
		Host.waitUntil(() -> hall.CQfragment.getView() != null);
		ListView list = hall.CQfragment.getView().findViewById(R.id.xListView);
		View row = row(list, openGame("大伟", "2"));
		assertEquals("赌注20银币", text(row, R.id.tv_content));
		assertEquals("请选择要出的拳！", accept(row, 0));
		int mine = MainApplication.mSilver, theirs = silver("1006");
		assertEquals("出拳成功，请等待结果", accept(row, R.id.rl_stone_action_layout));
		int won = MainApplication.mSilver - mine;
		// A draw leaves the balance as it was; a win or loss moves it by exactly the 20 silver
		// wager.
		assertTrue(won == 0 || Math.abs(won) == 20);
		assertEquals(-won, silver("1006") - theirs);
		assertEquals(MainApplication.mSilver, silver(MainApplication.mUid));
		assertEquals("这一局已经结束了", accept(row, R.id.rl_cloth_action_layout));
		assertEquals("金币不足", accept(row(list, openGame("小明", "1")), R.id.rl_scissors_action_layout));
	}

	/**
	 * After one game the record screen lists it with the title, a result that matches the balance
	 * change (胜 win, 负 loss, 平 draw) and the fist played. An offline pull-down shows the
	 * connection toast and leaves no record row on screen; pulling down again online brings the
	 * row back.
	 */
	@Test
	public void gameRecordsListTheGamesPlayed() throws Exception {
		MainActivity main = registerAsMan();
		TagHall hall = hall(main);
		hall.GameRadioBtn.performClick();
		Host.waitUntil(() -> hall.CQfragment.getView() != null);
		ListView games = hall.CQfragment.getView().findViewById(R.id.xListView);
		int mine = MainApplication.mSilver;
		accept(row(games, openGame("大伟", "2")), R.id.rl_stone_action_layout);
		int won = MainApplication.mSilver - mine;
		hall.getView().findViewById(R.id.ll_right_action).performClick();
		// While the games list shows, the hall's right action opens a screen whose bare_text opens
		// the game records.
		Host.follow().findViewById(R.id.bare_text).performClick();
		Activity log = Host.follow();
		assertTrue(log instanceof CQLogActivity);
		ListView list = log.findViewById(R.id.list_content);
		// The wait ends when the adapter holds more than its header and footer rows, that is, at
		// least one record.
		Host.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		View row = row(list, 0);
		assertEquals("猜拳 20银币", text(row, R.id.tv_cqlog_title));
		assertEquals(won > 0 ? "胜" : won < 0 ? "负" : "平", text(row, R.id.tv_cqlog_result));
		assertTrue(text(row, R.id.tv_content).startsWith("你出了石头，大伟出了"));
		Host.offline();
		pullDown(list);
		toast("连接失败");
		Host.pass(100);
		assertFalse(Host.texts(list).contains("猜拳"));
		online();
		pullDown(list);
		Host.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("猜拳 20银币", text(row(list, 0), R.id.tv_cqlog_title));
	}

	/**
	 * Seeded VIP 1005 opens the live list: offline it shows only the failure toast and no loading
	 * dialog. Online, the first page holds 10 rooms; one drag up at the end loads 2 more (12), a
	 * second finds nothing more and shows a toast, and a drag down at the top reloads the first
	 * 10. Tapping room 1's image opens a web page that the server serves for that room.
	 */
	@Test
	public void liveRoomsPageByPageAndAVipOpensOne() throws Exception {
		MainActivity main = signIn("1005", "pass1005", 1);
		// The VIP state comes from a server reply after sign-in, so the test waits for it before
		// opening the live list.
		Host.waitUntil(() -> MainApplication.mVip > 0);
		Host.offline();
		hall(main).Broadfragment.getView().findViewById(R.id.btn_live).performClick();
		Host.follow();
		toast("连接失败");
		assertFalse(Host.loading());
		online();
		hall(main).Broadfragment.getView().findViewById(R.id.btn_live).performClick();
		Activity live = Host.follow();
		assertTrue(live instanceof LiveListActivity);
		GridView grid = live.findViewById(R.id.pListView);
		Host.waitUntil(() -> grid.getAdapter().getCount() == 10);
		View room = grid.getAdapter().getView(0, null, grid);
		assertEquals("夜猫子电台", text(room, R.id.chatting_city_iv));
		assertEquals("1203观看", text(room, R.id.chatting_videonum));
		drag(grid, 400, 100);
		Host.waitUntil(() -> grid.getAdapter().getCount() == 12);
		int shown = ShadowToast.shownToastCount();
		drag(grid, 400, 100);
		Host.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("没有更多直播了", ShadowToast.getTextOfLatestToast());
		drag(grid, 100, 400);
		Host.waitUntil(() -> grid.getAdapter().getCount() == 10);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView).performClick();
		Activity page = Host.follow();
		assertTrue(page instanceof PayWebViewActivity);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(fetch(url).contains("直播间 5002"));
	}

	/**
	 * The video tab's three radio buttons each show one child fragment and hide the one shown
	 * before, with 100 ms after each click for the fragment change to run. The left action is
	 * hidden, the second left action opens the VIP pay page, and the right action opens the user's
	 * own profile.
	 */
	@Test
	public void videoTabListsVipAndOwnProfile() throws Exception {
		MainActivity main = registerAsMan();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab_video");
		TagVideo video = (TagVideo) main.getFragmentManager().findFragmentById(R.id.frag_video);
		video.HotRadioBtn.performClick();
		Host.pass(100);
		assertTrue(video.Hotfragment.isVisible() && video.Newfragment.isHidden());
		video.FlRadioBtn.performClick();
		Host.pass(100);
		assertTrue(video.Flfragment.isVisible() && video.Hotfragment.isHidden());
		video.NewRadioBtn.performClick();
		Host.pass(100);
		assertTrue(video.Newfragment.isVisible() && video.Flfragment.isHidden());
		assertEquals(View.GONE, video.getView().findViewById(R.id.ll_left_action).getVisibility());
		video.getView().findViewById(R.id.ll_left_action_1).performClick();
		assertPayPageUnpaid(MainApplication.mPayVipurl);
		Intent own = tapped(video.getView(), R.id.ll_right_action);
		assertEquals(UserInfoActivity.class.getName(), own.getComponent().getClassName());
		assertEquals(MainApplication.mUid, own.getStringExtra("UserUid"));
	}

	/**
	 * The hall's btn_lien and the me tab's ll_mine_xianxiayue both start LienListActivity.
	 */
	@Test
	public void offlineDatesOpenFromHallAndMeTab() throws Exception {
		MainActivity main = registerAsMan();
		Intent hallEntry = tapped(hall(main).Broadfragment.getView(), R.id.btn_lien);
		assertEquals(LienListActivity.class.getName(), hallEntry.getComponent().getClassName());
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab_me");
		Intent meEntry = tapped(main.getFragmentManager().findFragmentById(R.id.frag_me).getView(), R.id.ll_mine_xianxiayue);
		assertEquals(LienListActivity.class.getName(), meEntry.getComponent().getClassName());
	}

	/**
	 * Each radio button shows its own list fragment and hides the one before: the game tab then XS
	 * leaves CQ hidden and Fl visible, then GB hides Fl and shows the broadcasts.
	 */
	@Test
	public void hallTabsShowOnlyTheChosenList() throws Exception {
		TagHall hall = hall(registerAsMan());
		hall.GameRadioBtn.performClick();
		Host.pass(100);
		hall.XSRadioBtn.performClick();
		Host.pass(100);
		assertTrue(hall.CQfragment.isHidden() && hall.Flfragment.isVisible());
		hall.GBRadioBtn.performClick();
		Host.pass(100);
		assertTrue(hall.Flfragment.isHidden() && hall.Broadfragment.isVisible());
	}
}
