/*
 * Lists all reviews held on the application object. initView shows a loading view and calls loop.
 * While the application's RateInfo is missing, loop re-checks from short-lived background threads.
 * Once the data is present it posts MSG_NOTIFICATION to handler. On the main thread, handler
 * attaches an ELAdapter over the review list and swaps the loading view for the list. If the data
 * never appears, the screen shows a toast and closes.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.RateInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.utils.ListItemUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.List;

public class RateActivity extends BaseActivity {

	private RelativeLayout title_bar;
	private ListView evaluation;
	private RateInfo rate;
	private TextView tv_title;
	private RelativeLayout loading;

	private NRImageLoader imageLoader;
	private static final int MSG_NOTIFICATION = 200;

	/**
	 * Created on the main thread, so its messages run there; this is where views are touched after
	 * loop has run on a worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_NOTIFICATION:
				evaluation.setAdapter(new ELAdapter(RateActivity.this,
						((ClientApplication) getApplicationContext())
								.getRateinfo().data));
				evaluation.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				System.out.println("handler接收到消息");
				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		System.out.println("进入到Rate页面");
		setContentView(R.layout.layout_allevaluation);

		title_bar = (RelativeLayout) findViewById(R.id.title_bar);

		tv_title = (TextView) findViewById(R.id.tv_activity_title);
		tv_title.setText("全部评价");
		evaluation = (ListView) findViewById(R.id.lv_rate_evaluation);
		evaluation.setItemsCanFocus(false);
		imageLoader = new NRImageLoader(this);

		loading = (RelativeLayout) findViewById(R.id.rl_expertlist_loading);
		evaluation.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);

		ListItemUtils.setListViewHeightBasedOnChildren(evaluation);

		loop();
	}

	/*
	 * 数据加载不出来时，每隔500毫秒重试，重试3次后退出页面
	 */
	int i = 0;

	/**
	 * i counts sleeps, so checks happen at about 0, 500, 1000 and 1500 ms. At the fourth check,
	 * with i == 3, a still-missing RateInfo ends the screen. Each retry recurses from a new thread
	 * instead of blocking the main thread.
	 */
	private void loop() {
		if (((ClientApplication) getApplicationContext()).getRateinfo() != null) {
			Message hs = Message.obtain();
			hs.what = MSG_NOTIFICATION;
			hs.obj = MSG_NOTIFICATION;
			handler.sendMessage(hs);
		} else if (i == 3) {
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
				}
			}.start();
		}
	}

	/**
	 * Binds RateInfo.RData items to rows with the view-holder pattern. A new row inflates the
	 * layout and caches its child views in its tag. A recycled row reads them back before
	 * rebinding.
	 */
	class ELAdapter extends NRListAdapter {
		ViewHolder viewHolder = null;
		private List<RateInfo.RData> list;

		public ELAdapter(Context context, List<RateInfo.RData> list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_evaluationexpert, null);

				viewHolder.userPhoto = (ImageView) convertView
						.findViewById(R.id.icon_evaluateexpert_userphoto);
				viewHolder.userName = (TextView) convertView
						.findViewById(R.id.tv_evaluateexpert_username);
				viewHolder.description = (TextView) convertView
						.findViewById(R.id.tv_evaluationexpert_description);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.tv_evaluateexpert_time);
				viewHolder.rb = (RatingBar) convertView
						.findViewById(R.id.rb_evaluateexpert);

				viewHolder.userName.setText(list.get(position).criticsName);
				viewHolder.time.setText(list.get(position).commentTime);
				viewHolder.description.setText(list.get(position).detail);
				imageLoader.SetImage(viewHolder.userPhoto,
						list.get(position).userPhotoUrl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.userName.setText(list.get(position).criticsName);
				viewHolder.time.setText(list.get(position).commentTime);
				viewHolder.description.setText(list.get(position).detail);
				imageLoader.SetImages(viewHolder.userPhoto,
						list.get(position).userPhotoUrl);
			}
			// star must be a numeric string; Float.parseFloat throws on anything else, null
			// included.
			viewHolder.rb.setRating(Float.parseFloat(list.get(position).star));

			return convertView;
		}

	}

	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView userName, time, type, description;
		public ImageView userPhoto;
		RatingBar rb;
	}

}
