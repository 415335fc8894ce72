/*
 * Shared test base and helpers: the class starts the local test server once, and before each test
 * it drops the app's database and the started services, as a new install would. The app's server
 * addresses are read from the api.url and live.url system properties, so offline and online switch
 * the network by rewriting them, and online runs after every test. The helpers drive the main
 * looper (pass, waitUntil), open the screens the app starts (started, follow, grant), sign users
 * in, and act as other phones through plain HTTP calls (call, fetch, member, push).
 */
package com.chat.tongchengyaoai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import com.chat.tongchengyaoai.activity.LoginActivity;
import com.chat.tongchengyaoai.activity.MainActivity;
import com.chat.tongchengyaoai.activity.StartActivity;
import com.chat.tongchengyaoai.fragment.CQList;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.sqlite.XLOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part in tests and in the start command: the phone that runs the app's screens, and the other users'
 * phones that call the stand-in server. Test classes extend it: the server starts once, each test on a new install.
 */
public class Host {

	/**
	 * Runs once per test class, before any test in it.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/**
	 * Controllers of services started in an earlier test are dropped so they don't collect across
	 * tests.
	 */
	@Before
	public void install() throws Exception {
		services.clear();
		freshInstall();
	}

	/** The network comes back: the app's server settings point at the stand-in again. */
	@After
	public void online() {
		// Runs after every test as well as when a test calls it, so a test that goes offline
		// cannot leave the next one without a network.
		System.setProperty("api.url", System.getProperty("standin.url") + "/adr/");
		System.setProperty("live.url", System.getProperty("standin.url") + "/live/getLiveList.php");
	}

	/** The network drops for the app's calls: its server settings point at a closed port until online(). */
	public static void offline() {
		// Port 1 on the loopback address has nothing listening, so connections fail at once; call
		// and fetch read the same property, so they fail too while offline.
		System.setProperty("api.url", "http://127.0.0.1:1/adr/");
		System.setProperty("live.url", "http://127.0.0.1:1/live/getLiveList.php");
	}

	/** Whether the loading dialog (view_flipping_loading) shows now. */
	public static boolean loading() {
		// The loading dialog is recognized by holding a vw_loading_text view; dialogs that were
		// shown but are closed now do not count.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.vw_loading_text) != null) return true;
		return false;
	}

	/**
	 * Holds the controllers that runServices builds; install clears it before each test.
	 */
	protected static final ArrayList<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	/** Runs the services that the app started, as the phone does. */
	@SuppressWarnings("unchecked")
	public static void runServices() throws Exception {
		// Drains the queue of services the app started; each is built from its Intent's class name
		// and only created, with no start command delivered.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
			services.add(Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create());
	}

	/** Lets the real TabHost run: Robolectric's own shadow keeps the tabs out of the TabWidget (robolectric.properties). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Same purpose as RealTabHost, for the tab specs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * A new install in a new process: the tests of a class share one class loader, so the database helper that the
	 * app keeps as a static singleton is dropped and its file deleted.
	 */
	public static void freshInstall() throws Exception {
		// The singleton sits in the private static field instance, reached by reflection; it is
		// closed before being cleared so the database file can be deleted.
		Field f = XLOpenHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		if (f.get(null) != null) ((XLOpenHelper) f.get(null)).close();
		f.set(null, null);
		RuntimeEnvironment.getApplication().deleteDatabase("user.db");
	}

