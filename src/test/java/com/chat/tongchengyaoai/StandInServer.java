/*
 * Starts the shared test server on a free port (0), keeps its base URL in a system property and
 * points the app's API and live-list URLs at that server.
 */
package com.chat.tongchengyaoai;

import java.io.IOException;

/** Tests' shared helper: starts the stand-in server (stubs/stand/in/server) once per JVM and points the app at it. */
public class StandInServer {

	/** Returns the server's base URL "http://127.0.0.1:PORT"; a system property marks it started, as sandboxes may load this class twice. */
	public static synchronized String start() throws IOException {
		String base = System.getProperty("standin.url");
		if (base == null) {
			base = stand.in.server.Server.start(0);
			System.setProperty("standin.url", base);
			System.setProperty("api.url", base + "/adr/");
			System.setProperty("live.url", base + "/live/getLiveList.php");
		}
		return base;
	}
}
