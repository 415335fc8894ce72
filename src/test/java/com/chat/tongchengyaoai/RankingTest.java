/*
 * Tests the first tab of `MainActivity`: the nearby list with its filter dialog, the two top
 * lists, search, and the greeting screen. Users are registered on the server through `call()`,
 * placed in the phone's own province and city or in a named one. The helpers then reach into the
 * tab's list views. `rows` unwraps the list's adapter and `row` builds a fresh view for an item,
 * so checks read the bound data directly. Tests compare what the rows show and which intents taps
 * start with what was registered.
 */
package com.chat.tongchengyaoai;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.chat.tongchengyaoai.activity.HelloActivity;
import com.chat.tongchengyaoai.activity.LoginActivity;
import com.chat.tongchengyaoai.activity.MainActivity;
import com.chat.tongchengyaoai.activity.SearchActivity;
import com.chat.tongchengyaoai.activity.SearchDataActivity;
import com.chat.tongchengyaoai.activity.UserInfoActivity;
import com.chat.tongchengyaoai.bean.RankingEntity;
import com.chat.tongchengyaoai.bean.TopItemEntity;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first tab (附近 with its 筛选, 排行榜), search, and the greeting screen. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest extends Host {

	/** A woman of 30 who registers on her own phone; returns her uid. */
	private static String woman(String name, String prov, String city) throws Exception {
		// `birth` is sent as 30, and the rows below show 30岁 for these women.
		return call("user", "registerNew", "sex", "2", "birth", "30", "nickname", name, "province", prov, "city", city).getJSONObject("data").getString("uid");
	}

	/** A woman registered where this phone is, placed as the app's registration places it. */
	private static String neighbour(String name) throws Exception {
		// Concatenating with "" turns the stored province and city into strings, whatever type
		// they hold.
		return woman(name, "" + MainApplication.mProvince, "" + MainApplication.mCity);
	}

	private static View tab(MainActivity main) {
		return main.findViewById(R.id.frag_ranking);
	}

	private static ListView nearList(MainActivity main) {
		return tab(main).findViewById(R.id.toptabcontentd_1).findViewById(R.id.Ranking_listcontent);
	}

	private static BaseAdapter rows(ListView l) {
		// The list carries header or footer views, so its adapter is a `HeaderViewListAdapter`.
		// Unwrapping it gives counts and items of the data rows alone.
		return (BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListView l, int i) {
		// A fresh view with no convertView is built each time, so it reflects the row's current
		// data, e.g. a hello button that has just turned to 已招呼.
		return rows(l).getView(i, null, l);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same uptime, at x 100 and the given y.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	/** Opens 筛选 and taps the given options and button. */
	private static void filter(MainActivity main, int... ids) {
		tab(main).findViewById(R.id.ll_right_action).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Taps are made in the order given, so the last id is normally the dialog's button.
		for (int id : ids) d.findViewById(id).performClick();
	}

	/** Waits for the list that replaced old to fill, and returns it. */
	private static ListView newList(MainActivity main, ListView old) throws Exception {
		// A filter replaces the list view object, so this waits for a different object that has
		// rows, not merely for new rows.
		Host.waitUntil(() -> nearList(main) != old && rows(nearList(main)).getCount() > 0);
		return nearList(main);
	}

	private static ListView shownTop(MainActivity main) {
		ViewGroup c = tab(main).findViewById(R.id.toptabcontent);
		// Returns the first visible child of the top-list container, or null while none shows.
		for (int i = 0; i < c.getChildCount(); i++) if (c.getChildAt(i).getVisibility() == View.VISIBLE) return (ListView) c.getChildAt(i);
		return null;
	}

	@Test
	public void nearbyListRefreshesAndLoadsMore() throws Exception {
		// 11 neighbours: the first page shows 10 and loading more adds the rest.
		for (int i = 0; i < 11; i++) neighbour("附近" + i);
		MainActivity main = registerAsMan();
		ListView list = nearList(main);
		Host.waitUntil(() -> rows(list).getCount() == 10);
		for (int i = 0; i < 10; i++) assertEquals("♀", text(row(list, i), R.id.tv_item_sex));
		more(list);
		Host.waitUntil(() -> rows(list).getCount() > 10);
		// Drags from y 10 to 400 in steps of 20; the refresh brings the list back to the first
		// page of 10.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 20; y <= 400; y += 20) touch(list, MotionEvent.ACTION_MOVE, y);
		touch(list, MotionEvent.ACTION_UP, 400);
		Host.waitUntil(() -> rows(list).getCount() == 10);
	}

	@Test
	public void filterDialogChangesTheNearbyList() throws Exception {
		MainActivity main = signIn("1006", "pass1006", 1);
		ListView women = nearList(main);
		Host.waitUntil(() -> rows(women).getCount() > 0);
		assertEquals("晴天", text(row(women, 0), R.id.user_item_tv_nickname));
		// Selects men, zone 0 and option 2, then confirms; every row must then show ♂.
		filter(main, R.id.rs_sex_1, R.id.rs_zone_0, R.id.rs_on_2, R.id.bnt_ok);
		ListView men = newList(main, women);
		assertEquals("小明", text(row(men, 0), R.id.user_item_tv_nickname));
		assertEquals("阿杰", text(row(men, 1), R.id.user_item_tv_nickname));
		for (int i = 0; i < rows(men).getCount(); i++) assertEquals("♂", text(row(men, i), R.id.tv_item_sex));
		filter(main, R.id.rs_sex_2, R.id.rs_zone_1, R.id.bnt_buxian);
		// `bnt_buxian` leaves the same list object in place.
		assertSame(men, nearList(main));
		filter(main, R.id.bnt_ok);
		ListView again = newList(main, men);
		assertEquals("小明", text(row(again, 0), R.id.user_item_tv_nickname));
		// Confirming without new taps gives the men's list again with the same count, so the
		// choices tapped before `bnt_buxian` were not kept.
		assertEquals(rows(men).getCount(), rows(again).getCount());
	}

	@Test
	public void greetingFromARow() throws Exception {
		neighbour("招呼甲");
		neighbour("招呼乙");
		MainActivity main = registerAsMan();
		ListView list = nearList(main);
		Host.waitUntil(() -> rows(list).getCount() > 0);
		int a = -1, b = -1;
		for (int i = 0; i < rows(list).getCount(); i++)
			if (text(row(list, i), R.id.ranking_hello_button).equals("打招呼")) if (a < 0) a = i; else if (b < 0) b = i;
		String ua = ((RankingEntity) rows(list).getItem(a)).getUid(), ub = ((RankingEntity) rows(list).getItem(b)).getUid();
		// Cleared so that the wait sees this tap's toast, not an earlier one.
		ShadowToast.reset();
		row(list, a).findViewById(R.id.ranking_hello_button).performClick();
		Host.waitUntil(() -> "等待TA的回复吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已招呼", text(row(list, a), R.id.ranking_hello_button));
		// The greeting is also stored locally for the current uid.
		assertTrue(DbDataOperation.isExistuserid(new DbDataOperation(main).getisHelloMsg(MainApplication.mUid), ua));
		// The second woman is greeted on the server directly, so the app's tap must find it
		// already done.
		assertTrue(call("messageGold", "poke", "uid", MainApplication.mUid, "hash", MainApplication.mHash, "puid", ub).getBoolean("status"));
		row(list, b).findViewById(R.id.ranking_hello_button).performClick();
		Host.waitUntil(() -> "你已经打过招呼了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void avatarOpensProfile() throws Exception {
		MainActivity main = registerAsMan();
		ListView list = nearList(main);
		Host.waitUntil(() -> rows(list).getCount() > 0);
		row(list, 0).findViewById(R.id.ranking_avatar_box).performClick();
		Intent next = Host.started();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((RankingEntity) rows(list).getItem(0)).getUid(), next.getStringExtra("UserUid"));
	}

	@Test
	public void turningThePhoneKeepsOneListPerTab() throws Exception {
		Host.open(LoginActivity.class, null).findViewById(R.id.login_btn_login).performClick();
		Host.follow().findViewById(R.id.btn_men).performClick();
		Intent[] next = new Intent[1];
		Host.waitUntil(() -> (next[0] = Host.started()) != null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		RuntimeEnvironment.setQualifiers("+land");
		// After turning to landscape each tab container must still hold exactly one list, not a
		// second one added on recreation.
		main.configurationChange();
		assertEquals(1, ((ViewGroup) tab(main.get()).findViewById(R.id.toptabcontentd_1)).getChildCount());
		assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.msgtabcontent)).getChildCount());
	}

	@Test
	public void topListsInRankOrder() throws Exception {
		MainActivity main = registerAsMan();
		tab(main).findViewById(R.id.movinglist_radiobtn).performClick();
		// The two top-list buttons exist only after the moving-list button has been tapped.
		Host.waitUntil(() -> tab(main).findViewById(R.id.nvlist_radiobtn) != null);
		ListView[] last = { null };
		for (int list : new int[] { R.id.nvlist_radiobtn, R.id.nanlist_radiobtn }) {
			tab(main).findViewById(list).performClick();
			Host.waitUntil(() -> shownTop(main) != null && shownTop(main) != last[0] && rows(shownTop(main)).getCount() > 1);
			ListView top = last[0] = shownTop(main);
			for (int i = 0; i < rows(top).getCount(); i++) {
				assertEquals(list == R.id.nvlist_radiobtn ? "♀" : "♂", text(row(top, i), R.id.moving_tv_item_sex));
				// From the fourth row on, the rank shows as i + 1; values must never rise from one
				// row to the next.
				if (i >= 3) assertEquals("" + (i + 1), text(row(top, i), R.id.tv_item_4_rank_1));
				if (i > 0) assertTrue(Integer.parseInt(text(row(top, i - 1), R.id.tv_item_4_mg)) >= Integer.parseInt(text(row(top, i), R.id.tv_item_4_mg)));
			}
			// The second row opens the profile of its `getYh_id`.
			row(top, 1).findViewById(R.id.rl_item_four).performClick();
			Intent next = Host.started();
			assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(((TopItemEntity) rows(top).getItem(1)).getYh_id(), next.getStringExtra("UserUid"));
		}
	}

	@Test
	public void searchListsPagesGreetsAndOpensProfile() throws Exception {
		MainActivity main = registerAsMan();
		Set<String> want = new HashSet<String>();
		// Eleven women of 30 in Hangzhou should be found; the man and the women of 27 and 33 must
		// be left out.
		for (int i = 0; i < 11; i++) want.add(woman("杭州" + i, "浙江", "杭州"));
		call("user", "registerNew", "sex", "1", "birth", "30", "nickname", "杭州男", "province", "浙江", "city", "杭州");
		call("user", "registerNew", "sex", "2", "birth", "27", "nickname", "杭州27", "province", "浙江", "city", "杭州");
		call("user", "registerNew", "sex", "2", "birth", "33", "nickname", "杭州33", "province", "浙江", "city", "杭州");
		tab(main).findViewById(R.id.ll_left_action).performClick();
		SearchActivity search = (SearchActivity) Host.follow();
		search.findViewById(R.id.bnt_women).performClick();
		search.findViewById(R.id.rl_dbage).performClick();
		Dialog age = ShadowDialog.getLatestDialog();
		ViewGroup from = age.findViewById(R.id.numberPicker), to = age.findViewById(R.id.numberPicker_right);
		// The taps on the two pickers are checked only through the result label, which must read
		// 28-32岁.
		for (int i = 0; i < 14; i++) from.getChildAt(2).performClick();
		for (int i = 0; i < 3; i++) to.getChildAt(2).performClick();
		age.findViewById(R.id.bnt_ok).performClick();
		assertEquals("28-32岁", text(search.getWindow().getDecorView(), R.id.tv_agetext));
		search.findViewById(R.id.rl_dbcity).performClick();
		Host.waitUntil(() -> ShadowDialog.getLatestDialog() != age && ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker) != null);
		Dialog city = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 3; i++) ((ViewGroup) city.findViewById(R.id.numberPicker)).getChildAt(2).performClick();
		city.findViewById(R.id.bnt_ok).performClick();
		assertEquals("浙江-杭州", text(search.getWindow().getDecorView(), R.id.iv_dizhi));
		search.findViewById(R.id.rl_dbcity).performClick();
		Host.waitUntil(() -> ShadowDialog.getLatestDialog() != city && ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker) != null);
		// Cancelling the second city dialog keeps the city chosen before.
		ShadowDialog.getLatestDialog().cancel();
		assertEquals("浙江-杭州", text(search.getWindow().getDecorView(), R.id.iv_dizhi));
		search.findViewById(R.id.search_button).performClick();
		SearchDataActivity found = (SearchDataActivity) Host.follow();
		ListView list = found.findViewById(R.id.Ranking_listcontent);
		Host.waitUntil(() -> rows(list).getCount() == 10);
		more(list);
		Host.waitUntil(() -> rows(list).getCount() > 10);
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < rows(list).getCount(); i++) shown.add(((RankingEntity) rows(list).getItem(i)).getUid());
		assertEquals(want, shown);
		// Both pages together hold exactly the 11 wanted uids and nothing else.
		assertEquals(11, rows(list).getCount());
		for (int i = 0; i < 11; i++) assertEquals("30岁杭州", text(row(list, i), R.id.tv_item_age) + text(row(list, i), R.id.tv_city));
		ShadowToast.reset();
		row(list, 0).findViewById(R.id.ranking_hello_button).performClick();
		Host.waitUntil(() -> "等待TA的回复吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已招呼", text(row(list, 0), R.id.ranking_hello_button));
		row(list, 1).findViewById(R.id.ranking_avatar_box).performClick();
		Intent next = Host.started();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((RankingEntity) rows(list).getItem(1)).getUid(), next.getStringExtra("UserUid"));
	}

	@Test
	public void helloScreenGreetsEveryone() throws Exception {
		registerAsMan();
		String avatar = System.getProperty("standin.url") + "/img/ffcc66/h.png";
		JSONArray hello = new JSONArray();
		for (String name : new String[] { "问候甲", "问候乙" })
			hello.put(new JSONObject().put("uid", woman(name, "四川", "成都")).put("city", "成都").put("age", 30).put("avatar", avatar));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelloActivity.class).putExtra("jsonhello", hello.toString());
		HelloActivity first = Host.open(HelloActivity.class, intent);
		assertEquals("30岁 成都", text(first.getWindow().getDecorView(), R.id.iv_2_city));
		first.findViewById(R.id.Reg_10_button).performClick();
		Host.waitUntil(() -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));
		MainActivity main = (MainActivity) Host.follow();
		// After greeting everyone the main screen opens on the message tab, and both greetings are
		// stored locally.
		assertEquals("tab_msg", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		for (int i = 0; i < 2; i++)
			assertTrue(DbDataOperation.isExistuserid(new DbDataOperation(main).getisHelloMsg(MainApplication.mUid), hello.getJSONObject(i).getString("uid")));
		// A second run on the same day only toasts that the day's greetings are used up, and still
		// goes on to the main screen.
		Host.open(HelloActivity.class, intent).findViewById(R.id.Reg_10_button).performClick();
		Host.waitUntil(() -> "今天的招呼已经打完啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), Host.started().getComponent().getClassName());
	}
}
