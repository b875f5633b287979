/*
 * Builds a three-tab discovery screen: a ViewPager over the root views of three sub-pagers, a row
 * of three title labels and a cursor image that slides under them. initView inflates the layout
 * and registers a broadcast receiver. It then calls findViewById, which fills the page list and
 * places the cursor, and finally initData, which wires the page-change listener and the label
 * taps. Swipes, label taps and the broadcast each end in setCurrentItem, which runs onPageSelected
 * when the page changes. onPageSelected colours the labels and animates the cursor from the old
 * page's slot to the new one, with currentItem recording where the cursor sits. The last call in
 * btnclick moves the pager to page 1, so the screen opens on the middle tab.
 */
package com.melvivel.client.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBasePager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面
 */
public class FindPager extends HomeBasePager implements View.OnClickListener {

	/**
	 * Holds three pages: index 0 is TrustPager's root view, index 1 is ExpertListPager's and index
	 * 2 is InformationPager's.
	 */
	private ViewPager viewPager;

	private FindPagerAdapter adapter;
	private List<View> lists;

	/**
	 * Built anew in onPageSelected for each move. Its start and end X are slot offsets counted
	 * from where initeCursor placed the image.
	 */
	private Animation animation;
	private TextView title1, title2, title3;
	private ImageView imageView;

	private Matrix matrix;// 动画处理

