/*
 * Mutable conversation-list row whose fields start at null or 0 and are set and read one by one
 * through paired accessors. Unlike MsgEntity and MsgListInfoEntity, it extends Entity, so a list
 * of these can back BaseObjectListAdapter.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 对话列表
 */
public class MsgListEntity extends Entity {
	private String mid;
	private String Puid;
	private String Msg;
	private String Time;
	/**
	 * MsgNum, MsgType and Vip are ints that stay 0 until set.
	 */
	private int MsgNum;
	private int MsgType;
	private String Avatar;
	private String Name;
	private String City;
	private int Vip;
	private int Ismsg;

	public String getmid() {
		return mid;
	}

	public void setmid(String mid) {
		this.mid = mid;
	}

	public String getPuid() {
		return Puid;
	}

	public void setPuid(String puid) {
		// The parameter differs from the field only by case, so no this prefix is needed to reach
		// the field.
		Puid = puid;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public int getMsgNum() {
		return MsgNum;
	}

	public void setMsgNum(int msgNum) {
		MsgNum = msgNum;
	}

	public int getMsgType() {
		return MsgType;
	}

	public void setMsgType(int msgType) {
		MsgType = msgType;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public int getVip() {
		return Vip;
	}

	public void setVip(int vip) {
		Vip = vip;
	}

	public void setIsmsg(int ismsg) {
		Ismsg = ismsg;
	}
}
