package com.melvivel.client.base;

import android.content.Context;
import android.view.View;

/**
 * A page: the constructor builds its view through initView().
 */
public abstract class SimplePager {

	protected Context context;
	protected View view;

	public SimplePager(Context context) {
		this.context = context;
		view = initView();
	}

	public abstract View initView();

	public abstract void initData();

	public View getRootView() {
		return view;
	}
}
