/*
 * Receives broadcasts from the Getui push SDK, keyed by the integer "action" in the extras.
 * Payload broadcasts (10001) are acknowledged to the push service, appended to the shared
 * payloadData log, then parsed. While MainApplication.isForeground is set, title codes 1 to 9
 * become in-app broadcasts sent through BaseActivity.mApplication, and title 9 also fetches
 * messages. Every other payload goes to processCustomMessage, which records the sender, fetches
 * messages and then alerts by sound, vibration or notification. Client-ID broadcasts (10002) store
 * the ID in MainApplication.mCid.
 */
package com.chat.tongchengyaoai.android;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.chat.tongchengyaoai.activity.ChatActivity;
import com.chat.tongchengyaoai.bean.Reg;
import com.chat.tongchengyaoai.service.MainApplication;
import com.chat.tongchengyaoai.sqlite.DbDataOperation;
import com.chat.tongchengyaoai.util.CallWebApi;
import com.chat.tongchengyaoai.util.ExampleUtil;
import com.chat.tongchengyaoai.util.LoadMsgTask;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推消息处理
 */
public class PushReceiver extends BroadcastReceiver {
	/**
	 * Static, so it collects the text of every payload seen by any receiver instance in this
	 * process, each followed by a newline.
	 */
	public static StringBuilder payloadData = new StringBuilder();
	protected MainApplication mApplication;
	/**
	 * processCustomMessage uses this before reassigning it, which is why the final else branch of
	 * onReceive sets it first.
	 */
	private DbDataOperation DbDataOperation;
	private ArrayList<Reg> UserEntity = new ArrayList<>();
	/**
	 * Looked up once per receiver instance, on its first broadcast.
	 */
	private NotificationManager nm;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				String data = new String(payload);
				Log.d("GetuiSdkDemo", "receiver payload : " + data);

