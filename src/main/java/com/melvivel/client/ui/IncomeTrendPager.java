/*
 * Draws a line chart comparing two percentage histories, share and fund, taken from the
 * application-wide PlanInfo. initView turns each percent string into a double and passes the two
 * arrays to lineView; the resulting chart view is added to the layout's frame. lineView builds one
 * XY series per array, using the list index as X, and sizes the shared axes from the min/max
 * helpers. getPlanInfo must already hold data when the page is built, since its nested fields are
 * read without checks.
 */
package com.melvivel.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.data.PlanInfo;
import com.melvivel.client.utils.DensityUtils;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class IncomeTrendPager extends SimplePager {
	private FrameLayout mLineChart5;
	private ClientApplication app;
	private PlanInfo pi;
	private int FWidth;
	public IncomeTrendPager(Context context) {
		super(context);
	}
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_incometrend, null);
		app = (ClientApplication) context.getApplicationContext();
		pi = app.getPlanInfo();
		mLineChart5 = (FrameLayout) view.findViewById(R.id.chart_incometrend);
		// Commas are removed before parsing, so "1,234.50" becomes 1234.5. Any other non-numeric
		// text makes Double.parseDouble throw NumberFormatException, which aborts initView.
		double[] chartNumbers1 = new double[pi.data.asset.earningsTrend.shareHistory.list.size()];
		for (int i = 0; i < pi.data.asset.earningsTrend.shareHistory.list.size(); i++) {
			String str = pi.data.asset.earningsTrend.shareHistory.list.get(i).percent;
			String newStr = str.replace(",", "");
			chartNumbers1[i] = Double.parseDouble(newStr);
		}
		double[] chartNumbers2 = new double[pi.data.asset.earningsTrend.fundHistory.list.size()];
		for (int i = 0; i < pi.data.asset.earningsTrend.fundHistory.list.size(); i++) {
			String str = pi.data.asset.earningsTrend.fundHistory.list.get(i).percent;
			String newStr = str.replace(",", "");
			chartNumbers2[i] = Double.parseDouble(newStr);
		}
		mLineChart5.addView(lineView(chartNumbers1, chartNumbers2));
		return view;
	}
	@Override
	public void initData() {
	
	}
	/**
	 * Draws both series on one smoothed line chart against a shared Y range. An empty array (a new
	 * account's history) draws no line and leaves the range to the other one.
	 */
	@SuppressLint("ResourceAsColor")
	public View lineView(double[] chartNumbers1, double[] chartNumbers2) {
		int maxX = 0;
		// 直线图
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("");
		double ymax1 = getYMax(chartNumbers1);
		for (int i = 0; i < chartNumbers1.length; i++) {
			series.add(i, chartNumbers1[i]);
		}
		mDataset.addSeries(series);
		XYSeries seriesTwo = new XYSeries("");
		double ymax2 = getYMax(chartNumbers2);
		for (int i = 0; i < chartNumbers2.length; i++) {
			seriesTwo.add(i, chartNumbers2[i]);
		}
		mDataset.addSeries(seriesTwo);


		// The Y range spans the lower of the two minimums and the higher of the two maximums so
		// both lines fit. For example, minimums -2.1 and 0.5 with maximums 3.0 and 4.2 give a
		// range of -2.1 to 4.2.
		double min = 0;
		double min1 = getYMin(chartNumbers1);
		double min2 = getYMin(chartNumbers2);
		if (min1 > min2) {
			min = min2;
		} else {
			min = min1;
		}
		double max = 0;

		if (ymax1 > ymax2) {
			max = ymax1;
		} else {
			max = ymax2;
		}
		// Points are plotted at X 0 to length - 1, so the longer series sets the axis end. For
		// example, 30 and 20 points give maxX 30 and an X axis that ends at 29.
		if (chartNumbers1.length < chartNumbers2.length) {
			maxX = chartNumbers2.length;
		} else {
			maxX = chartNumbers1.length;
		}
		// 用于渲染各个组成部分的样式
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

		mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		mRenderer.setAxisTitleTextSize(0);// 设置轴标题文字的大小
		mRenderer.setChartTitleTextSize(30);// 设置整个图表标题文字的大小
		mRenderer.setLabelsTextSize(18);// 设置刻度显示文字的大小(XY轴都会被设置)
		mRenderer.setLegendTextSize(20);// 设置底部类型文字的大小
		mRenderer.setYAxisMin(min);// 设置Y轴最小值
		mRenderer.setYAxisMax(max);// 设置Y轴最大值
		// A label count of zero on both axes draws the curves without tick labels.
		mRenderer.setYLabels(0);
		mRenderer.setXAxisMax(maxX - 1);
		mRenderer.setShowGrid(false);// 不显示网格
		mRenderer.setXLabels(0);
		mRenderer.setPointSize(20);// 设置点的大小
		mRenderer.setLegendHeight(30);
		// 创建一系列点的渲染器
		XYSeriesRenderer r = new XYSeriesRenderer();
		// Renderers pair with series in the order they were added: this red one draws the share
		// history, and the green one below draws the fund history.
		r.setColor(context.getResources().getColor(R.color.chartred));
		r.setDisplayChartValues(true);
		r.setChartValuesSpacing(30);// 设置折线上方点对应数字与折线之间的距离
		r.setChartValuesTextSize(0);
		r.setLineWidth(DensityUtils.dp2px(context, 2));
		mRenderer.addSeriesRenderer(r);
		// 创建一系列点的渲染器
		XYSeriesRenderer rTwo = new XYSeriesRenderer();
		rTwo.setColor(context.getResources().getColor(R.color.chartgreen));
		rTwo.setDisplayChartValues(true);
		rTwo.setChartValuesSpacing(10);// 设置折线上方点对应数字与折线之间的距离
		rTwo.setChartValuesTextSize(0);
		rTwo.setLineWidth(DensityUtils.dp2px(context, 2));
		mRenderer.addSeriesRenderer(rTwo);

		mRenderer.setBarWidth(0);
		mRenderer.setGridColor(Color.RED);// 设置网格颜色
		// Panning is off on both axes, so the view stays fixed on the computed range.
		mRenderer.setPanEnabled(false, false);
		mRenderer.setYLabels(0);
		mRenderer.setLabelsColor(Color.WHITE);// 设置刻度文字颜色
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(context.getResources().getColor(R.color.transparency));
		mRenderer.setMarginsColor(context.getResources().getColor(R.color.white));
		mRenderer.setAxesColor(context.getResources().getColor(R.color.white));
		// Margins are given in the order top, left, bottom, right, in pixels.
		mRenderer.setMargins(new int[] { 5, 35, 10, 35 });
		// The last argument sets how much the cubic line is smoothed between points.
		GraphicalView view = ChartFactory.getCubeLineChartView(context, mDataset, mRenderer, 0.01f);
		view.setDuplicateParentStateEnabled(false);
		view.setBackgroundColor(context.getResources().getColor(R.color.transparency));
		return view;
	}
	
	// 获取最小值X
	public int getXMin(int[] arrays) {
		// Unlike the Y helpers below, an empty array throws ArrayIndexOutOfBoundsException here.
		int xmin = arrays[0];
		for (int i = 1; i < arrays.length; i++) {
			if (xmin > arrays[i])
				xmin = arrays[i];
		}
		return xmin;
	}

	// 获取最小值Y
	public double getYMin(double[] arrays) {
		// An empty array yields MAX_VALUE, which loses every comparison with the other series'
		// minimum in lineView.
		double ymin = arrays.length == 0 ? Double.MAX_VALUE : arrays[0];
		for (int i = 1; i < arrays.length; i++) {
			if (ymin > arrays[i])
				ymin = arrays[i];
		}
		return ymin;
	}

	// 获取最大值Y
	public double getYMax(double[] arrays) {
		// An empty array yields the most negative double, so the other series sets the maximum.
		double ymax = arrays.length == 0 ? -Double.MAX_VALUE : arrays[0];
		for (int i = 1; i < arrays.length; i++) {
			if (ymax < arrays[i])
				ymax = arrays[i];
		}
		return ymax;
	}
}
