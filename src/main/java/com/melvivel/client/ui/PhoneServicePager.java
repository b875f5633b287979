package com.melvivel.client.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.melvivel.client.R;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.data.OnlineOrderInfo;
import com.melvivel.client.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * Pager for phone service. It inflates its layout and reads the stored token, which is an empty
 * string when none is saved.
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

	}


}
