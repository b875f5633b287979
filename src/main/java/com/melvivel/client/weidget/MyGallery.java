/*
 * A Gallery that, while looping is on, selects the next item every DELAY milliseconds through a
 * Runnable that reposts itself on the view's own handler. Switching the loop and detaching both
 * clear pending posts first, so only one chain is queued at a time.
 */
package com.melvivel.client.weidget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 自动轮播的Gallery
 */
public class MyGallery extends Gallery {

	/** 轮播间隔 */
	private static final long DELAY = 3000;

	private boolean loop = false;
	private Handler handler = new Handler();

	private Runnable next = new Runnable() {

		@Override
		public void run() {
			// A run already queued when looping stopped ends here without reposting.
			if (!loop) {
				return;
			}
			if (getAdapter() != null && getCount() > 0) {
				// 直接选中下一张，不用滑动动画
				setSelection(getSelectedItemPosition() + 1);
			}
			// Reposts even while the adapter is empty, so rotation begins by itself once items
			// arrive.
			handler.postDelayed(this, DELAY);
		}
	};

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 启动或者停止轮播
	 * @param b true 启动，false 停止
	 */
	public void setGallerLoop(boolean b) {
		loop = b;
		handler.removeCallbacks(next);
		if (b) {
			handler.postDelayed(next, DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The loop stays off after the view is attached again, until setGallerLoop(true) is
		// called.
		loop = false;
		handler.removeCallbacks(next);
	}

}