	/**
	 * currentItem must match the page the cursor is drawn under, because onPageSelected reads it
	 * as the animation's start slot before overwriting it.
	 */
	private int bmWidth, offSet, currentItem;// 动画图片宽度，偏移量，当前页卡编号
	private Bitmap cursor;// 动画图片

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

		};

	};
	private TReceiver TR;

	/**
	 * A broadcast on "com.melvivel.broadcast.title" always brings the pager back to the first
	 * page.
	 */
	private class TReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			viewPager.setCurrentItem(0);
		}

	}

	public FindPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_find, null);
		TR = new TReceiver();
		context.registerReceiver(TR, new IntentFilter("com.melvivel.broadcast.title"));
		// findViewById must run before initData, which attaches listeners to the labels and the
		// pager that findViewById looks up.
		initTitleBar();
		findViewById();
		initData();
		return view;
	}

	private void findViewById() {

		txt_title.setText("发现");
		btn_left.setVisibility(View.GONE);
		lists = new ArrayList<View>();
		matrix = new Matrix();

		btn_letter.setVisibility(View.VISIBLE);

		imageView = (ImageView) view.findViewById(R.id.iv_find_cursor);// 滑动动画图片

		title1 = (TextView) view.findViewById(R.id.tv_find_title1);
		title2 = (TextView) view.findViewById(R.id.tv_find_title2);
		title3 = (TextView) view.findViewById(R.id.tv_find_title3);

		viewPager = (ViewPager) view.findViewById(R.id.viewpager_find);
		// Each sub-pager is kept only through its root view. The order of this list fixes the page
		// index that onPageSelected switches on.
		lists.add(new TrustPager(context).getRootView());
		lists.add(new ExpertListPager(context).getRootView());
		lists.add(new InformationPager(context).getRootView());
		currentItem = 0;
		// initeCursor needs imageView and matrix, so it has to run after both are set above.
		initeCursor();// 初始化动画

		viewPager.setCurrentItem(0);

		adapter = new FindPagerAdapter(lists);

		viewPager.setAdapter(adapter);

	}

	public void initData() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// Cursor slots sit at X offsets 0, offSet*2+bmWidth and offSet*4+bmWidth*2 from
				// the start position. For example, offSet 120 and bmWidth 180 give slots at 0, 420
				// and 840 px. Each case animates from the slot of currentItem to the slot of arg0.
				switch (arg0) {
				case 0:
					MobclickAgent.onEvent(context, "Find_trust");
					if (currentItem == 1) {
						animation = new TranslateAnimation(offSet * 2 + bmWidth, 0, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(offSet * 4 + bmWidth * 2, 0, 0, 0);
					}
					// The pager is already on this page, so this call does not fire the listener
					// again.
					viewPager.setCurrentItem(0);
					title1.setTextColor(Color.parseColor("#7c7eb1"));
					title2.setTextColor(Color.parseColor("#ff585858"));
					title3.setTextColor(Color.parseColor("#ff585858"));
					break;
				case 1:
					MobclickAgent.onEvent(context, "Find_expertList");
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, offSet * 2 + bmWidth, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(offSet * 4 + bmWidth * 2, offSet * 2 + bmWidth, 0, 0);
					}
					viewPager.setCurrentItem(1);
					title1.setTextColor(Color.parseColor("#ff585858"));
					title2.setTextColor(Color.parseColor("#7c7eb1"));
					title3.setTextColor(Color.parseColor("#ff585858"));
					break;
				case 2:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, offSet * 4 + bmWidth * 2, 0, 0);
					} else if (currentItem == 1) {
						animation = new TranslateAnimation(offSet * 2 + bmWidth, offSet * 4 + bmWidth * 2, 0, 0);
					}
					viewPager.setCurrentItem(2);
					title1.setTextColor(Color.parseColor("#ff585858"));
					title2.setTextColor(Color.parseColor("#ff585858"));
					title3.setTextColor(Color.parseColor("#7c7eb1"));
					break;

				}
				// Updated only after the switch, because the cases read it as the cursor's old
				// slot.
				currentItem = arg0;
				animation.setDuration(150);
				// Without fill-after, the image would jump back to its matrix position when the
				// 150 ms animation ends.
				animation.setFillAfter(true);// true表示图片停在动画结束位置
				imageView.startAnimation(animation);// 开始动画
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 点击头部按钮，被点中的对应页卡出现
		btnclick();
	}

	public void btnclick() {
		// A tap only selects the page here. The label colours and the cursor move come from
		// onPageSelected, which setCurrentItem triggers when the page changes.
		title1.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			public void onClick(View view) {
				viewPager.setCurrentItem(0);
				title1.setTextColor(Color.parseColor("#7c7eb1"));
				title3.setTextColor(Color.parseColor("#ff585858"));
			}
		});

		title2.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			public void onClick(View view) {
				viewPager.setCurrentItem(1);
				title2.setTextColor(Color.parseColor("#7c7eb1"));
				title1.setTextColor(Color.parseColor("#ff585858"));
			}
		});

		title3.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			public void onClick(View view) {
				viewPager.setCurrentItem(2);
				title3.setTextColor(Color.parseColor("#7c7eb1"));
				title1.setTextColor(Color.parseColor("#ff585858"));
			}
		});
		// The adapter is already attached, so this move from page 0 to page 1 runs onPageSelected,
		// which slides the cursor to the middle slot and sets currentItem to 1.
		viewPager.setCurrentItem(1);
	}

	/**
	 * 初始化动画
	 */
	private void initeCursor() {
		cursor = BitmapFactory.decodeResource(context.getResources(), R.drawable.line_invest);
		bmWidth = cursor.getWidth();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// Splits the width left over after two cursor widths into six equal gaps. For example, a
		// 1080 px screen and a 180 px bitmap give (1080 - 360) / 6 = 120, and integer division
		// drops any remainder.
		offSet = (screenWidth - bmWidth * 2) / 6;

		// Shifts the drawn image right by one gap, which is slot 0. Every animation's X values are
		// relative to this position.
		matrix.setTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);
		currentItem = 0;
	}

	/**
	 * 设置viewpager的适配器
	 */
	class FindPagerAdapter extends PagerAdapter {
		/**
		 * Holds the list instance passed to the constructor, not a copy.
		 */
		List<View> viewLists;

		public FindPagerAdapter(List<View> lists) {
			viewLists = lists;
		}

		@Override
		public int getCount() {

			return viewLists.size();
		}

		/**
		 * 一定要写，否则看不到效果
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(viewLists.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(viewLists.get(arg1), 0);
			// The same view that was just added to the pager serves as the key object for its
			// page.
			return viewLists.get(arg1);
		}
	}

	@Override
	public void onClick(View v) {

	}
}
