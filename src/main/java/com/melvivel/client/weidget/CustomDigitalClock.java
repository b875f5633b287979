/*
 * Shows in a TextView the time left until an end time, driven by a Runnable that reposts itself
 * each second while the view is attached and the end has not passed. setEndTime and the attach and
 * detach callbacks each remove pending ticks before posting, so only one tick chain runs at a
 * time.
 */
package com.melvivel.client.weidget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件，显示距离结束时间的剩余时间 hh:mm:ss，每秒刷新
 */
public class CustomDigitalClock extends TextView {

	private long endTime = 0;
	private boolean attached = false;
	/**
	 * Bound to the constructing thread's looper, so the view must be built on a thread that has
	 * one, normally the main thread.
	 */
	private Handler handler = new Handler();

	private Runnable ticker = new Runnable() {

		@Override
		public void run() {
			updateTime();
			// The chain stops once the end has passed or the view is detached; the last run still
			// draws 00:00:00.
			if (attached && endTime > System.currentTimeMillis()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置结束时间
	 * @param endTime 结束时间，毫秒
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		// Removing first keeps repeated calls from starting a second one-second chain.
		handler.removeCallbacks(ticker);
		updateTime();
		if (attached) {
			handler.postDelayed(ticker, 1000);
		}
	}

	private void updateTime() {
		// Whole seconds left, clamped at 0: 3725000 ms gives 3725 s, shown as 01:02:05; hours are
		// not capped at two digits.
		long left = (endTime - System.currentTimeMillis()) / 1000;
		if (left < 0) {
			left = 0;
		}
		long h = left / 3600;
		long m = left % 3600 / 60;
		long s = left % 60;
		setText(String.format("%02d:%02d:%02d", h, m, s));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		handler.removeCallbacks(ticker);
		// Posted at once rather than after a second, so the text is current as soon as the view is
		// shown.
		handler.post(ticker);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		handler.removeCallbacks(ticker);
	}

}
