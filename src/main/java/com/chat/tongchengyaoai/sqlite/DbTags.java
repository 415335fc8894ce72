/*
 * Holds the string constants shared by the SQLite layer: the content provider authority, the
 * database file name, the table names, the content URIs built from them, and the column names used
 * with those tables.
 */
package com.chat.tongchengyaoai.sqlite;

public class DbTags {
	public final static String DB_PROVIDER = "content://com.chat.tongchengyaoai.sqlite.XLContentProvider";
	public final static String DB_NAME = "user.db";
	
	public static final String TABLE_REG="reg_info";
	public static final String TABLE_USER="user_info";
	public static final String TABLE_MSG="msg_info";
	/**
	 * Each URI is the provider string, a slash and the table name, so URI_TABLE_REG ends in
	 * /reg_info, and renaming a table also changes its URI.
	 */
	public static final String URI_TABLE_REG = DB_PROVIDER+"/"+TABLE_REG;
	public static final String URI_TABLE_USER = DB_PROVIDER+"/"+TABLE_USER;
	public static final String URI_TABLE_MSG = DB_PROVIDER+"/"+TABLE_MSG;
	
	
	/**
	 * Key column of the user_info table; reg_info is keyed by R_id instead, which FIELD_RID names.
	 */
	public static final String FIELD_ID = "id";
	/**
	 * The R_ names match columns of the reg_info table created in XLOpenHelper.onCreate, so
	 * renaming one here without changing the schema breaks lookups by that name.
	 */
	public static final String FIELD_RSAVEPASS = "R_savepass";
	public static final String FIELD_RAUTOLOGIN = "R_autologin";
	public static final String FIELD_RUSERID = "R_userid";
	public static final String FIELD_RUSERNAME = "R_username";
	public static final String FIELD_RPASSWORD = "R_password";
	public static final String FIELD_RCID = "R_cid";
	public static final String FIELD_RUSERPHOTO = "R_userphoto";
	public static final String FIELD_ROPENID = "R_openid";
	public static final String FIELD_RISVIP = "R_isvip";
	public static final String FIELD_RLOGINTYPE = "R_logintype";
	public static final String FIELD_RID = "R_id";
	public static final String FIELD_RISSOUND = "R_isSound";
	public static final String FIELD_RISVIBRATE = "R_isVibrate";
	public static final String FIELD_RSTARTIME = "R_startime";
	public static final String FIELD_RENDTIME = "R_endtime";
	public static final String FIELD_RISTIAOTIAN = "R_isTiaotian";
	public static final String FIELD_RNOTIFICATION = "R_isnotification";
	public static final String FIELD_RPHONE = "R_phone";
	public static final String FIELD_RSEX = "R_sex";

	/**
	 * These three match the user, pass and time columns of user_info.
	 */
	public static final String FIELD_USER = "user";
	public static final String FIELD_PASS = "pass";
	public static final String FIELD_TIME = "time";
}