				// Appended before parsing, so payloads that are not valid JSON are still recorded.
				payloadData.append(data);
				payloadData.append("\n");
				if (!ExampleUtil.isEmpty(data)) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						// A payload without a string "title" throws here and is dropped by the
						// catch below.
						String title = jsonObject.getString("title");
						// Every numbered branch also needs the app in the foreground. Otherwise,
						// for example title "4" in the background, control falls to the final else
						// and the payload is handled as a chat message. Title "1" sends nothing
						// unless mCQList is 1.
						if (title.equals("1")&&MainApplication.isForeground) {
							if(MainApplication.mCQList == 1){
								Intent CQListIntent = new Intent(Constants.CQAGEROES_RECEIVED_ACTION);
								BaseActivity.mApplication.sendBroadcast(CQListIntent);
							}

						} else if (title.equals("2")&& MainApplication.isForeground) {
							Intent BroadTopListIntent = new Intent(Constants.BROADTOPAGEROES_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(BroadTopListIntent);
							
							Intent BroadListIntent = new Intent(Constants.BROADLISTAGEROES_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(BroadListIntent);

						} else if (title.equals("3") && MainApplication.isForeground) {
							Intent BroadListIntent = new Intent(Constants.BROADLISTAGEROES_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(BroadListIntent);

						} else if (title.equals("4") && MainApplication.isForeground) {
							Intent BroadListIntent = new Intent(Constants.BROADLISTAGEROES_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(BroadListIntent);
							
							Intent GiftIntent = new Intent(Constants.GIFTAGEROES_RECEIVED_ACTION);
							// A missing key in "extra" throws after the list refresh above has
							// already been sent, so only the gift broadcast is lost.
							JSONObject resultobject = jsonObject.getJSONObject("extra");
							String avatar =resultobject.getString("avatar");
							String nikiname = resultobject.getString("nickname");
							String filepath = resultobject.getString("filepath");
							String giftname = resultobject.getString("giftname");
							String content = resultobject.getString("content");
							GiftIntent.putExtra("avatar", avatar);
							GiftIntent.putExtra("nikiname", nikiname);
							GiftIntent.putExtra("filepath", filepath);
							GiftIntent.putExtra("giftname", giftname);
							GiftIntent.putExtra("content", content);
							BaseActivity.mApplication.sendBroadcast(GiftIntent);

						} else if (title.equals("5") && MainApplication.isForeground) {
							Intent BroadyoulunListIntent = new Intent(Constants.BROADLISTAGEROES_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(BroadyoulunListIntent);
							
							Intent BroadyoulunIntent = new Intent(Constants.GIFTYOULUENAGEROES_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(BroadyoulunIntent);
						
						} else if (title.equals("6") && MainApplication.isForeground) {
							Intent BroadListIntent = new Intent(Constants.BROADLISTAGEROES_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(BroadListIntent);
							
							Intent BroadHuojianIntent = new Intent(Constants.GIFTHUOJIANAGEROES_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(BroadHuojianIntent);
						
						} else if (title.equals("7") && MainApplication.isForeground) {
							Intent Intents = new Intent(Constants.ME_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(Intents);
							
							Intent BroadListIntent = new Intent(Constants.BROADLISTAGEROES_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(BroadListIntent);
							
						}  else if (title.equals("8") && MainApplication.isForeground) {
							Intent Intents = new Intent(Constants.ME_RECEIVED_ACTION);
							BaseActivity.mApplication.sendBroadcast(Intents);
			
						} else if (title.equals("9") && MainApplication.isForeground) {
							Intent MainIntent = new Intent(Constants.MAINDIALOG_RECEIVED_ACTION);
							JSONObject resultobject = jsonObject.getJSONObject("extra");
							String avatar =resultobject.getString("avatar");
							String nikiname = resultobject.getString("nickname");
							String uid = resultobject.getString("uid");
							MainIntent.putExtra("avatar", avatar);
							MainIntent.putExtra("nikiname", nikiname);
							MainIntent.putExtra("uid", uid);
							BaseActivity.mApplication.sendBroadcast(MainIntent);

							// get(0) below needs at least one stored Reg. With none (getReg then
							// gives null), no one is signed in and nothing is fetched.
							DbDataOperation = new DbDataOperation(context);
							UserEntity = DbDataOperation.getReg();
							if (UserEntity == null || UserEntity.isEmpty()) return;
							// Requests readMsg for the stored user id and session hash. The
							// response goes to LoadMsgTask along with the sender uid taken from
							// extra.
							CallWebApi wApi = new CallWebApi(BaseActivity.mApplication, "messageGold", "readMsg");
							wApi.putParams("uid", UserEntity.get(0).getRuserid());
							wApi.putParams("hash", MainApplication.mHash);
							final String callUrl = wApi.buildGetCallUrl();
							LoadMsgTask task = new LoadMsgTask(context, uid);
							MainApplication.fh.get(callUrl, task);	
						
						} else {
							// Sets the field before processCustomMessage uses it to store the
							// sender; on a fresh receiver instance it would otherwise still be
							// null.
							DbDataOperation = new DbDataOperation(context);
							UserEntity = DbDataOperation.getReg();
							
							processCustomMessage(context, data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			break;
		case 10002:
			// 获取ClientID(CID)
			MainApplication.mCid = bundle.getString("clientid");
			break;
		case 10006:
			bundle.getString("appid");
			break;
		case 10007:
			boolean online = bundle.getBoolean("onlineState");
			Log.d("GetuiSdkDemo", "online = " + online);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存聊天消息并提醒用户
	 */
	private void processCustomMessage(Context context, String data) {

		// The sender details always go to the database with to_ismsg at 0.
		try {
			String HeadImg = "";
			String niki_name = "";
			String uid = "";
			int user_type = 0;
			String city = "";
			int to_ismsg = 0;
			String content = "";
			String title = "";
			String extra = "";

			if (!ExampleUtil.isEmpty(data)) {
				JSONObject jsonObject = new JSONObject(data);

				// Any missing or mistyped field, such as a non-numeric "mvip", returns here before
				// anything is stored, fetched or shown.
				try {
					content = jsonObject.getString("content");
					title = jsonObject.getString("title");
					JSONObject resultobject = jsonObject.getJSONObject("extra");
					// Kept as JSON text because the notification path parses it again for uid,
					// nickname and avatar.
					extra = jsonObject.getJSONObject("extra").toString();

					uid = resultobject.getString("uid");
					niki_name = resultobject.getString("nickname");
					HeadImg = resultobject.getString("avatar");
					user_type = resultobject.getInt("mvip");
					city = resultobject.getString("city");

					DbDataOperation.isExistMsglist(uid, niki_name, HeadImg, user_type, to_ismsg, city);

				} catch (JSONException e) {
					return;
				}

			}
			// Without a session hash, the sender is stored but no fetch or alert happens.
			if (MainApplication.mHash == null) {
				return;
			}
			// Re-reads the signed-in user. With no stored Reg, get(0) throws, and the generic
			// catch below ends the method with no alert.
			DbDataOperation = new DbDataOperation(context);
			UserEntity = DbDataOperation.getReg();
			CallWebApi wApi = new CallWebApi(BaseActivity.mApplication, "messageGold", "readMsg");
			wApi.putParams("uid", UserEntity.get(0).getRuserid());
			wApi.putParams("hash", MainApplication.mHash);
			final String callUrl = wApi.buildGetCallUrl();
			LoadMsgTask task = new LoadMsgTask(context, uid);
			MainApplication.fh.get(callUrl, task);

			// If the chat with this sender is open, only a sound plays. If the app is in front
			// otherwise, sound and vibration follow. If the app is in the background, a system
			// notification is shown unless the user has turned notifications off.
			if (MainApplication.isForeground) {
				// Matches only when ChatActivity is in front and its open chat is with this uid.
				if (ChatActivity.isForeground && ChatActivity.toChatUserUid.equals(uid)) {
					setStyleBasic1(context, UserEntity);

				} else {
					setStyleBasic(context, UserEntity);
				}

			} else if (UserEntity.get(0).getRisnotification() == 1) {

				// Reached only when the first Reg has notifications set to exactly 1. The
				// notification's title and text come from the payload's title and content.
				NotificationHelper.showMessageNotification(context, nm, title, content, extra, UserEntity);

			}

		} catch (JSONException e) {
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 按用户设置播放提示音并震动
	 */
	private void setStyleBasic(Context context, ArrayList<Reg> cEntity) {

		// Without a stored user nothing plays. NotificationHelper differs: there, no stored user
		// means both sound and vibration stay on.
		if (cEntity.size() == 0) {
			return;
		}

		// Only a value of exactly 1 enables sound or vibration here.
		if (cEntity.get(0).getRisSound() == 1) {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			if (null != r) {
				r.play();
			}

		}

		if (cEntity.get(0).getRisVibrate() == 1) {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates once, for 1000 ms.
			v.vibrate(1000);
		}

	}

	/**
	 * Used while the chat with the sender is open. It plays the notification sound under the same
	 * setting but never vibrates.
	 */
	private void setStyleBasic1(Context context, ArrayList<Reg> cEntity) {
		if (cEntity.size() == 0) {
			return;
		}
		if (cEntity.get(0).getRisSound() == 1) {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			if (null != r) {
				r.play();
			}
		}
	}

}
