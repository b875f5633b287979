/*
 * Builds two SimplePager pages, calls initData on each once, and shows them in a NonSlipViewPager
 * whose current page is chosen by the two buttons of the home title bar. select() is where the
 * button backgrounds and the visible page are kept in step. initView calls select(0) so that the
 * first page and its button are highlighted at start. initTitleBar has to run before ll_select and
 * txt_title are used, since it is what looks them up.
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
import com.melvivel.client.ui.OnLineServicePager;
import com.melvivel.client.ui.PhoneServicePager;
import com.melvivel.client.weidget.NonSlipViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders: online consults at index 0 and phone consults at 1, switched by the title
 * buttons as in EarningsActivity.
 */
public class OrderActivity extends HomeBaseActivity {
	private Button title_left, title_right;
	private NonSlipViewPager content;
	private List<SimplePager> pagerList;

	@Override
	public void initView() {
		setContentView(R.layout.layout_order);
		initTitleBar();
		ll_select.setVisibility(View.VISIBLE);
		txt_title.setVisibility(View.GONE);
		title_left = (Button) findViewById(R.id.btn_home_title_left);
		title_right = (Button) findViewById(R.id.btn_home_title_right);
		title_left.setText("在线咨询");
		title_right.setText("电话咨询");
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		content = (NonSlipViewPager) findViewById(R.id.layout_order_content);
		pagerList = new ArrayList<SimplePager>();
		pagerList.add(new OnLineServicePager(this));
		pagerList.add(new PhoneServicePager(this));
		// The pages built their views in their constructors; initData runs here for both pages,
		// before the adapter is set, whichever page is shown.
		for (SimplePager pager : pagerList) {
			pager.initData();
		}
		content.setAdapter(new OAdapter(this, pagerList));
		select(0);
	}

	@Override
	public void onClick(View v) {
		// HomeBaseActivity.onClick finishes the screen on the home back button; the title buttons
		// fall through to the switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_home_title_left:
			select(0);
			break;
		case R.id.btn_home_title_right:
			select(1);
			break;
		}
	}

	private void select(int position) {
		// The selected button gets out and the other gets out_press, so select(1) gives the left
		// button out_press and the right button out.
		title_left.setBackgroundResource(position == 0 ? R.drawable.out : R.drawable.out_press);
		title_right.setBackgroundResource(position == 1 ? R.drawable.out : R.drawable.out_press);
		content.setCurrentItem(position, false);
	}

	class OAdapter extends NRPagerAdapter<SimplePager> {

		public OAdapter(Context context, List<SimplePager> pagerList) {
			super(context, pagerList);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagerList.get(position).getRootView());
			return pagerList.get(position).getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
