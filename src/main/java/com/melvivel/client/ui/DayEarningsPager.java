/*
 * Shows the user's total earnings and a per-day earnings list fetched by a POST to the earnings
 * history endpoint. initView wires the row click and then calls initData itself; on status 0 the
 * whole response is parsed into di, and setParams binds the total and sets a list adapter that
 * reads its rows from di. Tapping a row opens DayDetailsActivity with that row's date. di stays
 * null until the first successful answer.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.activity.DayDetailsActivity;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.DayEarningsInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DayEarningsPager extends SimplePager {

	private TextView number;
	private ListView data;
	/**
	 * Parsed response shared by setParams, the adapter and the click listener; it holds only the
	 * latest successful answer.
	 */
	private DayEarningsInfo di;

	public DayEarningsPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.pager_dayearnings, null);
		number = (TextView) view.findViewById(R.id.tv_dayearnings_number);
		data = (ListView) view.findViewById(R.id.lv_dayearnings_data);
		data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(context, "DayEarnignsPager_items");
				Intent i = new Intent(context, DayDetailsActivity.class);
				// Row position indexes earningsHistory directly, matching the adapter below, which
				// adds no header rows.
				i.putExtra("date", di.data.asset.earningsHistory.get(position).date);
				context.startActivity(i);
			}
		});

		// Data loads as soon as the view exists, so each initView call sends a new request.
		initData();
		return view;
	}

	@Override
	public void initData() {
		// The request carries no parameters.
		Map<String, String> params = new HashMap<String, String>();
		
		new NetTask(context, "POST", "/api/asset/earningsHistory", params, new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A non-zero status shows the server's msg instead; a body that is not JSON or
					// lacks status ends in the catch and leaves the screen unchanged.
					if (json.getInt("status")==0) {
						// The full response is parsed, not only its data field, because
						// DayEarningsInfo models the outer object that setParams reads through
						// di.data.
						di = GsonUtil.json2Bean(response, DayEarningsInfo.class);
						setParams();
					}else {
						ToastUtils.showLong(context, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	private void setParams(){
		data.setAdapter(new DEAdapter(context, di.data.asset.earningsHistory));
		// Sign and money are joined as text; for example "+" and "12.50" show "+12.50".
		number.setText(di.data.asset.summary.totalEarnings.sign+di.data.asset.summary.totalEarnings.money);
	}
	
	public class DEAdapter extends NRListAdapter {

		public DEAdapter(Context context, List<DayEarningsInfo.EH> fpList) {
			super(context, fpList);
		}

		/**
		 * One holder field is reassigned on every getView call and only used within that call.
		 */
		ViewHolder viewHolder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View
						.inflate(context, R.layout.item_earningsdetails, null);
				viewHolder = new ViewHolder();
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.tv_earningsdetails_date);
				viewHolder.lable = (TextView) convertView
						.findViewById(R.id.tv_earningsdetails_sign);
				viewHolder.amount = (TextView) convertView
						.findViewById(R.id.tv_earningsdetails_number);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Only a "-" sign turns the amount green; any other sign, null included, turns it
			// pink.
			if ("-".equals(di.data.asset.earningsHistory.get(position).earnings.sign)) {
				viewHolder.amount.setTextColor(context.getResources().getColor(
						R.color.home_green));
			}else{
				viewHolder.amount.setTextColor(context.getResources().getColor(
						R.color.home_pink));
			}
			// For example sign "-" and money "3.20" display "¥ -3.20".
			viewHolder.amount.setText("¥ "+di.data.asset.earningsHistory.get(position).earnings.sign + di.data.asset.earningsHistory.get(position).earnings.money);
			viewHolder.date.setText(di.data.asset.earningsHistory.get(position).date);
			return convertView;
		}

	}

	static class ViewHolder {
		TextView date;
		TextView lable;
		TextView amount;
	}

}
