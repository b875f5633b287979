/*
 * Switches between InputPager at index 0 and OutPager at index 1 in a non-swipe pager, driven by
 * two title-bar buttons. The "type" extra picks the first page: 0, also the default, opens index 1
 * and any other value opens index 0. input and out each set both buttons' backgrounds and jump to
 * their page without animation, so the highlighted button always matches the shown page.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvivel.client.R;
import com.melvivel.client.app.AppManager;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.base.adapter.NRPagerAdapter;
import com.melvivel.client.ui.InputPager;
import com.melvivel.client.ui.OutPager;
import com.melvivel.client.weidget.NonSlipViewPager;

import java.util.ArrayList;
import java.util.List;

public class InputOutActivity extends HomeBaseActivity {

	private List<SimplePager> pagerList;
	private IOAdapter pagerAdapter;
	private NonSlipViewPager content;
	private Button title_left;
	private Button title_right;

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		setContentView(R.layout.layout_inputout);
		initTitleBar();
		AppManager.getInstance().addActivity(InputOutActivity.this);
		int type = getIntent().getIntExtra("type", 0);
		// The two-button selector replaces the plain title text in the title bar.
		ll_select.setVisibility(View.VISIBLE);
		txt_title.setVisibility(View.GONE);
		title_left = (Button) findViewById(R.id.btn_home_title_left);
		title_right = (Button) findViewById(R.id.btn_home_title_right);
		title_left.setText("     投入");
		title_right.setText("取出     ");
		// Both buttons route to onClick below.
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		content = (NonSlipViewPager) findViewById(R.id.layout_inputout_content);
		pagerList = new ArrayList<SimplePager>();
		pagerList.add(new InputPager(this));
		pagerList.add(new OutPager(this));
		pagerAdapter = new IOAdapter(this, pagerList);
		content.setAdapter(pagerAdapter);
		if (type == 0) {
			out();
		} else {
			input();
		}
	}
	@Override
	public void onClick(View v) {
		// The base class handles its own title-bar ids first; ids not matched here fall to default
		// and do nothing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_home_title_left:
			input();
			break;
		case R.id.btn_home_title_right:
			out();
			break;
		default:
			break;
		}
	}
	private void input() {
		title_left.setBackgroundResource(R.drawable.out);
		title_right.setBackgroundResource(R.drawable.out_press);
		content.setCurrentItem(0, false);
	}	
	private void out() {
		title_left.setBackgroundResource(R.drawable.input_press);
		title_right.setBackgroundResource(R.drawable.input);
		content.setCurrentItem(1, false);
	}
	class IOAdapter extends NRPagerAdapter<SimplePager> {

		public IOAdapter(Context c, List<SimplePager> PagerList) {
			super(c, PagerList);
		}

		/**
		 * After notifyDataSetChanged this holds the page count, so with 2 pages the next two
		 * getItemPosition calls return POSITION_NONE and the pager rebuilds both pages.
		 */
		private int mChildCount = 0;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagerList.get(position).getRootView());
			return pagerList.get(position).getRootView();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
	}
}
