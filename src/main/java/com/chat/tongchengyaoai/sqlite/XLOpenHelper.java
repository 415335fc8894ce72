/*
 * Creates and opens the app's SQLite database file through Android's SQLiteOpenHelper, and builds
 * its five tables the first time the file is created. Callers share one helper through
 * getInstance, which keeps it in a static field. closeDB closes the database and clears that
 * field, so the next getInstance call builds a new helper.
 */
package com.chat.tongchengyaoai.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chat.tongchengyaoai.android.Constants;

public class XLOpenHelper extends SQLiteOpenHelper {
	/**
	 * Holds the same file name as DbTags.DB_NAME; both constructors pass this value, so every
	 * helper opens user.db.
	 */
	private static final String DB_NAME = "user.db";

	private static XLOpenHelper instance;

	/**
	 * The name argument is ignored; only context, factory and version reach the superclass.
	 */
	public XLOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						int version) {
		super(context, DB_NAME, factory, version);
	}

	private XLOpenHelper(Context context) {
		super(context, DB_NAME, null, Constants.DBVERSION);
	}

	public static XLOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context rather than the caller's means the static helper
			// never holds on to an Activity.
			instance = new XLOpenHelper(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * SQLiteOpenHelper runs this only when the database file does not exist yet, so changes to
	 * these statements don't reach databases that were already created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql_msg ="CREATE TABLE [msg] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,[msg_id]  BIGINT,[to_id] varchar(50),[from_id] varchar(50),[msg_type] INTEGER NOT NULL DEFAULT 1,[from_type] INTEGER NOT NULL DEFAULT 1,[is_readed] INTEGER NOT NULL DEFAULT 0,[add_time] varchar(50),[is_tomsg] int,[small_img] varchar(100),[need_mg] varchar(10),[to_paied] INTEGER NOT NULL DEFAULT 0,[is_sendok] INTEGER NOT NULL DEFAULT 0,[is_Listened] INTEGER NOT NULL DEFAULT 0,[fileLength] INTEGER NOT NULL DEFAULT 0,[sound_length] INTEGER NOT NULL DEFAULT 0,[video_delete_auto] INTEGER NOT NULL DEFAULT 0,[localvideo] varchar(150),[LocalImage] varchar(150),[msg_content] char);";
		db.execSQL(sql_msg);

		String sql_msglistinfo = "CREATE TABLE [msglist] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,[to_id] varchar(50),[to_name] varchar(100),[to_city] varchar(100),[to_vip] INTEGER NOT NULL DEFAULT 1,[to_ismsg] INTEGER NOT NULL DEFAULT 0,[to_small_img] varchar(300));";
		db.execSQL(sql_msglistinfo);

		String sql_user = "CREATE TABLE [user_info] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,[user] char,[pass] char,[time] char);";
		db.execSQL(sql_user);

		String sql_recommend = "CREATE TABLE [recommend] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,[recommendid] char);";
		db.execSQL(sql_recommend);

		// Columns declared NOT NULL DEFAULT get their default when an insert leaves them out; for
		// example, R_endtime becomes 23 and R_isnotification becomes 1.
		String sql_userreg = "CREATE TABLE [reg_info] ([R_id] INTEGER PRIMARY KEY AUTOINCREMENT,[R_savepass] INTEGER,[R_autologin] INTEGER,[R_userid] char,[R_username] char,[R_password] char,[R_userphoto] char,[R_openid] char,[R_isvip] INTEGER,[R_logintype] INTEGER,[R_isnotification] INTEGER NOT NULL DEFAULT 1,[R_isSound] INTEGER NOT NULL DEFAULT 1,[R_isVibrate] INTEGER NOT NULL DEFAULT 1,[R_startime] INTEGER NOT NULL DEFAULT 0,[R_endtime] INTEGER NOT NULL DEFAULT 23,[R_isTiaotian] INTEGER NOT NULL DEFAULT 0,[R_phone] char,[R_sex] INTEGER);";
		db.execSQL(sql_userreg);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase sd = instance.getWritableDatabase();
				sd.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is cleared even when closing threw, so the next getInstance call always makes a
			// fresh helper.
			instance = null;
		}
	}

}
