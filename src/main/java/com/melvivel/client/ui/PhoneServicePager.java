package com.melvivel.client.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.base.adapter.NRListAdapter;
import com.melvivel.client.data.OnlineOrderInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pager for phone service: the user's phone consult orders. It reads the stored token, which is an
 * empty string when none is saved.
 */
public class PhoneServicePager extends SimplePager {
	private List<OnlineOrderInfo.onlineData> onlineList;
	private String token;
	private ListView online;
	private ListView imageText;

	public PhoneServicePager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		token = (String) SharedPreferencesUtils.get(
				context.getApplicationContext(), "token", "");

		view = View.inflate(context, R.layout.pager_phone, null);
		online = (ListView) view.findViewById(R.id.lv_service_online);

		return view;
	}

	@Override
	public void initData() {
		// The phone order list answers the same fields as the online one, less the question.
		Map<String, String> params = new HashMap<String, String>();
		params.put("lastId", "0");
		params.put("token", token);
		params.put("type", "0");
		new NetTask(context, "POST", "/api/tel/orderList", params, new NetworkHelper.CallBack() {
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("status") == 0) {
						onlineList = GsonUtil.json2Bean(response, OnlineOrderInfo.class).data;
						online.setAdapter(new phoneAdapter(context, onlineList));
					} else {
						ToastUtils.showLong(context, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class phoneAdapter extends NRListAdapter {
		private List<OnlineOrderInfo.onlineData> list;

		public phoneAdapter(Context context, List list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_consultation_phone, null);
			}
			OnlineOrderInfo.onlineData order = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_consultation_name)).setText(order.fpName);
			((TextView) convertView.findViewById(R.id.tv_consultation_problem)).setText("订单号：" + order.orderId);
			((TextView) convertView.findViewById(R.id.tv_consultation_time)).setText(order.time);
			((TextView) convertView.findViewById(R.id.tv_consultation_state)).setText(order.status);
			((TextView) convertView.findViewById(R.id.tv_consultation_price)).setText(order.orderMoney + "/次");
			return convertView;
		}
	}


}
