package com.melvivel.client.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.melvivel.client.R;

/**
 * Base of the screens with the activity title bar: onCreate runs initView(), which sets the
 * content, then initTitleBar(). The back button finishes the screen.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected View btn_left;
	protected ImageButton btn_shared;
	protected ImageButton btn_praise;
	protected Button btn_test;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTitleBar();
	}

	public abstract void initView();

	public void initTitleBar() {
		btn_left = findViewById(R.id.btn_activity_left);
		if (btn_left != null) {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_activity_left) {
			finish();
		}
	}
}
