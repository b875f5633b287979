package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Stand-in for AChartEngine's series renderer, which no registry serves. The stand-in chart draws
 * with the colour and line width; the other setters only keep their value.
 */
public class XYSeriesRenderer {

	private int color = Color.BLUE;
	private float lineWidth = 1;
	private boolean displayChartValues;
	private int displayChartValuesDistance = 100;
	private float chartValuesSpacing = 5;
	private float chartValuesTextSize = 10;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}

	public void setChartValuesSpacing(float spacing) {
		this.chartValuesSpacing = spacing;
	}

	public void setChartValuesTextSize(float textSize) {
		this.chartValuesTextSize = textSize;
	}
}
