/*
 * Holds the app-wide constants: server paths, intent and preference keys, action names for in-app
 * broadcasts, external-storage folder paths, and WeChat payment and login settings. The push
 * receiver sends several of these actions so that screens listening for them refresh. The folder
 * paths are fixed once, when the class is first loaded.
 */
package com.chat.tongchengyaoai.android;

import android.os.Environment;

public class Constants {
	public static final String PATH_USER = "/api/user";
	public static final String PATH_UNREAD = "/api/unreadMessage";
	public static final String PATH_MAIN = "/main";
	public static final String PATH_CHATTING = "/chatting";

	public static final int DBVERSION = 1;
	/**
	 * Keys under which the title, message, extras and channel values travel in intents or bundles,
	 * so sender and reader must use the same string.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_CHANNEL = "channel";

	public static final String KEY_ALL = "all";
	public static final String KEY_CHATTING = "chatting";
	public static final String KEY_HOST = "host";

	public static final String KEY_IS_CHANNEL = "isChannel";

	/**
	 * Preference key names; renaming one leaves values saved under the old key unread.
	 */
	public static final String PREF_CURRENT_SERVER = "pushtalk_server";
	public static final String PREF_CURRENT_CHATTING = "pushtalk_chatting";

	/**
	 * Receivers match the string value exactly, so the value, not the constant name, must stay
	 * stable. Several values differ from their names: MESSAGE_RECEIVED_ACTION is
	 * "CHATMESSAGE_RECEIVED_ACTION".
	 */
	public static final String CALL_RECEIVED_ACTION = "CALL_RECEIVED_ACTION";

	public static final String MESSAGE_RECEIVED_ACTION = "CHATMESSAGE_RECEIVED_ACTION";
	public static final String MESSAGE_RECEIVEDSEFRESH_ACTION = "CHATMESSAGE_RECEIVEDSEFRESH_ACTION";
	public static final String MESLISTAGE_RECEIVED_ACTION = "CHATMESLISTAGE_RECEIVED_ACTION";// 消息列表刷新

	public static final String MAINAGEROES_RECEIVED_ACTION = "MAINAGEROES_RECEIVED_ACTION";
	public static final String MESSAGEROES_RECEIVED_ACTION = "MESSAGEROES_RECEIVED_ACTION";

	public static final String ME_RECEIVED_ACTION = "ME_RECEIVED_ACTION";
	public static final String ME_INFO_RECEIVED_ACTION = "ME_INFO_RECEIVED_ACTION";
	public static final String ME_NIKENAME_ACTION = "ME_NIKENAME_ACTION";
	public static final String ME_AVATAR_ACTION = "ME_AVATAR_ACTION";
	public static final String ME_GOLDSLIVERRECEIVED_ACTION = "ME_GOLDSLIVERRECEIVED_ACTION";

	/**
	 * PushReceiver sends BROADLISTAGEROES_RECEIVED_ACTION for push titles 2 through 7. It sends
	 * the other actions here for single titles, such as GIFTAGEROES_RECEIVED_ACTION with gift
	 * extras for title 4.
	 */
	public static final String MARQUEE_RECEIVED_ACTION = "MARQUEE_RECEIVED_ACTION";
	public static final String MAINAGE_RECEIVED_ACTION = "MAINAGE_RECEIVED_ACTION";
	public static final String MAINAGE_MSGVIRECEIVED_ACTION = "MAINAGE_MSGVIRECEIVED_ACTION";
	public static final String BROADTOPAGEROES_RECEIVED_ACTION = "BROADTOPAGEROES_RECEIVED_ACTION";
	public static final String BROADLISTAGEROES_RECEIVED_ACTION = "BROADLISTAGEROES_RECEIVED_ACTION";
	public static final String CQAGEROES_RECEIVED_ACTION = "CQAGEROES_RECEIVED_ACTION";
	public static final String MAINDIALOG_RECEIVED_ACTION = "MAINDIALOG_RECEIVED_ACTION";// 主页个推广播
	public static final String GIFTAGEROES_RECEIVED_ACTION = "GIFTAGEROES_RECEIVED_ACTION";// 礼物广播
	public static final String GIFTYOULUENAGEROES_RECEIVED_ACTION = "GIFTYOULUENAGEROES_RECEIVED_ACTION";// 邮轮礼物广播
	public static final String GIFTHUOJIANAGEROES_RECEIVED_ACTION = "GIFTHUOJIANAGEROES_RECEIVED_ACTION";// 火箭广播

	public static final String VIDEO_FOLDER = "/video/";
	public static final String CACHE_FOLDER = "/cache/";
	public static final String IMAGES_FOLDER = "/images/";
	public static final String DCIM_FOLDER = "/getlove";
	public static final String VOICE_FOLDER = "/voice/";
	/**
	 * Evaluated once at class load as the storage root, then DCIM_FOLDER, then a subfolder. For
	 * example, a root of /sdcard gives /sdcard/getlove/video/, and the trailing slash lets a file
	 * name be appended directly.
	 */
	public static final String VIDEOFOLDER_PATH = Environment.getExternalStorageDirectory().toString() + DCIM_FOLDER + VIDEO_FOLDER;
	public static final String CACHEFOLDER_PATH = Environment.getExternalStorageDirectory().toString() + DCIM_FOLDER + IMAGES_FOLDER;
	public static final String IMAGESFOLDER_PATH = Environment.getExternalStorageDirectory().toString() + DCIM_FOLDER + IMAGES_FOLDER;
	public static final String VOICEFOLDER_PATH = Environment.getExternalStorageDirectory().toString() + DCIM_FOLDER + VOICE_FOLDER;

	public static final String MCH_ID = "YOUR_MCH_ID";// 微信支付中的商家id
	public static final String API_KEY = "YOUR_WECHAT_PAY_API_KEY";// 微信支付需要的key
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信支付和微信登陆app_id
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";// 微信登陆app_secret

}
