/*
 * Shows an earnings summary above two swipeable pages. initView inflates the layout, places the
 * tab cursor and posts a request. On a success reply the JSON is mapped to a PlanInfo and stored
 * on the application. setParams then fills the summary fields, builds both pages and attaches the
 * adapter. Only after that does initData hook up page-change and tab-click handling, so swiping
 * and tabs do nothing until data arrives. currentItem, bmWidth and offSet are shared by
 * initeCursor and the page listener: together they record which tab the cursor is under and the
 * pixel step it moves by.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.data.PlanInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.ui.IncomeTrendPager;
import com.melvivel.client.ui.ManagerPager;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanActivity extends HomeBaseActivity {

	/**
	 * Reassigned on each page change and started with fill-after, so the cursor stays wherever the
	 * last animation ended.
	 */
	private Animation animation;
	private ClientApplication app;
	private ViewPager viewPager;// 页卡内容
	private List<View> lists;
	private TextView title1, title2;
	private TextView monthlable, month, totallable, total, winratelable,
			winrate;
	private ImageView imageView;// 动画图片
	private int offSet;// 动画图片偏移量
	private PlanPagerAdapter adapter;
	private int currentItem;// 页卡编号
	private Matrix matrix;
	private Bitmap cursor;
	private int bmWidth;

	private PlanInfo pi;

	@Override
	public void initView() {
		setContentView(R.layout.layout_plan);
		initTitleBar();

		// Kept so the parsed PlanInfo can be shared through the application object.
		app = (ClientApplication) this.getApplicationContext();

		txt_title = (TextView) findViewById(R.id.txt_home_title);
		txt_title.setVisibility(View.INVISIBLE);
		lists = new ArrayList<View>();
		matrix = new Matrix();
		viewPager = (ViewPager) findViewById(R.id.viewpager_plan);
		imageView = (ImageView) findViewById(R.id.iv_plan_cursor);
		title1 = (TextView) findViewById(R.id.tv_plan_title1);
		title2 = (TextView) findViewById(R.id.tv_plan_title2);
		initeCursor();// 初始化动画

		monthlable = (TextView) findViewById(R.id.tv_plan_monthlable);
		month = (TextView) findViewById(R.id.tv_plan_month);
		totallable = (TextView) findViewById(R.id.tv_plan_totallable);
		total = (TextView) findViewById(R.id.tv_plan_total);
		winratelable = (TextView) findViewById(R.id.tv_plan_winratelable);
		winrate = (TextView) findViewById(R.id.tv_plan_winrate);

		getData();

	}

	public void initData() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// TranslateAnimation deltas are relative to the matrix start at offSet, and one
				// tab step is bmWidth + 2*offSet. With a 1080px screen and a 240px cursor, offSet
				// is 150 and a step is 540, so moving to page 1 animates from 0 to 540 and the
				// cursor lands at 690, centred in the right half.
				switch (arg0) {
				case 0:
					if (currentItem == 1) {
						animation = new TranslateAnimation(bmWidth + offSet * 2,
								0, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(bmWidth * 2 + offSet
								* 4, 0, 0, 0);
					}
					title1.setTextColor(Color.parseColor("#7c7eb1"));
					title2.setTextColor(Color.parseColor("#ff585858"));
					break;

				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, bmWidth + offSet
								* 2, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(bmWidth * 2 + offSet
								* 4, bmWidth + offSet * 2, 0, 0);
					}
					title2.setTextColor(Color.parseColor("#7c7eb1"));
					title1.setTextColor(Color.parseColor("#ff585858"));
					break;

				default:
					break;
				}
				// Updated before the animation starts so the next selection computes its start
				// point from this page.
				currentItem = arg0;
				animation.setDuration(150);
				animation.setFillAfter(true);// True:图片停在动画结束位置
				imageView.startAnimation(animation);

			}
		});
		btnclick();

	}

	public void btnclick() {
		title1.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				title1.setTextColor(Color.parseColor("#7c7eb1"));
				title2.setTextColor(Color.parseColor("#ff585858"));
			}
		});
		title2.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				title2.setTextColor(Color.parseColor("#7c7eb1"));
				title1.setTextColor(Color.parseColor("#ff585858"));
			}
		});
		viewPager.setCurrentItem(0);
	}

	// 初始化动画
	private void initeCursor() {

		cursor = BitmapFactory.decodeResource(getResources(),
				R.drawable.line_invest);

		bmWidth = cursor.getWidth();// 获取图片宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Splits the width left after two cursor widths into four equal margins, one on each side
		// of the cursor in each half-screen tab; e.g. (1080 - 2*240)/4 = 150.
		offSet = (dm.widthPixels - bmWidth * 2) / 4;// 计算偏移量

		// The start offset is applied through the matrix, so every animation delta counts from 0
		// at this position.
		matrix.setTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
		currentItem = 0;
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();

		new NetTask(this, "POST", "/api/asset/shareEarnings", params,
				new NetworkHelper.CallBack() {
					@Override
					public void getResponse(String response) {
						try {
							System.out.println("planInfo///" + response);
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.getInt("status");
							// Status 0 marks success; any other status shows a generic toast and
							// leaves the screen without pages.
							if (status == 0) {
								// getString throws JSONException when "data" is absent, so such a
								// success is dropped; an error status shows its message.
								jsonObject.getString("data");
								// The whole reply, not just data, is mapped, so PlanInfo mirrors
								// the root object through its data field.
								pi = GsonUtil.json2Bean(response,
										PlanInfo.class);
								app.setPlanInfo(pi);
								setParams();
							} else {
								ToastUtils.showLong(PlanActivity.this, "请求出错，请稍后重试");
							}

						} catch (JSONException e) {
							// A malformed reply is only logged; the summary stays empty and no
							// pages or tab handlers are set up.
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Reads nested fields of pi with no null checks, so the reply must carry data.asset.summary
	 * with both rates and rankRate.
	 */
	private void setParams() {
		monthlable.setText(pi.data.asset.summary.avgMEarningsRate.sign);
		month.setText(pi.data.asset.summary.avgMEarningsRate.percent);
		totallable.setText(pi.data.asset.summary.totalEarningsRate.sign);
		total.setText(pi.data.asset.summary.totalEarningsRate.percent);
		// The win-rate sign is fixed to plus rather than taken from the reply.
		winratelable.setText("+");
		winrate.setText(pi.data.asset.summary.rankRate);

		// Pages are appended to lists, which the adapter holds by reference, so this order sets
		// page indices 0 and 1.
		lists.add(new IncomeTrendPager(PlanActivity.this).getRootView());
		lists.add(new ManagerPager(PlanActivity.this).getRootView());
		adapter = new PlanPagerAdapter(lists);
		viewPager.setAdapter(adapter);
		// Called here so the listeners attach only once an adapter with pages exists.
		initData();
	}

	/**
	 * Serves a fixed list of prebuilt views. instantiateItem adds the view for a position and
	 * returns that view as its key, which lets isViewFromObject compare by identity. destroyItem
	 * removes the view from the pager but keeps it in the list for reuse.
	 */
	class PlanPagerAdapter extends PagerAdapter {

		List<View> viewLists;

		public PlanPagerAdapter(List<View> lists) {
			this.viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position), 0);
			return viewLists.get(position);
		}
	}
}
