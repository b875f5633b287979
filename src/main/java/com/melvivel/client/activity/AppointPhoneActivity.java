/*
 * Shows the phone service offer and lets the user go on to pay for it, using the phone payment
 * info from ClientApplication. loop waits for that info and posts a message so the Handler fills
 * the purchase count, price per time and description. The apply button passes the "id" extra to
 * PayPhoneActivity.
 */
package com.melvivel.client.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.utils.ToastUtils;

public class AppointPhoneActivity extends BaseActivity {
	private RelativeLayout title_bar;
	private TextView tv_title;
	private Button apply;
	private TextView number,prise;
	private TextView descript;
	private ClientApplication app;
	private String fpId;
	private static final int MSG_NOTIFICATION =200;//获取数据

	/**
	 * Bound to the thread that built the activity, so the text views are set there even when a
	 * retry thread posts the message.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg){
			switch (msg.what) {

			case MSG_NOTIFICATION:
				number.setText(app.getPayPhoneInfo().buyTimes);
				prise.setText(app.getPayPhoneInfo().price+"/次");
				descript.setText(app.getPayPhoneInfo().detail);
				break;

			}
		}
	};
	@Override
	public void initView() {
		setContentView(R.layout.layout_appoinment_phone);
		// Set before findViewById starts loop, since the Handler reads app.
		app = (ClientApplication) getApplicationContext();
		fpId = getIntent().getStringExtra("id");
		tv_title = (TextView)findViewById(R.id.tv_activity_title);
		tv_title.setText("电话服务");
		title_bar = (RelativeLayout)findViewById(R.id.title_bar);
		title_bar.setBackgroundResource(R.drawable.title_bar);
		findViewById();
		setOnClickListener();
	}

	private void findViewById(){
		apply = (Button)findViewById(R.id.btn_appoinment_phone_apply);
		number = (TextView)findViewById(R.id.tv_appinment_phone_number);
		prise = (TextView)findViewById(R.id.tv_phone_prise);
		descript = (TextView)findViewById(R.id.tv_appoinment_descript);
		loop();
	}

	private void setOnClickListener(){
		apply.setOnClickListener(this);
	}


	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_appoinment_phone_apply:
			apply();
			break;
		}
	}

	/**
	 * This screen stays open, so back returns here from the payment screen.
	 */
	private void apply(){
		Intent intent = new Intent(this, PayPhoneActivity.class);
		intent.putExtra("id", fpId);
		startActivity(intent);
	}

	int i =0;
	/**
	 * Polls every 500 ms on a new thread while the info is null. After three retries, when i
	 * reaches 3 at about 1.5 s, it shows a server error toast and finishes.
	 */
	private void loop() {
		if (((ClientApplication) getApplicationContext()).getPayPhoneInfo() != null) {
			System.out.println("loop执行中");
			Message hs =Message.obtain();
			hs.what = MSG_NOTIFICATION;
			hs.obj  = MSG_NOTIFICATION;
			handler.sendMessage(hs);
		} else {
			// 服务器有问题，请稍后
			if (this.i == 3) {
				ToastUtils.showLong(getApplicationContext(), "服务器有问题，请稍后");
				finish();
			} else {
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
							i++;
							loop();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		}
	}
}
