/*
 * Immutable user record for the discover, search, visitor and follow lists. It is built in one
 * constructor call and read through getters, and RankingItemClickListener and
 * FocusManagerClickListener pass it back to their click handlers.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 用户（发现、搜索、访客、关注）
 */
public class RankingEntity extends Entity {
	private String uid;
	private String nickname;
	private String avatarUrl;
	private String isvip;
	private String city;
	private String sex;
	private String height;
	private String age;
	private String albumnum;
	private String ask;
	private String income;
	private String province;
	/**
	 * rose, isvideo and isrenzhen are ints, while flags such as isvip stay Strings, so the two
	 * groups are compared differently by callers.
	 */
	private int rose;
	private int isvideo;
	private int isrenzhen;

	/**
	 * The fields are set only here and there are no setters, so a change means building a new
	 * object. Most arguments are Strings, so a swapped argument compiles silently and must be
	 * avoided.
	 */
	public RankingEntity(String uid, String nickname, String avatarUrl, String isvip, String city, String sex,
			String height, String age, String albumnum, String ask, String income, String province, int rose,
			int isvideo, int isrenzhen) {
		this.uid = uid;
		this.nickname = nickname;
		this.avatarUrl = avatarUrl;
		this.isvip = isvip;
		this.city = city;
		this.sex = sex;
		this.height = height;
		this.age = age;
		this.albumnum = albumnum;
		this.ask = ask;
		this.income = income;
		this.province = province;
		this.rose = rose;
		this.isvideo = isvideo;
		this.isrenzhen = isrenzhen;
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

	public String getIsvip() {
		return isvip;
	}

	public String getCity() {
		return city;
	}

	public String getSex() {
		return sex;
	}

	public String getHeight() {
		return height;
	}

	public String getAge() {
		return age;
	}

	public String getAlbumnum() {
		return albumnum;
	}

	public String getAsk() {
		return ask;
	}

	public String getIncome() {
		return income;
	}

	public String getProvince() {
		return province;
	}

	public int getRose() {
		return rose;
	}

	public int getIsvideo() {
		return isvideo;
	}

	public int getIsrenzhen() {
		return isrenzhen;
	}
}
