/*
 * Mutable holder for one chat message: every field starts at null or 0 and is filled through its
 * setter, then read back through the getters. Accessor names repeat the field names, mixed case
 * included, with a get or set prefix. It does not extend Entity, so a List of it cannot be passed
 * to BaseObjectListAdapter as is.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 聊天消息（表 msg）
 */
public class MsgEntity {
	/**
	 * Stays 0 until set_id is called, so a stored 0 cannot be told apart from an unset id.
	 */
	private long _id;
	private String msg_id;
	private String to_id;
	private String from_id;
	private String add_time;
	private String small_img;
	private String msg_content;
	private String LocalImage;
	private String localvideo;
	/**
	 * The int flag fields, such as is_readed and is_Listened, stay 0 until set, and this class
	 * puts no limit on their values.
	 */
	private int need_mg;
	private int to_paied;
	private int msg_type;
	private int Istomsg;
	private int is_readed;
	private int is_sendok;
	private int is_Listened;
	/**
	 * _id and fileLength are the only fields that hold values beyond the int range.
	 */
	private long fileLength;
	private int sound_length;
	private int from_type;
	private int video_delete_auto;

	public long get_id() {
		return _id;
	}

	public void set_id(long value) {
		this._id = value;
	}

	public String getmsg_id() {
		return msg_id;
	}

	public void setmsg_id(String value) {
		this.msg_id = value;
	}

	public String getto_id() {
		return to_id;
	}

	public void setto_id(String value) {
		this.to_id = value;
	}

	public String getfrom_id() {
		return from_id;
	}

	public void setfrom_id(String value) {
		this.from_id = value;
	}

	public String getadd_time() {
		return add_time;
	}

	public void setadd_time(String value) {
		this.add_time = value;
	}

	public String getsmall_img() {
		return small_img;
	}

	public void setsmall_img(String value) {
		this.small_img = value;
	}

	public String getmsg_content() {
		return msg_content;
	}

	public void setmsg_content(String value) {
		this.msg_content = value;
	}

	public String getLocalImage() {
		return LocalImage;
	}

	public void setLocalImage(String value) {
		this.LocalImage = value;
	}

	public void setlocalvideo(String value) {
		this.localvideo = value;
	}

	public int getneed_mg() {
		return need_mg;
	}

	public void setneed_mg(int value) {
		this.need_mg = value;
	}

	public int getto_paied() {
		return to_paied;
	}

	public void setto_paied(int value) {
		this.to_paied = value;
	}

	public int getmsg_type() {
		return msg_type;
	}

	public void setmsg_type(int value) {
		this.msg_type = value;
	}

	public int getIstomsg() {
		return Istomsg;
	}

	public void setIstomsg(int value) {
		this.Istomsg = value;
	}

	public int getis_readed() {
		return is_readed;
	}

	public void setis_readed(int value) {
		this.is_readed = value;
	}

	public void setis_sendok(int value) {
		this.is_sendok = value;
	}

	public int getis_Listened() {
		return is_Listened;
	}

	public void setis_Listened(int value) {
		this.is_Listened = value;
	}

	public void setfileLength(long value) {
		this.fileLength = value;
	}

	public int getsound_length() {
		return sound_length;
	}

	public void setsound_length(int value) {
		this.sound_length = value;
	}

	public int getfrom_type() {
		return from_type;
	}

	public void setfrom_type(int value) {
		this.from_type = value;
	}

	public void setvideo_delete_auto(int value) {
		this.video_delete_auto = value;
	}
}
