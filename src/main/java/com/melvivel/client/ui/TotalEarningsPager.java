/*
 * Fetches the user's total-earnings summary and shows it as four text fields plus a two-line
 * chart. initView binds the views and immediately calls initData, which posts to the
 * total-earnings endpoint. A response with status 0 is parsed into ti and passed to setParams,
 * which fills the text and turns the two history lists into double arrays. lineView then builds an
 * achartengine cube-line chart from those arrays, and the chart is added to the chart frame. ti
 * and both arrays are written only inside the response callback.
 */
package com.melvivel.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.data.TotalEarningsInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.DensityUtils;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.LogUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 总收益详情界面
 */
public class TotalEarningsPager extends SimplePager{
	private TextView total_amount;
	private TextView marketvalue;
	private TextView day;
	private TextView today;  
	private FrameLayout mLineChart5;
	private int FWidth;
	/**
	 * Means-history values in list order; index i becomes chart x value i and is drawn as the red
	 * line.
	 */
	private double chartNumbers1[];
	/**
	 * Principal-history values, plotted as the second (green) line.
	 */
	private double chartNumbers2[];
	/**
	 * Set from the parsed response before setParams runs; setParams reads every text value and
	 * both history lists from it.
	 */
	private TotalEarningsInfo ti;// 总收益model
	public TotalEarningsPager(Context context) {
		super(context);
	}
	
	@Override
	public View initView() {
		 // All view lookups must finish before initData is called, because the response callback
		 // writes into these fields.
		 view = View.inflate(context, R.layout.pager_totalearnings, null);
		 total_amount=(TextView) view.findViewById(R.id.tv_total_amount);
		 marketvalue=(TextView) view.findViewById(R.id.tv_totalincome_marketvalue);
		 mLineChart5=(FrameLayout) view.findViewById(R.id.chart_total);
		 day=(TextView) view.findViewById(R.id.tv_total_income);
		 today=(TextView) view.findViewById(R.id.tv_totalincome_today);
		initData();
		return view;
	}

