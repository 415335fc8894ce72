// Stand-in for EaseMob's EMChatConfig (IM cloud, not served): no app key is configured.
package com.easemob.chat;

public class EMChatConfig {
	private static final EMChatConfig instance = new EMChatConfig();

	public String APPKEY = "";

	public static EMChatConfig getInstance() {
		return instance;
	}
}
