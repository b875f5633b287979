/*
 * Unlike AChartEngine's line chart, which also draws axis labels, a legend and, when asked, grid
 * lines, this stub draws only the two axes and one path per series.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for AChartEngine's line chart, which no registry serves. Each series of the dataset is
 * drawn as a line in its renderer's colour and width, inside the renderer's margins, on the
 * renderer's axis ranges (the data's own range where none is set).
 */
public class LineChart extends AbstractChart {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	// The plot area and ranges of the last draw, used to map values to the screen.
	private float left, top, right, bottom;
	private double minX, maxX, minY, maxY;

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = renderer.getMargins();
		left = x + margins[1];
		top = y + margins[0];
		right = x + width - margins[3];
		bottom = y + height - margins[2];
		computeRanges();

		paint.setAntiAlias(true);
		if (renderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			// A series without a renderer is skipped here, while AChartEngine's ChartFactory
			// rejects a dataset and renderer whose series counts differ.
			if (series.getItemCount() == 0 || s >= renderer.getSeriesRendererCount()) {
				continue;
			}
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				double[] p = toScreenPoint(new double[] { series.getX(i), series.getY(i) });
				if (i == 0) {
					path.moveTo((float) p[0], (float) p[1]);
				} else {
					path.lineTo((float) p[0], (float) p[1]);
				}
			}
			canvas.drawPath(path, paint);
		}
	}

	/** Maps a value point {x, y} to the screen, as of the last draw. */
	public double[] toScreenPoint(double[] realPoint) {
		double sx = left + (realPoint[0] - minX) / (maxX - minX) * (right - left);
		double sy = bottom - (realPoint[1] - minY) / (maxY - minY) * (bottom - top);
		return new double[] { sx, sy };
	}

	@Override
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float screenX, float screenY) {
		if (right <= left) {
			return null;
		}
		SeriesSelection best = null;
		double bestDistance = renderer.getSelectableBuffer();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double[] p = toScreenPoint(new double[] { series.getX(i), series.getY(i) });
				double distance = Math.hypot(p[0] - screenX, p[1] - screenY);
				if (distance <= bestDistance) {
					bestDistance = distance;
					best = new SeriesSelection(s, i, series.getX(i), series.getY(i));
				}
			}
		}
		return best;
	}

	private void computeRanges() {
		double dataMinX = Double.MAX_VALUE, dataMaxX = -Double.MAX_VALUE;
		double dataMinY = Double.MAX_VALUE, dataMaxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				dataMinX = Math.min(dataMinX, series.getX(i));
				dataMaxX = Math.max(dataMaxX, series.getX(i));
				dataMinY = Math.min(dataMinY, series.getY(i));
				dataMaxY = Math.max(dataMaxY, series.getY(i));
			}
		}
		if (dataMinX > dataMaxX) {
			dataMinX = 0;
			dataMaxX = 1;
			dataMinY = 0;
			dataMaxY = 1;
		}
		minX = dataMinX;
		maxX = Double.isNaN(renderer.getXAxisMax()) ? dataMaxX : renderer.getXAxisMax();
		minY = Double.isNaN(renderer.getYAxisMin()) ? dataMinY : renderer.getYAxisMin();
		maxY = Double.isNaN(renderer.getYAxisMax()) ? dataMaxY : renderer.getYAxisMax();
		if (maxX <= minX) {
			maxX = minX + 1;
		}
		if (maxY <= minY) {
			maxY = minY + 1;
		}
	}
}
