/*
 * Shows one day's earnings breakdown. The "date" extra is posted to "/api/asset/earningsDetail",
 * and on status 0 the whole response is parsed into DayDetailsInfo. setParams then fills the
 * header with the date and yesterday's signed total and hands the alloc list to DDAdapter, whose
 * rows show each item's name and signed amount. The parsed result sits in the dd field, which both
 * setParams and the adapter read, so rows are built only after a successful load.
 */
package com.melvivel.client.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.DayDetailsInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DayDetailsActivity extends HomeBaseActivity {
	private static final int MSG_NOTIFICATION = 200;
	private String data;
	private NRImageLoader imageLoader;// 请求客户端图片加载类
	private int type;
	private ListView content;
	private DayDetailsInfo dd;
	private TextView date;
	private TextView amount;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		};
	};
	private SeekBar seekbar;
	private ProgressBar progress;
	private Button btn_grade;
	private RelativeLayout loading;

	@Override
	public void initView() {
		setContentView(R.layout.layout_daydetails);
		initTitleBar();
		data = getIntent().getStringExtra("date");		
		// txt_title is looked up again by the txt_home_title id after initTitleBar, replacing
		// whatever reference initTitleBar had set.
		txt_title = (TextView) findViewById(R.id.txt_home_title);
		txt_title.setText("当日收益详情");
		content = (ListView) findViewById(R.id.lv_daydetails_data);
		date = (TextView) findViewById(R.id.tv_daydetails_date);
		amount = (TextView) findViewById(R.id.tv_daydetails_amount);
		// The request starts last, after every view it fills has been bound.
		loadData();
	}

	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("date", data);
		new NetTask(DayDetailsActivity.this, "POST",
				"/api/asset/earningsDetail", params,
				new NetworkHelper.CallBack() {
					public void getResponse(String response) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 0) {
								// The whole response is parsed, not just its data field, so
								// DayDetailsInfo mirrors the outer envelope and fields are reached
								// through dd.data.
								dd = GsonUtil.json2Bean(response,
										DayDetailsInfo.class);
								setParams();
							} else {
								ToastUtils.showLong(DayDetailsActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							// On malformed JSON nothing is shown, and the views keep their layout
							// defaults.
							e.printStackTrace();
						}
					}
				});
	}

	private void setParams() {
		// The date shown is the one in the response, not the one requested, followed by the unit
		// suffix.
		date.setText(dd.data.asset.date + "收益(元)");
		// Sign and money are joined with no space, so "+" and "12.50" show as "+12.50".
		amount.setText(dd.data.asset.summary.ydayEarnings.sign
				+ dd.data.asset.summary.ydayEarnings.money);
		content.setAdapter(new DDAdapter(this, dd.data.asset.alloc));
	}

	public class DDAdapter extends NRListAdapter {
		/**
		 * The holder is a field shared by all getView calls, and each call reassigns it before
		 * use, so it is valid only within one call.
		 */
		ViewHolder viewHolder = null;

		public DDAdapter(Context context, List<DayDetailsInfo.Alloc> fpList) {
			super(context, fpList);

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates its layout and caches its two text views in the tag, and a
			// recycled row gets them back from that tag.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_daydetails, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tv_daydetails_name);
				viewHolder.sum = (TextView) convertView
						.findViewById(R.id.tv_daydetails_sum);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only a "-" sign turns the amount green; any other sign, including an empty or null
			// one, makes it pink.
			if ("-".equals(dd.data.asset.alloc.get(position).earnings.sign)) {
				viewHolder.sum.setTextColor(context.getResources().getColor(
						R.color.home_green));
			} else {
				viewHolder.sum.setTextColor(context.getResources().getColor(
						R.color.home_pink));
			}
			// For example, sign "-" and money "3.20" display as "- ¥3.20".
			viewHolder.sum
					.setText(dd.data.asset.alloc.get(position).earnings.sign
							+ " ¥"
							+ dd.data.asset.alloc.get(position).earnings.money);
			// Rows read dd's alloc list directly, which is the same list setParams passed to the
			// constructor.
			viewHolder.name.setText(dd.data.asset.alloc.get(position).name);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView name;
		TextView sum;
	}
}
