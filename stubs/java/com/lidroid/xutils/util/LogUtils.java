package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils' LogUtils, which no registry serves: writes to android.util.Log.
 */
public class LogUtils {

	private static final String TAG = "xUtils";

	public static void i(String content) {
		Log.i(TAG, content);
	}
}
