/*
 * Read-only live-room record built from a long positional constructor. The getters return the
 * username, images, link, count and rank it was given. Being an Entity lets it back a
 * BaseObjectListAdapter list.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 直播间
 */
public class LivelistEntity extends Entity {
	private String username;
	private String pospic;
	private String linkm;
	private String avatar;
	/**
	 * count and wealthrank are Strings, so sorting or comparing them as numbers needs parsing.
	 */
	private String count;
	private String wealthrank;

	public LivelistEntity(String rid, String uid, String username, int sex, String pospic, String linkm,
			String avatar, String time, String count, String wealthrank, String cate_name, String cate_id,
			String tagid, int recordtype) {
		this.username = username;
		this.pospic = pospic;
		this.linkm = linkm;
		this.avatar = avatar;
		this.count = count;
		this.wealthrank = wealthrank;
	}

	public String getusername() {
		return username;
	}

	public String getpospic() {
		return pospic;
	}

	public String getlinkm() {
		return linkm;
	}

	public String getavatar() {
		return avatar;
	}

	public String getcount() {
		return count;
	}

	public String getwealthrank() {
		return wealthrank;
	}
}
