/*
 * Shows the consulting layout and closes itself when its commit button is pressed.
 */
package com.melvivel.client.activity;

import android.view.View;
import android.widget.Button;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;

public class ConsultingSucessActivity extends BaseActivity {
	private Button commit;

	@Override
	public void initView() {
		// Writes to standard output that the order-finished screen was opened, before the layout
		// loads.
		System.out.println("进入订单结束页面....");
		setContentView(R.layout.layout_consulting);
		commit = (Button) findViewById(R.id.btn_consulting_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
