/*
 * Thumbnail item that keeps only uid, nickname and avatarUrl. The constructor also takes
 * bigAvatarUrl, a5 and a6 but stores none of them.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 头部相册、礼物的缩略图
 */
public class VisitorEntity extends Entity {
	private String uid;
	private String nickname;
	private String avatarUrl;

	public VisitorEntity(String uid, String nickname, String avatarUrl, String bigAvatarUrl, String a5,
			String a6) {
		this.uid = uid;
		this.nickname = nickname;
		this.avatarUrl = avatarUrl;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
