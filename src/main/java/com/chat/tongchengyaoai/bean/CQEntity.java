/*
 * Read-only record for one game entry, set once through the constructor and read by the
 * gets_-prefixed getters. As an Entity, it can back a BaseObjectListAdapter list.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 猜拳游戏
 */
public class CQEntity extends Entity {
	private String id;
	private String nickname;
	private String avatar;
	private int amount;
	private String dateline;
	private String status;
	private String type;

	public CQEntity(String id, String uid, String nickname, String avatar, int amount, String dateline,
			String status, String type) {
		this.id = id;
		this.nickname = nickname;
		this.avatar = avatar;
		this.amount = amount;
		this.dateline = dateline;
		this.status = status;
		this.type = type;
	}

	public String gets_id() {
		return id;
	}

	public String gets_nickname() {
		return nickname;
	}

	public String gets_avatar() {
		return avatar;
	}

	/**
	 * Returns amount, the only int field. dateline and status stay the Strings they were given.
	 */
	public int gets_jbmun() {
		return amount;
	}

	public String gets_dateline() {
		return dateline;
	}

	public String gets_status() {
		return status;
	}

	public String gets_type() {
		return type;
	}
}
