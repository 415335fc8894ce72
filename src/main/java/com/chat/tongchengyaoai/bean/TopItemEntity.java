/*
 * Immutable row for a ranking or viewing-history list, built in one constructor call and read
 * through getters. TopListItemClickListener passes it to the row click handler.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 排行榜、观看记录
 */
public class TopItemEntity extends Entity {
	/**
	 * Position taken as the caller gives it; nothing here numbers or checks it.
	 */
	private int rank_index;
	private String yh_id;
	private String niki_name;
	private String avatar_url;
	/**
	 * mg_count stays a String while the other counts, albumnum and video, are ints.
	 */
	private String mg_count;
	private int sexs;
	private int vip;
	private int age;
	private int height;
	private String city;
	private int albumnum;
	private int video;
	private int isrenzheng;

	/**
	 * Arguments follow the field order. age and height are ints here but Strings in RankingEntity,
	 * so mapping one to the other needs parsing.
	 */
	public TopItemEntity(int rank_index, String yh_id, String niki_name, String avatar_url, String mg_count,
			int sexs, int vip, int age, int height, String city, int albumnum, int video, int isrenzheng) {
		this.rank_index = rank_index;
		this.yh_id = yh_id;
		this.niki_name = niki_name;
		this.avatar_url = avatar_url;
		this.mg_count = mg_count;
		this.sexs = sexs;
		this.vip = vip;
		this.age = age;
		this.height = height;
		this.city = city;
		this.albumnum = albumnum;
		this.video = video;
		this.isrenzheng = isrenzheng;
	}

	public int getRank_index() {
		return rank_index;
	}

	public String getYh_id() {
		return yh_id;
	}

	public String getNiki_name() {
		return niki_name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getMg_count() {
		return mg_count;
	}

	public int getSexs() {
		return sexs;
	}

	public int getVip() {
		return vip;
	}

	public int getAge() {
		return age;
	}

	public int getHeight() {
		return height;
	}

	public String getCity() {
		return city;
	}

	public int getAlbumnum() {
		return albumnum;
	}

	public int getVideo() {
		return video;
	}

	public int getIsrenzheng() {
		return isrenzheng;
	}
}