	@Override
	public void initData() {
		// The request carries an empty parameter map.
		Map<String ,String > params=new HashMap<String,String>();
		new NetTask(context, "POST", "/api/asset/totalEarnings", params, new NetworkHelper.CallBack(){
			@Override
			public void getResponse(String s) {
				 JSONObject jsObj;
					 
					try {
						jsObj = new JSONObject(s);
						LogUtils.i("总收益...."+s);
						// Only status 0 counts as success. Any other status shows the server's msg
						// text as a toast and leaves the views untouched, while a malformed body
						// ends in the JSONException handler with only a stack trace.
						if(jsObj.getInt("status")==0){
							 ti=GsonUtil.json2Bean(s, TotalEarningsInfo.class);
								setParams();
						}else {
							ToastUtils.showLong(context, jsObj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
			}
			
		});
		
	}
	/**
	 * 给总收益界面的值赋值
	 */
	private void setParams() {
		total_amount.setText(" "+ti.data.asset.summary.totalBuy.sign+ti.data.asset.summary.totalBuy.money);
		marketvalue.setText(" "+ti.data.asset.summary.totalMeans.sign+ti.data.asset.summary.totalMeans.money);
		day.setText("¥ "+ti.data.asset.summary.totalEarnings.sign+ti.data.asset.summary.totalEarnings.money);
		// A "-" sign on yesterday's earnings selects green; any other sign, including an empty
		// one, selects pink.
		if("-".equals(ti.data.asset.summary.ydayEarnings.sign)){
			today.setTextColor(context.getResources().getColor(R.color.home_green));
		}else{
			today.setTextColor(context.getResources().getColor(R.color.home_pink));
		}
		today.setText(" ¥ "+ti.data.asset.summary.ydayEarnings.sign+ti.data.asset.summary.ydayEarnings.money);
		
		
		
		chartNumbers1 = new double[ti.data.asset.meansHistory.size()];
		for (int i = 0; i <ti.data.asset.meansHistory.size() ; i++) {
			// Thousands separators are stripped before parsing, so "12,345.67" becomes 12345.67.
			String newStr =ti.data.asset.meansHistory.get(i).means.money.replace(",", "");//数字千分位问题
			chartNumbers1[i] =Double.parseDouble(newStr) ;
		}
		chartNumbers2 = new double[ti.data.asset.principalHistory.size()];
		for (int i = 0; i <ti.data.asset.principalHistory.size() ; i++) {
			String newStr =ti.data.asset.principalHistory.get(i).principal.money.replace(",", "");//数字千分位问题
			chartNumbers2[i] =Double.parseDouble(newStr) ;
		}
		
		// A history with fewer than two points is replaced by a flat two-point line ({1,1} for
		// principal, {2,2} for means). This also keeps getYMax and getYMin from reading index 0 of
		// an empty array.
		if(ti.data.asset.principalHistory.size()==0||1==ti.data.asset.principalHistory.size()){
			chartNumbers2=new double []{1,1};
		}
		if(ti.data.asset.meansHistory.size()==0||1==ti.data.asset.meansHistory.size()){
			chartNumbers1=new double []{2,2};
		}
		mLineChart5.addView(lineView(chartNumbers1,chartNumbers2));
		
	}
	
	
	@SuppressLint("ResourceAsColor")
	public View lineView(double chartNumbers1[], double chartNumbers2[]) {
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
			XYSeries series = new XYSeries("");
 		// Bounds are taken per series and merged below, so both lines share one y range; for
 		// example, means 5..9 and principal 3..8 give an axis of 3..9.
 		double yMax1= getYMax(chartNumbers1);
			double	yMax2= getYMax(chartNumbers2);
		double yMin1=getYMin(chartNumbers1);
		double	yMin2=getYMin(chartNumbers2);

			for (int i = 0; i < chartNumbers1.length; i++) {
				series.add(i, (chartNumbers1[i]));
			}
			mDataset.addSeries(series);

			XYSeries seriesTwo = new XYSeries("");
			for (int i = 0; i < chartNumbers2.length; i++) {
				seriesTwo.add(i, (chartNumbers2[i]));
			}
			mDataset.addSeries(seriesTwo);
		double yMax = yMax1 > yMax2 ? yMax1 : yMax2;
		double yMin = yMin1 < yMin2 ? yMin1 : yMin2;

		// The x axis spans the longer series, because points sit at x = 0..length-1; lengths 7 and
		// 5 give xMax 7 and an axis ending at 6.
		int xMax = chartNumbers1.length < chartNumbers2.length ? chartNumbers2.length
				: chartNumbers1.length;

			// 渲染器对象
			XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
			mRenderer.setAxisTitleTextSize(0);
			mRenderer.setChartTitleTextSize(30);
			mRenderer.setLabelsTextSize(18);
			mRenderer.setLegendTextSize(20);
			mRenderer.setYAxisMin(yMin);
			mRenderer.setYAxisMax(yMax);

		// Zero label counts on both axes, together with a chart-value text size of 0, leave the
		// chart without visible numbers.
		mRenderer.setYLabels(0);
			mRenderer.setXAxisMax(xMax - 1);

			mRenderer.setShowGrid(false);
			mRenderer.setXLabels(0);
			mRenderer.setPointSize(20);
			mRenderer.setLegendHeight(30);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(context.getResources().getColor(R.color.chartred));
			r.setDisplayChartValues(true);
			r.setChartValuesSpacing(10);
			r.setChartValuesTextSize(0);
		r.setLineWidth(DensityUtils.dp2px(context, 2));
			mRenderer.addSeriesRenderer(r);
		XYSeriesRenderer rTwo = new XYSeriesRenderer();
		rTwo.setColor(context.getResources().getColor(R.color.chartgreen));
		rTwo.setDisplayChartValues(true);
		rTwo.setChartValuesSpacing(10);
		rTwo.setChartValuesTextSize(0);
		rTwo.setLineWidth(DensityUtils.dp2px(context, 2));
		mRenderer.addSeriesRenderer(rTwo);
			mRenderer.setBarWidth(0);
		mRenderer.setGridColor(Color.RED);
			mRenderer.setPanEnabled(false, false);
		mRenderer.setXLabelsColor(context.getResources().getColor(R.color.home_black));
		mRenderer.setYLabelsColor(0, context.getResources().getColor(R.color.home_black));
		mRenderer.setLabelsColor(context.getResources().getColor(R.color.home_black));
			mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(context.getResources().getColor(R.color.transparency));
			mRenderer.setMarginsColor(
			context.getResources().getColor(R.color.home_black));
		// Margins follow achartengine's top, left, bottom, right order; top and bottom are
		// converted from dp, while left and right are raw pixels.
		mRenderer.setMargins(new int[]{ DensityUtils.dp2px(context, 10), 10, DensityUtils.dp2px(context, 10), 15});
		mRenderer.setAxesColor(context.getResources().getColor(R.color.home_black));

			// The last argument is the cube-line smoothness handed to achartengine.
			GraphicalView view = ChartFactory.getCubeLineChartView(context,
					mDataset, mRenderer, 0.01f);
			view.setDuplicateParentStateEnabled(false);

		view.setBackgroundColor(context.getResources().getColor(R.color.transparency));
			return view;
		}
		// 获取数组中x的最大值
		public int getXMax(
				int x[]){
			// The scan is seeded with the first element, so an empty array throws; after that it
			// keeps any larger element it finds.
			int xMax = x[0];
			for (int i = 1; i < x.length; i++) {
				if (xMax < x[i]) {
					xMax = x[i];
				}
			}
			return xMax;
		}
		// 获取数组中y的最大值
		public double getYMax(double y[]) {
			// Same linear scan as getXMax, over doubles. It needs at least one element, which
			// setParams guarantees by padding short histories.
			double yMax =y[0];
			for (int i = 1; i < y.length; i++) {
				if (yMax <y[i]) {
					yMax =y[i];
				}
			}
			return yMax;
		}
		public double getYMin(double y[]) {
			// Mirror of getYMax that keeps the smallest value; for {4, 2, 7} it returns 2.
			double yMin = y[0];
			for (int i = 1; i < y.length; i++) {
				if (yMin >y[i]) {
					yMin =y[i];
				}
			}
			return yMin;
		}


	

}
