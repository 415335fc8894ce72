// Stand-in for EaseMob's EMChatManager (IM cloud, not served): there is no IM sign-in here, so the
// access token is empty.
package com.easemob.chat;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	public String getAccessToken() {
		return "";
	}
}
