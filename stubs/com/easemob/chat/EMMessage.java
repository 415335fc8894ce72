// Stand-in for EaseMob's EMMessage (IM cloud, not served): only its ChatType is named by the code.
package com.easemob.chat;

public class EMMessage {

	public enum ChatType {
		Chat
	}
}
