/*
 * Holds one broadcast record as read-only values, since the constructor is the only place the
 * fields are set. The getb-prefixed getters return the fields unchanged. Extending Entity lets a
 * list of these feed BaseObjectListAdapter.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 广播
 */
public class BroadEntity extends Entity {
	private String uid;
	private String touid;
	private String unickname;
	private String tnickname;
	private String avatar;
	private int sex;
	private int buy;
	private String dateline;
	private int vip;
	private String content;
	private String type;
	private String ext;
	private String color;
	private String videoid;

	/**
	 * All arguments are positional and many are Strings, so swapping two of them, such as uid and
	 * touid, compiles without error. sex, buy and vip are ints, while dateline is kept as a
	 * String.
	 */
	public BroadEntity(String id, String uid, String touid, String unickname, String tnickname, String avatar,
			int sex, int top, int buy, String dateline, int vip, String content, String type, String status,
			String ext, String color, String videoid) {
		this.uid = uid;
		this.touid = touid;
		this.unickname = unickname;
		this.tnickname = tnickname;
		this.avatar = avatar;
		this.sex = sex;
		this.buy = buy;
		this.dateline = dateline;
		this.vip = vip;
		this.content = content;
		this.type = type;
		this.ext = ext;
		this.color = color;
		this.videoid = videoid;
	}

	public String getbuid() {
		return uid;
	}

	public String getbtouid() {
		return touid;
	}

	public String getbname() {
		return unickname;
	}

	public String getbtname() {
		return tnickname;
	}

	public String getbavatarurl() {
		return avatar;
	}

	public int getbsex() {
		return sex;
	}

	public int getbbuy() {
		return buy;
	}

	public String getbdateline() {
		return dateline;
	}

	public int getbvip() {
		return vip;
	}

	public String getbcontent() {
		return content;
	}

	public String getbtype() {
		return type;
	}

	public String getbext() {
		return ext;
	}

	public String getbcolor() {
		return color;
	}

	public String getbvideoid() {
		return videoid;
	}
}
