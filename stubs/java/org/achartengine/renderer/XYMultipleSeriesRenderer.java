package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's chart renderer, which no registry serves. The stand-in chart uses
 * the axis ranges, margins, background, margins and axes colours, the series renderers and the
 * selectable buffer; the other setters only keep their value.
 */
public class XYMultipleSeriesRenderer {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private Orientation orientation = Orientation.HORIZONTAL;
	private float axisTitleTextSize = 12;
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private float pointSize = 3;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int xLabels = 5;
	private int yLabels = 5;
	private boolean showGrid;
	private int legendHeight;
	private boolean clickEnabled;
	private float barWidth;
	private int gridColor = Color.GRAY;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private int labelsColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private int marginsColor = Color.TRANSPARENT;
	private int axesColor = Color.LTGRAY;
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private int selectableBuffer = 15;

	/**
	 * AChartEngine draws a vertical chart with its axes swapped; the stub chart ignores this
	 * value.
	 */
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setAxisTitleTextSize(float size) {
		this.axisTitleTextSize = size;
	}

	public void setChartTitleTextSize(float size) {
		this.chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		this.legendTextSize = size;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	/**
	 * AChartEngine draws grid lines when this is set; the stub chart draws no grid, labels or
	 * legend.
	 */
	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setLegendHeight(int height) {
		this.legendHeight = height;
	}

	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void setBarWidth(float width) {
		this.barWidth = width;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	/**
	 * AChartEngine lets the user drag the chart when panning is on; the stub view cannot pan.
	 */
	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		this.panXEnabled = enabledX;
		this.panYEnabled = enabledY;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	/**
	 * The scale is ignored here, while AChartEngine keeps one y-label colour per scale.
	 */
	public void setYLabelsColor(int scale, int color) {
		this.yLabelsColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	/** Margins in pixels: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setSelectableBuffer(int buffer) {
		this.selectableBuffer = buffer;
	}

	public int getSelectableBuffer() {
		return selectableBuffer;
	}
}
