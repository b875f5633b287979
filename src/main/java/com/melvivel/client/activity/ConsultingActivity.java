/*
 * Shows the consulting layout and binds nothing else to it.
 */
package com.melvivel.client.activity;

import android.widget.ListView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;

public class ConsultingActivity extends BaseActivity {
	private ListView evaluation;
	@Override
	public void initView() {
		setContentView(R.layout.layout_consulting);
	}

}
