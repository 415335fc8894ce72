/*
 * Mutable holder for the saved login row of reg_info, filled through setters and read by
 * MainApplication. MainApplication derives the current user id, sex, VIP flag, name and
 * notification switches from it. Rid, Rautologin, Rsavepass, Ruserphoto, Rstartime, Rendtime and
 * RisTiaotian have setters only, so they cannot be read back through this class.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 保存的登录信息（表 reg_info）
 */
public class Reg {
	private int Rid;
	private int Risvip;
	/**
	 * Returned by MainApplication.UserID in place of the guest mTempUid whenever a saved record
	 * exists.
	 */
	private String Ruserid;
	private int Rautologin;
	private int Rsavepass;
	private String Rusername;
	private String Rpassword;
	private String Ruserphoto;
	/**
	 * Without a record MainApplication reports 0 for Rsex and 1 for Risnotification, RisSound and
	 * RisVibrate.
	 */
	private int Rsex;
	private int Risnotification;
	private int RisSound;
	private int RisVibrate;
	private int Rstartime;
	private int Rendtime;
	private int RisTiaotian;
	private String RPhone;
	private String Ropenid;
	private int Rlogintype;

	public void setRid(int value) {
		this.Rid = value;
	}

	public int getRisvip() {
		return Risvip;
	}

	public void setRisvip(int value) {
		this.Risvip = value;
	}

	public String getRuserid() {
		return Ruserid;
	}

	public void setRuserid(String value) {
		this.Ruserid = value;
	}

	public void setRautologin(int value) {
		this.Rautologin = value;
	}

	public void setRsavepass(int value) {
		this.Rsavepass = value;
	}

	public String getRusername() {
		return Rusername;
	}

	public void setRusername(String value) {
		this.Rusername = value;
	}

	public String getRpassword() {
		return Rpassword;
	}

	public void setRpassword(String value) {
		this.Rpassword = value;
	}

	public void setRuserphoto(String value) {
		this.Ruserphoto = value;
	}

	public int getRsex() {
		return Rsex;
	}

	public void setRsex(int value) {
		this.Rsex = value;
	}

	public int getRisnotification() {
		return Risnotification;
	}

	public void setRisnotification(int value) {
		this.Risnotification = value;
	}

	public int getRisSound() {
		return RisSound;
	}

	public void setRisSound(int value) {
		this.RisSound = value;
	}

	public int getRisVibrate() {
		return RisVibrate;
	}

	public void setRisVibrate(int value) {
		this.RisVibrate = value;
	}

	public void setRstartime(int value) {
		this.Rstartime = value;
	}

	public void setRendtime(int value) {
		this.Rendtime = value;
	}

	public void setRisTiaotian(int value) {
		this.RisTiaotian = value;
	}

	public String getRPhone() {
		return RPhone;
	}

	public void setRPhone(String value) {
		this.RPhone = value;
	}

	public String getRopenid() {
		return Ropenid;
	}

	public void setRopenid(String value) {
		this.Ropenid = value;
	}

	public int getRlogintype() {
		return Rlogintype;
	}

	public void setRlogintype(int value) {
		this.Rlogintype = value;
	}
}
