package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's click tracker, which no registry serves. Tracking is a remote
 * service that is not rebuilt, so a click is only written to the log.
 */
public class UTrack {

	private static final String TAG = "UTrack";
	private static UTrack instance;

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		Log.i(TAG, "trackMsgClick " + msg);
	}
}
