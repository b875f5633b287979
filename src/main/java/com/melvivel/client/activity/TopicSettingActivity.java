/*
 * Shows three topic text fields and a commit button. initView sets the layout and title bar, then
 * finds the views before attaching the click listener, since the listener needs the button found
 * first. Pressing commit returns result code 3 with a fixed "topic" extra and closes the screen.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;

public class TopicSettingActivity extends BaseActivity {

	private EditText et_topicOne, et_topicTwo, et_topicThree;
	private Button commit;

	private String topicOne, topicTwo, topicThree;

	private RelativeLayout title_bat;
	private TextView tv_title;

	@SuppressLint("ResourceAsColor") @Override
	public void initView() {
		setContentView(R.layout.layout_topicsetting);
		tv_title = (TextView) findViewById(R.id.tv_activity_title);
		tv_title.setText("话题设置");
		tv_title.setTextColor(getResources().getColor(R.color.textwhite));
		title_bat = (RelativeLayout) findViewById(R.id.title_bar);
		title_bat.setBackgroundResource(R.drawable.title_bar);
		// Must run before setOnClickListener, which uses the commit field set here.
		findViewById();
		setOnClickListener();
	}

	/**
	 * 实例化控件
	 */

	public void findViewById() {
		et_topicOne = (EditText) findViewById(R.id.et_topicsetting_one);
		et_topicTwo = (EditText) findViewById(R.id.et_topicsetting_two);
		et_topicThree = (EditText) findViewById(R.id.et_topicsetting_three);
		commit = (Button) findViewById(R.id.btn_topicsetting_commit);
	}

	/**
	 * 
	 * 设置监听器
	 */

	private void setOnClickListener() {
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_topicsetting_commit:
			Intent intent = new Intent();
			// The extra is a constant string, not text from the three fields.
			intent.putExtra("topic", "fuck");
			setResult(3, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the trimmed text of each field in the matching topic field and returns true for any
	 * input, including empty text.
	 */
	private boolean checkOutInputValue() {
		topicOne = et_topicOne.getText().toString().trim();
		topicTwo = et_topicTwo.getText().toString().trim();
		topicThree = et_topicThree.getText().toString().trim();
		return true;
	}
}
