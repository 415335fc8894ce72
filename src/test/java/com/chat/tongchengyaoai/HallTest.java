package com.chat.tongchengyaoai;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.chat.tongchengyaoai.activity.LoginActivity;
import com.chat.tongchengyaoai.activity.MainActivity;
import com.chat.tongchengyaoai.activity.StartActivity;
import com.chat.tongchengyaoai.fragment.TagHall;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.view.ViewFlow;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hall tab (broadcasts, games, live rooms) and the video tab. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void install() throws Exception {
		Host.freshInstall();
	}

	private MainActivity registerAsMan() throws Exception {
		LoginActivity login = Host.open(LoginActivity.class, null);
		login.findViewById(R.id.login_btn_login).performClick();
		Host.follow().findViewById(R.id.btn_men).performClick();
		return (MainActivity) Host.follow();
	}

	/** A seeded user signs in through a stored account row. */
	private MainActivity signIn(String uid, String password) throws Exception {
		new DbDataOperation(RuntimeEnvironment.getApplication()).insertToReg(1, 1, uid, uid, password, "", 0, 1, 1, 1, 1, 0, 23, 0, null, 3, null);
		Host.grant(Host.open(StartActivity.class, null));
		return (MainActivity) Host.follow();
	}

	private TagHall hall(MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab_hall");
		return (TagHall) main.getFragmentManager().findFragmentById(R.id.frag_hall);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Another user's phone: a plain HTTP call as CallWebApi builds it. */
	private static JSONObject call(String module, String ac, String... params) throws Exception {
		StringBuilder url = new StringBuilder(System.getProperty("api.url") + module + ".php?ac=" + ac);
		for (int i = 0; i < params.length; i += 2) url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	private static String hash(String uid, String password) throws Exception {
		return call("user", "login", "nickname", uid, "password", password).getJSONObject("data").getString("hash");
	}

	@Test
	public void broadcastListNewestFirstAndTopBannerTurns() throws Exception {
		call("broad", "postBroad", "uid", "1007", "hash", hash("1007", "pass1007"), "option", "104", "top", "1");
		MainActivity main = registerAsMan();
		View broad = hall(main).Broadfragment.getView();
		ListView list = broad.findViewById(R.id.xListView);
		Host.waitUntil(() -> list.getAdapter().getCount() > 1);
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
		assertTrue(flow.getAdapter().getCount() > 1);
		assertEquals(flow.getAdapter().getCount(), dots[0]);
		Host.pass(3000);
		assertNotEquals("找个人一起健身", text(flow, R.id.tv_content));
	}
}
