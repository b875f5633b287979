/*
 * Shows the online consultation offer and lets the user go on to pay for it. The price, purchase
 * count and description come from the payment info held on ClientApplication. loop polls for that
 * object and, once it exists, posts a message so the Handler fills the three text views. The apply
 * button passes the incoming "id" extra to PayOnlineActivity and closes this screen.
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

public class AppointOnLineActivity extends BaseActivity {
	 private RelativeLayout title_bar;
	 private TextView tv_title;
	 private ClientApplication app;
	 private TextView descript;
	 private String fpId;
	 private Button apply;
	 private TextView number,prise;
	private static final int MSG_NOTIFICATION =200;//获取数据

	/**
	 * The Handler is created during activity construction, so it runs on that thread and updates
	 * the views there even when loop posts from a retry thread.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg){
			switch (msg.what) {
			
			case MSG_NOTIFICATION:
				number.setText(app.getPayOnlineInfo().buyTimes);
				prise.setText(app.getPayOnlineInfo().price+"/次");
				descript.setText(app.getPayOnlineInfo().detail);
				System.out.println("handler 中..."+app.getPayOnlineInfo().buyTimes+app.getPayOnlineInfo().price);
				break;

			}
		}
	};
	
	@Override
	public void initView() {
		setContentView(R.layout.layout_appoinment_online);
		fpId = getIntent().getStringExtra("id");
		// Assigned before findViewById, which starts loop, because the Handler reads app when it
		// fills the views.
		app = (ClientApplication)getApplicationContext(); 
		tv_title = (TextView)findViewById(R.id.tv_activity_title);
		tv_title.setText("在线咨询");
		title_bar = (RelativeLayout)findViewById(R.id.title_bar);
		title_bar.setBackgroundResource(R.drawable.title_bar);
		findViewById();
		setOnClickListener();
	}

	
	private void findViewById(){
		apply = (Button)findViewById(R.id.btn_online_apply);
		prise =  (TextView)findViewById(R.id.iv_online_prise);
		number = (TextView)findViewById(R.id.iv_online_number);
		descript = (TextView)findViewById(R.id.tv_appoinment_online_descript);
		loop();
	}
	
	private void setOnClickListener(){
		apply.setOnClickListener(this);
	}
	
	
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_online_apply:
			apply();
			break;
		}
	}
	
	private void apply(){
		Intent intent = new Intent(this, PayOnlineActivity.class);
		intent.putExtra("id", fpId);
		startActivity(intent);
		// finish removes this screen, so going back from the payment screen skips it.
		finish();
	}
	int i =0;
	/**
	 * Retries on a new thread every 500 ms while the info is null, counting attempts in i.
	 * Starting from 0, the fourth null check happens at i == 3, about 1.5 s after the first, and
	 * then a server error toast is shown and the screen closes.
	 */
	private void loop() {
		if (((ClientApplication) getApplicationContext()).getPayOnlineInfo() != null) {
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
