/*
 * Shows one risk-level change. It posts the stored token and the "thirdId" extra to
 * /api/asset/changeRiskDetail, maps a status-0 response with Gson into LevelAdjustInfo, shows the
 * time and the from and to risk levels, and lists the trades using BuyoutActivity's row layout and
 * ViewHolder. Other statuses show the server's msg as a toast. Bought trades are coloured pink and
 * all others green.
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
import com.melvivel.client.data.LevelAdjustInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelAdjustActivity extends HomeBaseActivity {
	private TextView max;
	private TextView min;
	private TextView time;
	private String thirdId;
	private LevelAdjustInfo LAInfo;
	private ListView lv_data;
	private LAAdapter la;
	private RelativeLayout loading;
	private ProgressBar progress;
	private int type;
	private SeekBar seekbar;
	private Button btn_grade;
	private NRImageLoader imageLoader;

	private static final int MSG_NOTIFICATION = 200;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					return;
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.message_risk);
		initTitleBar();
		thirdId = getIntent().getStringExtra("thirdId");
		txt_title = (TextView) findViewById(R.id.txt_home_title);
		txt_title.setText("风险等级调整");
		max = (TextView) findViewById(R.id.tv_risk_max);
		min = (TextView) findViewById(R.id.tv_risk_min);
		time = (TextView) findViewById(R.id.tv_risk_time);
		lv_data = (ListView) findViewById(R.id.lv_message_risk_data);
		getData();
	}
	private void getData() {
		// Falls back to an empty token when none is stored, and that empty value is still sent.
		String token = (String) SharedPreferencesUtils.get(getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("thirdId", thirdId);
		new NetTask(LevelAdjustActivity.this, "POST", "/api/asset/changeRiskDetail", params, new NetworkHelper.CallBack() {
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The result is thrown away; a response without "data" throws, gets logged,
					// and leaves the screen unfilled.
					jsonObject.getString("data");
					if (jsonObject.getInt("status") == 0) {
						LAInfo = GsonUtil.json2Bean(response, LevelAdjustInfo.class);
						setParams();
					} else {
						ToastUtils.showLong(LevelAdjustActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void setParams() {
		// Rows read LAInfo directly instead of the list passed in, so LAInfo must stay the same
		// object while this adapter is in use.
		la = new LAAdapter(this, LAInfo.data.asset.changeRiskDetail.trade);
		lv_data.setAdapter(la);
		time.setText(LAInfo.data.asset.changeRiskDetail.time);
		min.setText(LAInfo.data.asset.changeRiskDetail.fromRisk);
		max.setText(LAInfo.data.asset.changeRiskDetail.toRisk);
	}

	public class LAAdapter extends NRListAdapter {
		/**
		 * Shared across getView calls; it only holds the holder of the row being bound.
		 */
		BuyoutActivity.ViewHolder viewHolder = null;

		public LAAdapter(Context context, List<LevelAdjustInfo.Trade> fpList) {
			super(context, fpList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = View.inflate(context, R.layout.item_buyout, null);
				viewHolder = new BuyoutActivity.ViewHolder();
				viewHolder.Name = (TextView) view.findViewById(R.id.tv_buyout_name);
				viewHolder.type = (TextView) view.findViewById(R.id.tv_buyout_type);
				viewHolder.percent = (TextView) view.findViewById(R.id.tv_buyout_percent);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (BuyoutActivity.ViewHolder) view.getTag();
			}
			viewHolder.Name.setText(LAInfo.data.asset.changeRiskDetail.trade.get(position).name);
			// Shows the quantity with the share suffix, e.g. 100 becomes "100股".
			viewHolder.percent.setText(LAInfo.data.asset.changeRiskDetail.trade.get(position).quantity + "股");
			viewHolder.type.setText(LAInfo.data.asset.changeRiskDetail.trade.get(position).op);
			// Only an op exactly equal to "已买入" turns pink; any other op, null included, falls to
			// green, because equals on the literal returns false.
			if ("已买入".equals(LAInfo.data.asset.changeRiskDetail.trade.get(position).op)) {
				viewHolder.percent.setTextColor(getResources().getColor(R.color.home_pink));
				viewHolder.type.setTextColor(getResources().getColor(R.color.home_pink));
			} else {
				// Both branches set colours because a recycled row keeps the colour from its
				// previous binding.
				viewHolder.percent.setTextColor(getResources().getColor(R.color.home_green));
				viewHolder.type.setTextColor(getResources().getColor(R.color.home_green));
			}
			return view;
		}
	}
}
