/*
 * Turns an incoming chat push into a system notification that opens ChatActivity for the sender.
 * showMessageNotification reads the sender's uid, nickname and avatar from the extras JSON and
 * puts them on the launch intent. It then posts the notification under an ID hashed from the title
 * by getNotificationID, so a later message with the same title replaces the earlier one.
 * showMessageNotificationLocal sets LED, auto-cancel and sound or vibration defaults from the
 * first stored Reg, then posts an already built notification.
 */
package com.chat.tongchengyaoai.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.chat.tongchengyaoai.R;
import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.bean.Reg;

import java.util.ArrayList;
import java.util.zip.Adler32;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
	public static void showMessageNotification(Context context, NotificationManager nm, String title,
			String msgContent, String extras, ArrayList<Reg> cEntity) {
		Intent select = new Intent();// 点击进的那个页面
		String uid = null;
		String niki_name = null;
		String avatar_small = null;

		// getString throws on the first missing key and leaves the later fields null. For example,
		// extras lacking "nickname" still give a uid but no name or avatar, and the notification
		// is posted anyway.
		try {
			JSONObject extrasJson = new JSONObject(extras);
			uid = extrasJson.getString("uid");
			niki_name = extrasJson.getString("nickname");
			avatar_small = extrasJson.getString("avatar");
			int user_type = extrasJson.getInt("mvip");
			String city = extrasJson.getString("city");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		select.setClass(context, ChatActivity.class);
		select.putExtra("isThisChat", true);
		select.putExtra("toChatUsername", niki_name);
		select.putExtra("toChatUserUid", uid);
		select.putExtra("toChatUseravatarUrl", avatar_small);
		// CLEAR_TOP closes any activities above an existing ChatActivity instead of stacking
		// another copy on top.
		select.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int notificationId = getNotificationID(title);
		// The request code is the notification's ID, so each notification keeps its own sender.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, select,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// 设置标题
		builder.setContentTitle(title);
		// 设置消息内容
		builder.setContentText(msgContent);
		// 屏蔽震动和声音
		builder.setDefaults(Notification.FLAG_HIGH_PRIORITY);
		// 通知的图标 必须设置 否则不显示
		builder.setSmallIcon(R.drawable.ic_launcher);
		// 设置下拉大图标
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		Intent fallbackIntent = new Intent(context, ChatActivity.class);
		PendingIntent failIntent = PendingIntent.getActivity(context, 1, fallbackIntent, 0);
		builder.setContentIntent(contentIntent);
		builder.setFullScreenIntent(contentIntent, true);
		// 设置点击之后消失
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		nm.notify(notificationId, notification);
	}

	private static void showMessageNotificationLocal(Context context, NotificationManager nm, Notification notification,
			int notificationId, ArrayList<Reg> cEntity) {

		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		boolean isSound = true;
		boolean isVibrator = true;
		// With no stored Reg, both stay on; otherwise any non-zero setting counts as on.
		if (cEntity.size() > 0) {
			isSound = cEntity.get(0).getRisSound() == 0 ? false : true;
			isVibrator = cEntity.get(0).getRisVibrate() == 0 ? false : true;
		}

		// When both are off, the defaults are left as the notification already had them.
		if (isSound && isVibrator) {
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

		} else if (isSound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else if (isVibrator) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		nm.notify(notificationId, notification);

	}

	/**
	 * Empty or null names give 0. Otherwise the Adler32 checksum of the name's default-charset
	 * bytes is cast to int. A checksum above 2^31-1 wraps negative and is flipped: 0x80000001
	 * becomes -2147483647, then 2147483647. Equal names always map to the same ID.
	 */
	public static int getNotificationID(String friend) {

		int nId = 0;
		if (TextUtils.isEmpty(friend)) {
			return nId;
		} else {

			Adler32 adler32 = new Adler32();
			adler32.update(friend.getBytes());
			nId = (int) adler32.getValue();
			if (nId < 0)
				nId = Math.abs(nId);
			if (nId < 0)
				nId = Math.abs(nId);
		}
		return nId;
	}

}
