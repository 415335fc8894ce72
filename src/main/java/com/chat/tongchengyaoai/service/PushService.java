/*
 * Service whose onBind returns null and which overrides nothing else, so it does no work of its
 * own.
 */
package com.chat.tongchengyaoai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推服务: the service handed to PushManager.initialize. Messages reach PushReceiver, so it has
 * nothing to do itself.
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
