/*
 * Inflates the profit layout and keeps the application object; initData does nothing, so the pager
 * shows only what the layout itself holds.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.view.View;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.SimplePager;

public class ProfitPager extends SimplePager {

	private ClientApplication app;

	public ProfitPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		app = (ClientApplication) context.getApplicationContext();
		
		view = View.inflate(context, R.layout.pager_profit, null);
		return view;
	}

	@Override
	public void initData() {
		
	}
}
