/*
 * Draws the ImageView's usual content through a circular clip centred in the view, its diameter
 * the view's shorter side.
 */
package com.melvivel.client.weidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView
 */
public class RoundImageView extends ImageView {

	/**
	 * Reused across draws and reset each time, so no Path is allocated per frame.
	 */
	private Path path = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// 按控件大小裁剪成圆形再绘制图片
		path.reset();
		// A 200x100 view gets a circle centred at (100, 50) with radius 50; the parts outside it
		// are not painted.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring to the saved count removes the clip, so later drawing on this canvas is not
		// cut off.
		canvas.restoreToCount(save);
	}

}
