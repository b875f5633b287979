package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng push SDK's agent, which no registry serves. The push service is not
 * rebuilt: enable() only logs, and the click handler is kept.
 */
public class PushAgent {

	private static final String TAG = "PushAgent";
	private static PushAgent instance;

	private UmengNotificationClickHandler notificationClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		Log.i(TAG, "enable");
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.notificationClickHandler = handler;
	}
}
