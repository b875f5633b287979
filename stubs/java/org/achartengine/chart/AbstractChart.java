package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.SeriesSelection;

/**
 * Stand-in for AChartEngine's chart base class, which no registry serves: what GraphicalView draws
 * and asks for the point nearest a touch.
 */
public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/** The point nearest the screen position, or null when none lies within the buffer. */
	public abstract SeriesSelection getSeriesAndPointForScreenCoordinate(float screenX, float screenY);
}
