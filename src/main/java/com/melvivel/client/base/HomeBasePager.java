package com.melvivel.client.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivel.client.R;

/**
 * A home tab with the home title bar: the constructor builds its view through initView(), which
 * calls initTitleBar() once the view is inflated.
 */
public abstract class HomeBasePager {

	protected Context context;
	protected View view;
	protected TextView txt_title;
	protected View btn_left;
	protected View btn_letter;
	protected View btn_center;
	protected TextView tv_update;

	public HomeBasePager(Context context) {
		this.context = context;
		view = initView();
	}

	public abstract View initView();

	public abstract void initData();

	public void initTitleBar() {
		txt_title = (TextView) view.findViewById(R.id.txt_home_title);
		btn_left = view.findViewById(R.id.btn_home_left);
		btn_letter = view.findViewById(R.id.btn_home_letter);
		btn_center = view.findViewById(R.id.btn_home_center);
		tv_update = (TextView) view.findViewById(R.id.txt_home_update);
	}

	public View getRootView() {
		return view;
	}
}
