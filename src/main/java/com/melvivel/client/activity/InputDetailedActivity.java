/*
 * Shows the details of one purchase. The "thirdId" extra is posted to /api/asset/buyDetail; on
 * status 0 the whole response is mapped by Gson into InputDetaileInfo, and its money, status and
 * time fill three text views, while other statuses show the server's msg as a toast.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.data.InputDetaileInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDetailedActivity extends HomeBaseActivity {

	private TextView day;
	private TextView Type;
	private TextView amount;
	private String thirdId;
	private TextView time;
	private InputDetaileInfo IDInfo;
	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		setContentView(R.layout.layout_inputdetailed);
		initTitleBar();
		// Null when the extra is missing; it is sent in the request unchanged.
		thirdId = getIntent().getStringExtra("thirdId");
		txt_title.setText("投入明细");
		day = (TextView) findViewById(R.id.tv_idt_day);
		Type = (TextView) findViewById(R.id.tv_idt_type);
		amount = (TextView) findViewById(R.id.tv_idt_amount);
		// The request starts only after the text views are found, because setParams writes into
		// them.
		getData();
	}
	public void getData () {
		Map<String, String> params = new HashMap<String, String>();
		params.put("thirdId", thirdId);
		new NetTask(InputDetailedActivity.this, "POST", "/api/asset/buyDetail", params, new NetworkHelper.CallBack() {

			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The result is thrown away; a response without "data" throws here, gets
					// logged, and leaves the fields blank.
					jsonObject.getString("data");
					if (jsonObject.getInt("status") == 0) {
						IDInfo = GsonUtil.json2Bean(response, InputDetaileInfo.class);
						setParams();
					} else {
						ToastUtils.showLong(InputDetailedActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void setParams() {
		amount.setText(IDInfo.data.asset.buyDetail.buy.money);
		Type.setText(IDInfo.data.asset.buyDetail.status);
		day.setText(IDInfo.data.asset.buyDetail.time);
	}
}
