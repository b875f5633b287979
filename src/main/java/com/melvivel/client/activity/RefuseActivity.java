/*
 * Only inflates a fixed layout; it has no data or handlers of its own.
 */
package com.melvivel.client.activity;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;

public class RefuseActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.layout_resuse);
	}

}
