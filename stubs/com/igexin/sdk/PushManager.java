// Stand-in for Getui's PushManager (push service, not served): initialize starts the app's push
// service class; the client id is made once per install and kept in SharedPreferences. Nothing is
// delivered by it (payloads reach PushReceiver as the push service would send them).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context, Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}

	public synchronized String getClientid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("pushmanager", Context.MODE_PRIVATE);
		String cid = sp.getString("clientid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", cid).commit();
		}
		return cid;
	}

	/** There is no push server to take the receipt, so it is not sent. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionId) {
		return false;
	}
}
