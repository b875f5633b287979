package com.melvivel.client.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivel.client.R;

/**
 * Base of the screens with the home title bar: onCreate runs initView(), which sets the content
 * and calls initTitleBar(). The back button finishes the screen.
 */
public abstract class HomeBaseActivity extends Activity implements View.OnClickListener {

	protected TextView txt_title;
	protected View btn_left;
	protected LinearLayout ll_select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public abstract void initView();

	public void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_home_title);
		ll_select = (LinearLayout) findViewById(R.id.ll_home_select);
		btn_left = findViewById(R.id.btn_home_left);
		if (btn_left != null) {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_home_left) {
			finish();
		}
	}
}
