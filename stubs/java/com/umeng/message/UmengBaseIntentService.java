package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the Umeng push SDK's base push service, which no registry serves. Each intent the
 * service is started with is a push; it is handed to onMessage, which subclasses override.
 */
public class UmengBaseIntentService extends Service {

	private static final String TAG = "UmengBaseIntentService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			onMessage(this, intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "onMessage " + intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