	/** Runs the main thread, its clock going with real time, until the condition holds; HTTP replies come from other threads. */
	public static boolean waitUntil(Callable<Boolean> condition, long ms) throws Exception {
		// Each round checks the condition first, then gives up past the deadline, then runs 20 ms
		// of main-thread time and sleeps 20 ms of real time, so replies from network threads can
		// arrive; a 15000 ms limit allows roughly 375 rounds.
		for (long end = System.currentTimeMillis() + ms; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) return false;
			pass(20);
		}
		return true;
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Fails the test instead of returning false.
		if (!waitUntil(condition, 15000)) throw new AssertionError("timed out");
	}

	/** Lets time pass on the main thread (delayed posts such as a splash delay). */
	public static void pass(long ms) {
		// Runs the tasks posted on the main looper whose time comes within ms of the looper's
		// clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Grants what the activity last asked for, if anything, and hands the answer back, as the phone does. */
	public static void grant(Activity a) {
		// Only the last request is granted; an activity that asked twice gets only the latest
		// answered.
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		if (r == null) return;
		shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
		// Every asked permission is answered as granted, in the order it was asked.
		int[] results = new int[r.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
	}

	/** The next screen that the app started, skipping the phone's own permission screens; null if none. */
	public static Intent started() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null && next.getComponent() == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next;
	}

	/** Waits for the next screen that the app starts and opens it, granting what it asks for (the host's part); null if none. */
	public static Activity follow(long ms) throws Exception {
		Intent[] next = new Intent[1];
		// The one-element array carries the Intent out of the lambda, since a lambda can only
		// capture effectively final locals.
		if (!waitUntil(() -> (next[0] = started()) != null, ms)) return null;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		Activity b = open(cls, next[0]);
		grant(b);
		return b;
	}

	public static Activity follow() throws Exception {
		Activity next = follow(15000);
		if (next == null) throw new AssertionError("no screen opened");
		return next;
	}

	/** A finger pulls the list down from its top and lets go. */
	public static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=10, moves to y=400 in 20-pixel steps a few ms apart, and lifts
		// at y=400 500 ms after the start; dispatchTouchEvent lets the list's own touch handling
		// and its header see the gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 400; y += 20) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Taps the list's 查看更多 footer: loads the next page. */
	public static void more(ListView l) {
		// The footer is the adapter's last item; the check fails the test unless its hint reads
		// 查看更多, so more cannot be used once the list is exhausted.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		if (!"查看更多".equals(((TextView) footer.findViewById(R.id.xlistview_footer_hint)).getText().toString())) throw new AssertionError("no more to load");
		footer.findViewById(R.id.xlistview_footer_hint).performClick();
	}

	/** The texts the screen shows. */
	public static String texts(View v) {
		StringBuilder s = new StringBuilder();
		// A hidden or gone view gives nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE) return "";
		// Each non-empty TextView adds its text and a newline, depth first, so
		// texts(list).contains(...) checks what is on screen.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	public static void shot(Activity a, String file) throws Exception {
		View v = a.getWindow().getDecorView();
		// createBitmap rejects a width or height of 0, so a screen not yet laid out still gets a
		// 1x1 image.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** A new user: the login button opens registration, and a man registers in one tap. */
	public static MainActivity registerAsMan() throws Exception {
		// With no stored account, the login button goes to registration, where btn_men completes
		// registration; the second follow opens the main screen that registration starts.
		open(LoginActivity.class, null).findViewById(R.id.login_btn_login).performClick();
		follow().findViewById(R.id.btn_men).performClick();
		return (MainActivity) follow();
	}

	/** A seeded user (server-data.txt) signs in through a stored account row at the start. */
	public static MainActivity signIn(String uid, String password, int sex) throws Exception {
		// Storing the account row before StartActivity opens lets it sign in with these
		// credentials without any typing.
		new DbDataOperation(RuntimeEnvironment.getApplication()).insertToReg(1, 1, uid, uid, password, "", 0, sex, 1, 1, 1, 0, 23, 0, null, 3, null);
		// The start screen's permission request is granted so that it can go on to the main
		// screen.
		grant(open(StartActivity.class, null));
		return (MainActivity) follow();
	}

	public static void toast(String text) throws Exception {
		// Waits until the latest toast has exactly this text; an older toast with the same text
		// already passes.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Another user's phone: one call to the stand-in server, the key/value pairs in a form body, as FinalHttp.post sends them. */
	public static JSONObject call(String module, String ac, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		// Each pair becomes &key=value with the value URL-encoded; call("user", "mySpaceGold",
		// "uid", "1007") sends "&uid=1007" to api.url + "user.php?ac=mySpaceGold".
		for (int i = 0; i < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.url") + module + ".php?ac=" + ac).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		// The reply body is read fully as UTF-8 and parsed as one JSON object.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** A page that the stand-in server serves. */
	public static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The id of the game of that user and type that the server lists open now, once the games list shows it (the list is kept between screens). */
	public static String shownGame(String nickname, String type) throws Exception {
		JSONArray open = call("game", "gameList").getJSONArray("data");
		String id = null;
		// When the server lists several matching games, the last one wins.
		for (int i = 0; i < open.length(); i++)
			if (open.getJSONObject(i).getString("nickname").equals(nickname) && open.getJSONObject(i).getString("type").equals(type)) id = open.getJSONObject(i).getString("id");
		// A copy that is effectively final so the lambda can use it; if no game matched, it is
		// null and the wait times out.
		String game = id;
		waitUntil(() -> CQList.mListData.stream().anyMatch(e -> e.gets_id().equals(game)));
		return game;
	}

	/** The server's card of a user, as another phone asks for it. */
	public static JSONObject member(String uid) throws Exception {
		// The server answers with an array; only its first card is used.
		return call("user", "getMemberInfo", "puid", uid).getJSONArray("data").getJSONObject(0);
	}

	/** A push about the user uid (a chat push unless the title is 1-9) handed to PushReceiver as the push service sends it. */
	public static void push(String title, String uid, String... more) throws Exception {
		JSONObject u = member(uid);
		// The extra carries the sender's card as the server knows it, then any extra key/value
		// pairs from more, which can override those fields.
		JSONObject extra = new JSONObject().put("uid", uid).put("nickname", u.getString("nickname")).put("avatar", u.getString("avatar"))
				.put("mvip", u.getInt("vip")).put("city", u.getString("city"));
		for (int i = 0; i < more.length; i += 2) extra.put(more[i], more[i + 1]);
		String payload = new JSONObject().put("title", title).put("content", "新消息").put("extra", extra).toString();
		Intent i = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Action 10001 and the payload as UTF-8 bytes are the extras the receiver reads; pass(10)
		// lets the broadcast reach it on the main looper.
		i.putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8"));
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		pass(10);
	}
}
