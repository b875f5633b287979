package com.melvivel.client.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivel.client.R;

/**
 * A home tab with the home title bar: its initView() calls initTitleBar() once the view is
 * inflated.
 */
public abstract class HomeBasePager extends SimplePager {

	protected TextView txt_title;
	protected View btn_left;
	protected View btn_letter;
	protected View btn_center;
	protected TextView tv_update;

	public HomeBasePager(Context context) {
		super(context);
	}

	public void initTitleBar() {
		txt_title = (TextView) view.findViewById(R.id.txt_home_title);
		btn_left = view.findViewById(R.id.btn_home_left);
		btn_letter = view.findViewById(R.id.btn_home_letter);
		btn_center = view.findViewById(R.id.btn_home_center);
		tv_update = (TextView) view.findViewById(R.id.txt_home_update);
	}
}
