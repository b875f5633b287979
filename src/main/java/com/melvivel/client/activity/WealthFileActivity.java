/*
 * Shows the wealth-file layout; initView only inflates it and binds no views.
 */
package com.melvivel.client.activity;

import android.widget.ListView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;

public class WealthFileActivity extends BaseActivity {

	private ListView evaluation;

	@Override
	public void initView() {
		setContentView(R.layout.layout_wealthfile);
	}

}
