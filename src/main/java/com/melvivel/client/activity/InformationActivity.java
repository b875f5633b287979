/*
 * Shows the layout_cpq screen under the base title bar, with the heading text set for finance
 * news.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;

public class InformationActivity extends HomeBaseActivity {

	/**
	 * Shadows the base class's title field; only this reference gets the text.
	 */
	private TextView txt_title;
	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		setContentView(R.layout.layout_cpq);
		initTitleBar();
		txt_title = (TextView) findViewById(R.id.txt_home_title);
		txt_title.setText("财商资讯");
	}

}
