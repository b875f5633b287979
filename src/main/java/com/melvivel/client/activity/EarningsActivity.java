/*
 * Switches between a total-earnings page and a daily-earnings page inside a NonSlipViewPager,
 * driven by the two title buttons. The two pages are built once and held in pagerList, and
 * EAdapter adds and removes their root views as the pager asks. Each button swaps the pair of
 * button backgrounds and jumps to its page without animation. The screen opens on the total page.
 */
package com.melvivel.client.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.base.adapter.NRPagerAdapter;
import com.melvivel.client.ui.DayEarningsPager;
import com.melvivel.client.ui.TotalEarningsPager;
import com.melvivel.client.weidget.NonSlipViewPager;

import java.util.ArrayList;
import java.util.List;

public class EarningsActivity extends HomeBaseActivity {
	private Button  title_left,title_right;
	private NonSlipViewPager content;
	private EAdapter pagerAdapter;
	private List<SimplePager> pagerList;
	@Override
	public void initView() {
		setContentView(R.layout.layout_earnings);	
		initTitleBar();
		// The title text is replaced by the two-button selector.
		ll_select.setVisibility(View.VISIBLE);
		txt_title.setVisibility(View.GONE);
		title_left=(Button) findViewById(R.id.btn_home_title_left);
		title_right=(Button) findViewById(R.id.btn_home_title_right);
		title_left.setText("总收益");
		title_right.setText("每日收益");
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		content=(NonSlipViewPager) findViewById(R.id.layout_earnings_content);
		pagerList=new ArrayList<SimplePager>();
		pagerList.add(new TotalEarningsPager(this));
		pagerList.add(new DayEarningsPager(this));
		pagerAdapter=new EAdapter(this, pagerList);
		content.setAdapter(pagerAdapter);
		// The screen starts on page 0 with the backgrounds that mark the total button as selected.
		totalDetails();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_home_title_left:
			totalDetails();
			break;
		case R.id.btn_home_title_right:
			dayDetails();
			break;
		}
	}
	
	private void dayDetails(){
		title_left.setBackgroundResource(R.drawable.input_press);
		title_right.setBackgroundResource(R.drawable.input);
		// Passing false jumps straight to the page with no scroll animation.
		content.setCurrentItem(1, false);
	}
	
	private void totalDetails(){
		title_left.setBackgroundResource(R.drawable.out);
		title_right.setBackgroundResource(R.drawable.out_press);
		content.setCurrentItem(0, false);
	}
	
	class EAdapter extends NRPagerAdapter<SimplePager>{
		/**
		 * Counts how many getItemPosition calls are still answered with POSITION_NONE after a data
		 * change.
		 */
		private int mChildCount = 0;

		public EAdapter(Context context, List<SimplePager> PagerList) {
			super(context, PagerList);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are never recreated: the cached page's root view is added to the container and
			// also serves as the key object.
			container.addView(pagerList.get(position).getRootView());
			return pagerList.get(position).getRootView();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged, the next getCount() calls return POSITION_NONE so the
			// pager drops and re-instantiates every page. With two pages, the first two calls are
			// answered that way and later calls fall through to super.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is detached; the page object stays in pagerList and is reused.
			container.removeView((View)object);
		}
		
		@Override
		public void notifyDataSetChanged() {
			// The count is set before the super call because the super call triggers the
			// getItemPosition calls that use it up.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
	}
}
