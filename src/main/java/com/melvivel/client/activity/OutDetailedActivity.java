/*
 * Reads the record id from the intent in initView and posts it to the redeem-detail endpoint
 * through NetTask. On status 0 it parses the whole reply with GsonUtil into OutDetaileInfo to fill
 * the three text views. Any other status toasts the server's message.
 */
package com.melvivel.client.activity;

import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.data.OutDetaileInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one redeem record, fetched by the "thirdId" intent extra, as InputDetailedActivity shows
 * one purchase.
 */
public class OutDetailedActivity extends HomeBaseActivity {

	private TextView day;
	private TextView Type;
	private TextView amount;
	private String thirdId;

	@Override
	public void initView() {
		// Reuses the input-detail layout; only the title text set below differs.
		setContentView(R.layout.layout_inputdetailed);
		initTitleBar();
		thirdId = getIntent().getStringExtra("thirdId");
		txt_title.setText("转出明细");
		day = (TextView) findViewById(R.id.tv_idt_day);
		Type = (TextView) findViewById(R.id.tv_idt_type);
		amount = (TextView) findViewById(R.id.tv_idt_amount);
		getData();
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("thirdId", thirdId);
		new NetTask(this, "POST", "/api/asset/redeemDetail", params, new NetworkHelper.CallBack() {

			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("status") == 0) {
						// Status and msg come from the JSONObject, and the shown fields come from
						// a second parse of the same string, reached through
						// data.asset.redeemDetail.
						OutDetaileInfo.RD detail = GsonUtil.json2Bean(response, OutDetaileInfo.class).data.asset.redeemDetail;
						amount.setText(detail.redeem.money);
						Type.setText(detail.status);
						day.setText(detail.time);
					} else {
						ToastUtils.showLong(OutDetailedActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
