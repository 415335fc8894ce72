/*
 * Runs the launcher on the host with native graphics so the last screen can be drawn to an image,
 * after starting the server.
 */
package com.chat.tongchengyaoai;

import android.app.Activity;

import com.chat.tongchengyaoai.activity.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: runs the launcher activity on the host against the stand-in server, grants
 * what it asks for, follows the screens the app opens, prints the last screen's texts and writes start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void server() throws Exception {
		// The server and the URL properties must exist before any activity opens.
		StandInServer.start();
	}

	@Test
	public void start() throws Exception {
		Activity a = Host.open(StartActivity.class, null);
		Host.grant(a);
		// The loop stops at the first null from Host.follow, so a holds the last screen that
		// opened.
		for (Activity next = a; next != null; next = Host.follow(10000)) {
			a = next;
			System.out.println("== " + a.getClass().getSimpleName());
		}
		System.out.println(Host.texts(a.getWindow().getDecorView()));
		Host.shot(a, "start.png");
		System.out.println("== screenshot: start.png");
	}
}
