/*
 * Loads the user's phone consult orders into a list view. initView reads the token from
 * SharedPreferences and inflates the layout; initData then posts the token to /api/tel/orderList
 * and, on status 0, shows the parsed data through OnLineServicePager's adapter. initData therefore
 * relies on initView having run first, since it uses both token and online.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.melvivel.client.R;
import com.melvivel.client.base.SimplePager;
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
						// The reply is parsed twice: once as a JSONObject to read status, then
						// whole by Gson into OnlineOrderInfo, whose data list feeds the adapter.
						onlineList = GsonUtil.json2Bean(response, OnlineOrderInfo.class).data;
						online.setAdapter(new OnLineServicePager.onlineAdapter(context, onlineList));
					} else {
						ToastUtils.showLong(context, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


}
