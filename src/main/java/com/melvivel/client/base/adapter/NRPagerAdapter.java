package com.melvivel.client.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

/**
 * A pager adapter over a list of pages; subclasses add and remove each page's view.
 */
public abstract class NRPagerAdapter<T> extends PagerAdapter {

	protected Context context;
	protected List<T> list;

	public NRPagerAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
