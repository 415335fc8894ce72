/*
 * Mutable holder of one conversation partner's profile: name, id, avatar, city and two int flags,
 * each set and read through its own accessor. It shares these fields with MsgListEntity but not a
 * type, so moving data between them means copying field by field.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 对话对象资料（表 msglist）
 */
public class MsgListInfoEntity {
	private String Name;
	private String Puid;
	private String Avatar;
	private String City;
	private int Vip;
	private int Ismsg;

	public String getName() {
		return Name;
	}

	public void setName(String value) {
		this.Name = value;
	}

	public void setPuid(String value) {
		this.Puid = value;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String value) {
		this.Avatar = value;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String value) {
		this.City = value;
	}

	public int getVip() {
		return Vip;
	}

	public void setVip(int value) {
		this.Vip = value;
	}

	public int getIsmsg() {
		return Ismsg;
	}

	public void setIsmsg(int value) {
		this.Ismsg = value;
	}
}
