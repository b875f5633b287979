package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.model.SeriesSelection;

/**
 * Stand-in for AChartEngine's chart view, which no registry serves: a View that draws its chart
 * and remembers the last touch, so a click listener can ask for the point touched.
 */
public class GraphicalView extends View {

	private final AbstractChart chart;
	private final Paint paint = new Paint();
	private float touchX = -1;
	private float touchY = -1;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/** The point nearest the last touch, or null when the touch was not near a point. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (touchX < 0 || touchY < 0) {
			return null;
		}
		return chart.getSeriesAndPointForScreenCoordinate(touchX, touchY);
	}
}
