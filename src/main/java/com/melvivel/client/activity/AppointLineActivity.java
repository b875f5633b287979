/*
 * Shows a fixed layout only; initView sets the content view and does nothing else.
 */
package com.melvivel.client.activity;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;

public class AppointLineActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.layout_appoinment_line);
	}

}
