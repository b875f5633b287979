/*
 * Hosts three BasePager pages in a NonSlipViewPager. Each page inflates its own view in its
 * constructor, so the adapter only attaches and detaches views that already exist. A RadioGroup
 * listener maps each tab id to a fixed index. onDestroy passes the activity's end to every page so
 * each can release what its initView registered.
 */
package com.melvivel.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import com.melvivel.client.R;
import com.melvivel.client.base.BasePager;
import com.melvivel.client.base.adapter.NRPagerAdapter;
import com.melvivel.client.ui.MessagePager;
import com.melvivel.client.ui.MySpacePager;
import com.melvivel.client.ui.ServicePager;
import com.melvivel.client.weidget.NonSlipViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal space: the personal, message and service pages, each built once and switched by
 * the tabs at the bottom, and told when the space is destroyed.
 */
public class MySpaceActivity extends Activity {
	private NonSlipViewPager content;
	private List<BasePager> pagerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_myspacehome);
		content = (NonSlipViewPager) findViewById(R.id.layout_myspace_content);
		pagerList = new ArrayList<BasePager>();
		// The list order is the tab index: 0 is personal, 1 is message and 2 is service, matching
		// the switch below.
		pagerList.add(new MySpacePager(this));
		pagerList.add(new MessagePager(this));
		pagerList.add(new ServicePager(this));
		content.setAdapter(new MySpaceAdapter(this, pagerList));
		RadioGroup RG = (RadioGroup) findViewById(R.id.rg_myspace);
		RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_myspace_personal:
					// Passing false jumps to the page without the scroll animation.
					content.setCurrentItem(0, false);
					break;
				case R.id.rb_myspace_message:
					content.setCurrentItem(1, false);
					break;
				case R.id.rb_myspace_service:
					content.setCurrentItem(2, false);
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (BasePager pager : pagerList) {
			pager.onDestroy();
		}
	}

	class MySpaceAdapter extends NRPagerAdapter<BasePager> {

		public MySpaceAdapter(Context c, List<BasePager> pagerList) {
			super(c, pagerList);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagerList.get(position).getRootView());
			// Returns the same view object that was added, so NRPagerAdapter.isViewFromObject,
			// which compares by identity, matches it to its page.
			return pagerList.get(position).getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the page stays in pagerList, and instantiateItem adds its
			// view back when it is needed again.
			container.removeView((View) object);
		}
	}
}
