/*
 * Shows toasts by posting the call to a handler on the main looper, so any thread can call it; the
 * toast appears on a later pass of the main loop, not during the call.
 */
package com.melvivel.client.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts, shown on the main thread whichever thread asks.
 */
public class ToastUtils {

	/**
	 * Looper.getMainLooper works from any thread, so the thread that first loads this class does
	 * not matter.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void showLong(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void show(final Context context, final CharSequence message, final int duration) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		});
	}
}
