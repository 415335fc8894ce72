/*
 * Drives the messages tab, the chat screen and push handling, with seeded users acting as other
 * phones through direct server calls: greetings, gifts, follows, visits and posts. The phone side
 * is modelled by hand: registered() runs the services the app started, restart() destroys them and
 * relaunches from StartActivity, and push() delivers a push. Tests then wait for what reaches the
 * local chat database through DbDataOperation, the tab's badge and rows, the chat list, dialogs,
 * toasts and notifications. Order matters: after restart() nothing fetches until runServices() is
 * called again.
 */
package com.chat.tongchengyaoai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.activity.GiftActivity;
import com.chat.tongchengyaoai.activity.MainActivity;
import com.chat.tongchengyaoai.activity.StartActivity;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.fragment.BroadList;
import com.chat.tongchengyaoai.fragment.TagHall;
import com.chat.tongchengyaoai.bean.BroadEntity;
import com.chat.tongchengyaoai.view.ViewFlow;
import com.chat.tongchengyaoai.bean.MsgEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The messages tab (messages, follows, visitors), the chat and pushes. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends Host {

	// ---- the host's part: another client of the stand-in server, the phone's services, the push service

	/** A seeded user signs in on another phone and greets uid; t picks the text as messageGold/poke does. */
	private static String greet(String from, String to, String t) throws Exception {
		// t selects which canned text the server sends; status must be true, and the returned mid
		// identifies the message.
		JSONObject r = call("messageGold", "poke", "uid", from, "hash", login(from), "puid", to, "t", t);
		assertTrue(r.getBoolean("status"));
		return r.getString("mid");
	}

	private static String login(String uid) throws Exception {
		// Seeded users have password pass plus their uid, except uid 1606, which has its own; the
		// uid is sent as the nickname.
		String pass = uid.equals("1606") ? "secret1606" : "pass" + uid;
		return call("user", "login", "nickname", uid, "password", pass).getJSONObject("data").getString("hash");
	}

	// ---- screens

	/** A new man registers, and the phone runs the services the app started. */
	private MainActivity registered() throws Exception {
		MainActivity main = registerAsMan();
		runServices();
		return main;
	}

	/** The app's process ends and the app starts again; its services are not yet running. */
	private MainActivity restart() throws Exception {
		// Destroying every recorded service and clearing the list models the process ending, so
		// later restarts do not destroy the same controllers again.
		for (ServiceController<?> s : services) s.destroy();
		services.clear();
		Host.grant(Host.open(StartActivity.class, null));
		return (MainActivity) Host.follow();
	}

	private static TextView badge() {
		// Tab index 2 is the messages tab; its tab_btn_msgnum view holds the unread total.
		return MainActivity.mainHost.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_btn_msgnum);
	}

	/** The list shown on the messages tab (messages, follows or visitors). */
	private static ListView shownList(Activity main) {
		// Host.pass(10) lets pending work run before the visible child of msgtabcontent is looked
		// up; returns null if none is visible.
		Host.pass(10);
		ViewGroup content = main.findViewById(R.id.msgtabcontent);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) return content.getChildAt(i).findViewById(R.id.xListView);
		return null;
	}

	/** Taps the messages tab, then the conversation's row; the phone tells the main screen that the user leaves it. */
	private static ChatActivity openChat(MainActivity main, String text) throws Exception {
		MainActivity.mainHost.getTabWidget().getChildTabViewAt(2).performClick();
		row(shownList(main), text).performClick();
		// MainActivity is told that the user leaves it before the chat is followed.
		InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(main);
		return (ChatActivity) Host.follow();
	}

	/** The row of the list that shows the text, once the phone has laid it out. */
	private static View row(ViewGroup list, String text) throws Exception {
		// A one-element array lets the lambda keep the match, and the last matching child wins.
		// Only children that have been laid out are searched, so rows scrolled out of view are not
		// found.
		View[] found = new View[1];
		Host.waitUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (Host.texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
			return found[0] != null;
		});
		return found[0];
	}

	/** The unread count the row shows, null if none. */
	private static String num(View row) {
		TextView n = row.findViewById(R.id.tv_num);
		return n.getVisibility() == View.VISIBLE ? n.getText().toString() : null;
	}

	private static ArrayList<MsgEntity> chat(String puid) {
		// Reads up to 200 stored messages between puid and the signed-in uid from the local
		// database.
		return new DbDataOperation(RuntimeEnvironment.getApplication()).getChatList(puid, MainApplication.mUid, 200);
	}

	// ---- the jobs

	@Test
	public void greetingIsFetchedStoredAcknowledgedAndCounted() throws Exception {
		registered();
		String me = MainApplication.mUid;
		// The greeting waits on the server until the restarted app runs its services and fetches
		// it.
		greet("1005", me, "");
		MainActivity main = restart();
		runServices();
		Host.waitUntil(() -> chat("1005").size() == 1);
		assertEquals("一起去旅游吧", chat("1005").get(0).getmsg_content());
		MainActivity.mainHost.getTabWidget().getChildTabViewAt(2).performClick();
		Host.waitUntil(() -> "1".equals(badge().getText().toString()));
		// The second greeting is fetched by a pull-down on the list, not by a push.
		greet("1005", me, "poke");
		pullDown(shownList(main));
		Host.waitUntil(() -> chat("1005").size() == 2);
		assertEquals("你好，可以认识一下吗？", chat("1005").get(1).getmsg_content());
		// The conversation row shows 2 unread and the badge matches.
		Host.waitUntil(() -> "2".equals(num(row(shownList(main), "你好，可以认识一下吗？"))));
		assertEquals("2", badge().getText().toString());
		// The server's unread list for the uid empties once the app has fetched the messages.
		Host.waitUntil(() -> call("messageGold", "readMsg", "uid", me).getJSONArray("data").length() == 0);
		// After another restart, with no services running, the badge still shows 2, so the count
		// comes from local storage.
		restart();
		assertEquals("2", badge().getText().toString());
	}

	@Test
	public void openingTheConversationShowsItInOrderAndReadsIt() throws Exception {
		registered();
		String me = MainApplication.mUid;
		String[] keys = { "poke", "invite", "inviteAlbum", "tips" };
		ArrayList<String> sent = new ArrayList<String>();
		String hash = login("1005");
		// 201 greetings cycling through four texts plus one gift make 202 messages, of which the
		// first fetch stores 50.
		for (int i = 0; i < 201; i++) sent.add(call("messageGold", "poke", "uid", "1005", "hash", hash, "puid", me, "t", keys[i % 4]).getString("mid"));
		assertTrue(call("giftGold", "giveGift", "uid", "1005", "hash", hash, "puid", me, "giftid", "1").getBoolean("status"));
		MainActivity main = restart();
		runServices();
		Host.waitUntil(() -> chat("1005").size() == 50);
		MainActivity.mainHost.getTabWidget().getChildTabViewAt(2).performClick();
		for (int n : new int[] { 100, 150, 200, 202 }) { // each pull fetches the next 50
			pullDown(shownList(main));
			Host.waitUntil(() -> new DbDataOperation(main).getMsg().stream().filter(m -> m.getto_id().equals("1005")).count() == n);
		}
		Host.waitUntil(() -> "202".equals(num(row(shownList(main), "[礼物]玫瑰"))));
		ChatActivity c = openChat(main, "[礼物]玫瑰");
		ListView list = c.findViewById(R.id.chat_list);
		assertEquals(200, list.getAdapter().getCount()); // the newest 200 of 202
		// The newest 200 drop the two oldest greetings, so item i is sent[i + 2] for the 199
		// greetings, and the gift is item 199.
		for (int i = 0; i < 199; i++) assertEquals(sent.get(i + 2), ((MsgEntity) list.getAdapter().getItem(i)).getmsg_id());
		// Scrolling to the last item lays out the gift row so its picture can be checked.
		list.setSelection(199);
		assertEquals(View.VISIBLE, row(list, "玫瑰").findViewById(R.id.chat_item_pic).getVisibility());
		// Opening the chat marks every stored message read, hides the badge and clears the row's
		// count.
		for (MsgEntity m : chat("1005")) assertEquals(1, m.getis_readed());
		Host.waitUntil(() -> badge().getVisibility() == View.GONE);
		Host.waitUntil(() -> num(row(shownList(main), "[礼物]玫瑰")) == null);
	}

	@Test
	public void chatPushShowsInTheOpenChatAndOthersRaiseTheBadge() throws Exception {
		MainActivity main = registered();
		String me = MainApplication.mUid;
		greet("1005", me, "poke");
		// A push for the first greeting creates the conversation, which is then opened.
		push("阿杰", "1005");
		ChatActivity c = openChat(main, "你好，可以认识一下吗？");
		greet("1005", me, "invite");
		// While that chat is open, a push from the same sender shows in its list and the badge
		// stays hidden; a push from another sender raises the badge to 1.
		push("阿杰", "1005");
		assertNotNull(row(c.findViewById(R.id.chat_list), "你还没有头像哦，上传一张让大家认识你吧"));
		assertEquals(View.GONE, badge().getVisibility());
		greet("1006", me, "poke");
		push("大伟", "1006");
		Host.waitUntil(() -> "1".equals(badge().getText().toString()));
	}

	@Test
	public void longPressCopiesOrDeletesAMessage() throws Exception {
		MainActivity main = registered();
		greet("1005", MainApplication.mUid, "poke");
		greet("1005", MainApplication.mUid, "invite");
		push("阿杰", "1005");
		ListView list = openChat(main, "你还没有头像哦，上传一张让大家认识你吧").findViewById(R.id.chat_list);
		row(list, "你好，可以认识一下吗？").findViewById(R.id.chat_item_bubble).performLongClick();
		Host.pass(10);
		// ll_text_copy puts the bubble's text on the clipboard with a toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_text_copy).performClick();
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("你好，可以认识一下吗？", cm.getPrimaryClip().getItemAt(0).getText().toString());
		row(list, "你好，可以认识一下吗？").findViewById(R.id.chat_item_bubble).performLongClick();
		Host.pass(10);
		// Removing drops the message from both the list and the local database, leaving one of the
		// two.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_text_remove).performClick();
		Host.pass(10);
		assertFalse(Host.texts(list).contains("你好，可以认识一下吗？"));
		assertEquals(1, chat("1005").size());
	}

	@Test
	public void giftFromTheChat() throws Exception {
		MainActivity main = registered();
		String me = MainApplication.mUid;
		greet("1005", me, "poke");
		push("阿杰", "1005");
		ChatActivity c = openChat(main, "你好，可以认识一下吗？");
		// The gift list reaches the application object some time after the chat opens, so the test
		// waits for it before tapping the gift button.
		Host.waitUntil(() -> ((MainApplication) c.getApplication()).mGiftListData.size() > 0);
		byText(c.getWindow().getDecorView(), "送礼物").performClick();
		Intent toGift = Host.started();
		// The gift screen is started for a result; it is run directly and its result relayed back
		// to the chat.
		GiftActivity g = Host.open(GiftActivity.class, toGift);
		give(g, "香水");
		// The first gift is refused for lack of gold; the other costs the sender 10 silver and
		// adds 1 credit to the receiver.
		Host.waitUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
		int silver = call("user", "mySpaceGold", "uid", me).getJSONObject("data").getInt("silver");
		int credit = member("1005").getInt("credit");
		give(g, "玫瑰");
		Host.waitUntil(() -> g.isFinishing());
		shadowOf(c).receiveResult(toGift, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		ListView list = c.findViewById(R.id.chat_list);
		list.setSelection(1);
		assertEquals(View.VISIBLE, row(list, "玫瑰").findViewById(R.id.chat_item_pic).getVisibility());
		assertEquals(silver - 10, call("user", "mySpaceGold", "uid", me).getJSONObject("data").getInt("silver"));
		assertEquals(credit + 1, member("1005").getInt("credit"));
	}

	/** Taps the gift, then 赠送 in its dialog. */
	private static void give(GiftActivity g, String name) throws Exception {
		row(g.findViewById(R.id.pListView), name).findViewById(R.id.gift_item_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_ok).performClick();
	}

	private static View byText(View v, String text) {
		// Depth-first search returning the first TextView whose text equals the given one exactly,
		// or null.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	@Test
	public void followsAndVisitors() throws Exception {
		MainActivity main = registered();
		String me = MainApplication.mUid, hash = MainApplication.mHash;
		// The new account follows two seeded users; then 11 newly registered women and seeded user
		// 1007 each visit its space.
		for (String uid : new String[] { "1005", "1006" }) call("misc", "addFocus1", "uid", me, "hash", hash, "puid", uid);
		for (int i = 0; i < 11; i++) {
			JSONObject v = call("user", "registerNew", "sex", "2", "nickname", "访客" + i).getJSONObject("data");
			call("user", "spaceGold", "uid", v.getString("uid"), "hash", v.getString("hash"), "puid", me);
		}
		call("user", "spaceGold", "uid", "1007", "hash", login("1007"), "puid", me);
		MainActivity.mainHost.getTabWidget().getChildTabViewAt(2).performClick();
		main.findViewById(R.id.focuslist_radiobtn).performClick();
		ListView follows = shownList(main);
		row(follows, "大伟").findViewById(R.id.message_rowlist_layout).performLongClick();
		// bnt_buxian cancels the removal and the row stays; bnt_ok removes it, and the server then
		// lists only 1005.
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_buxian).performClick();
		assertNotNull(row(follows, "大伟"));
		row(follows, "大伟").findViewById(R.id.message_rowlist_layout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_ok).performClick();
		Host.waitUntil(() -> !Host.texts(follows).contains("大伟"));
		JSONObject left = call("user", "myFocus", "uid", me).getJSONArray("data").getJSONObject(0);
		assertEquals("1005", left.getString("uid"));
		row(follows, "阿杰").findViewById(R.id.message_rowlist_layout).performClick();
		assertEquals("1005", Host.started().getStringExtra("UserUid"));
		Host.offline();
		// An offline removal still drops the row from the list.
		row(follows, "阿杰").findViewById(R.id.message_rowlist_layout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_ok).performClick();
		Host.waitUntil(() -> !Host.texts(follows).contains("阿杰"));
		online();
		main.findViewById(R.id.friendslist_radiobtn).performClick();
		ListView visitors = shownList(main);
		row(visitors, "小明").findViewById(R.id.message_rowlist_layout).performClick();
		Intent profile = Host.started();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("1007", profile.getStringExtra("UserUid"));
		Host.offline();
		// Loading more offline fails with a toast; online the adapter reaches 12 visitors plus 2
		// more items it counts.
		Host.more(visitors);
		toast("获取数据连接失败");
		online();
		Host.more(visitors);
		Host.waitUntil(() -> visitors.getAdapter().getCount() == 12 + 2);
	}

	/** The credit the server holds for uid and the one the me tab shows are the same. */
	private static boolean creditShown(MainActivity main, String uid) throws Exception {
		TextView shown = main.getFragmentManager().findFragmentById(R.id.frag_me).getView().findViewById(R.id.tv_integral);
		// Compares as text: the tab's tv_integral against the server's credit for uid.
		return shown.getText().toString().equals("" + call("user", "mySpaceGold", "uid", uid).getJSONObject("data").getInt("credit"));
	}

	@Test
	public void pushTitles() throws Exception {
		MainActivity main = registered();
		String me = MainApplication.mUid, hash = login("1005");
		MainActivity.mainHost.setCurrentTabByTag("tab_hall");
		TagHall hall = (TagHall) main.getFragmentManager().findFragmentById(R.id.frag_hall);
		hall.GameRadioBtn.performClick();
		String game = shownGame("大伟", "2");
		hall.GBRadioBtn.performClick();
		Host.waitUntil(() -> !BroadList.mListData.isEmpty() && BroadList.mListData.get(0).getbuid().equals(me));

		// After a new post, push type 3 puts that post at the head of BroadList.mListData.
		call("broad", "postBroad", "uid", "1005", "hash", hash, "option", "104", "top", "0");
		push("3", "1005");
		Host.waitUntil(() -> BroadList.mListData.get(0).getbuid().equals("1005"));
		call("broad", "postBroad", "uid", "1005", "hash", hash, "option", "103", "top", "1");
		ViewFlow flow = main.findViewById(R.id.viewflow);
		// After a top post, push type 2 shows it first in the ViewFlow.
		push("2", "1005");
		Host.waitUntil(() -> flow.getAdapter() != null && "晚上约饭，我请客".equals(((BroadEntity) flow.getAdapter().getItem(0)).getbcontent()));
		String pic = call("giftGold", "giftList").getJSONArray("data").getJSONObject(0).getString("pic");
		// Push type 4 carries the gift's picture, name and content, and the content shows on the
		// hall.
		push("4", "1005", "filepath", pic, "giftname", "玫瑰", "content", "送出了玫瑰");
		assertTrue(Host.texts(main.findViewById(R.id.frag_hall)).contains("送出了玫瑰"));
		push("5", "1005");
		assertNotNull(((ImageView) main.findViewById(R.id.ivship)).getDrawable());
		push("6", "1005");
		// After push type 6 and Host.pass(5000), the cloud view is gone.
		Host.pass(5000);
		assertEquals(View.GONE, main.findViewById(R.id.cloud).getVisibility());
		for (String t : new String[] { "8", "7" }) {
			call("giftGold", "giveGift", "uid", "1005", "hash", hash, "puid", me, "giftid", "1");
			// For push types 8 and 7, a gift first makes the server's credit differ from the
			// tab's, and the push brings the tab up to date.
			assertFalse(creditShown(main, me));
			push(t, "1005");
			Host.waitUntil(() -> creditShown(main, me));
		}
		call("game", "applyGame", "uid", "1005", "hash", hash, "id", game, "result", "1");
		push("1", "1006");
		shownGame("大伟", "2");

		View banner = main.findViewById(R.id.msgQuenView);
		// Push type 9 shows a banner; lineyes opens a chat with 1006 and hides it, lineno only
		// hides it.
		push("9", "1006");
		assertEquals("大伟", ((TextView) banner.findViewById(R.id.line_user_name)).getText().toString());
		banner.findViewById(R.id.btn_lineyes).performClick();
		assertEquals("1006", Host.started().getStringExtra("toChatUserUid"));
		assertEquals(View.GONE, banner.getVisibility());
		push("9", "1006");
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.findViewById(R.id.btn_lineno).performClick();
		assertEquals(View.GONE, banner.getVisibility());

		// Once the user has left the main screen, chat pushes become notifications, one per
		// sender; each opens a chat titled as its notification.
		InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(main);
		String[][] senders = { { "1003", "糖糖" }, { "1002", "晴天" } };
		for (String[] s : senders) {
			greet(s[0], me, "");
			push(s[1], s[0]);
		}
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(2, shown.size());
		for (Notification n : shown) {
			ChatActivity c = Host.open(ChatActivity.class, shadowOf(n.contentIntent).getSavedIntent());
			assertEquals(n.extras.getString(Notification.EXTRA_TITLE), ((TextView) c.findViewById(R.id.chat_title)).getText().toString());
		}
	}

	@Test
	public void customerServiceAnswersInTheChat() throws Exception {
		MainActivity main = registered();
		// Tab index 4 holds the customer-service entry.
		MainActivity.mainHost.getTabWidget().getChildTabViewAt(4).performClick();
		main.findViewById(R.id.ll_mine_kefu).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(main);
		ChatActivity c = (ChatActivity) Host.follow();
		greet("1606", MainApplication.mUid, "");
		// Customer service, uid 1606, answers while the chat is open, and the answer appears in
		// it.
		push("在线客服", "1606");
		assertNotNull(row(c.findViewById(R.id.chat_list), "您好，我是客服"));
	}
}
