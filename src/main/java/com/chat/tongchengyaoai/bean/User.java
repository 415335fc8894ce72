/*
 * Holder for a user_info row. Only user can be read back; id, pass and time are set through
 * setters and never read here.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 登录用户（表 user_info）
 */
public class User {
	private int id;
	private String user;
	private String pass;
	private String time;

	public void setId(int value) {
		this.id = value;
	}

	public String getuser() {
		return user;
	}

	public void setuser(String value) {
		this.user = value;
	}

	public void setpass(String value) {
		this.pass = value;
	}

	public void settime(String value) {
		this.time = value;
	}
}
