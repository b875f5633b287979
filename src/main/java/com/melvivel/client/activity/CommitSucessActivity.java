/*
 * Success screen with a white title on the title-bar drawable and a single commit button. When its
 * view is built it registers itself with AppManager, and pressing the button asks AppManager to
 * close all the activities it tracks, this one included.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.AppManager;
import com.melvivel.client.base.BaseActivity;

public class CommitSucessActivity extends BaseActivity {
	private Button commit;
	private TextView tv_title;
	private RelativeLayout title_bat;

	@Override
	@SuppressLint("ResourceAsColor")
	public void initView() {
		setContentView(R.layout.layout_commitsucess);
		tv_title = (TextView) findViewById(R.id.tv_activity_title);
		tv_title.setText("成为牛人");
		tv_title.setTextColor(getResources().getColor(R.color.textwhite));
		title_bat = (RelativeLayout) findViewById(R.id.title_bar);
		title_bat.setBackgroundResource(R.drawable.title_bar);
		// Private helper that reuses Activity's findViewById name; it binds the commit button and
		// sends its clicks to onClick.
		findViewById();
		AppManager.getInstance().addActivity(this);
	}

	private void findViewById() {		
		commit=(Button) findViewById(R.id.btn_aptitude_commit);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The base handling runs first, then the commit button's own case.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_aptitude_commit:
			AppManager.getInstance().killAllActivity();
			break;
		}
	}
}
