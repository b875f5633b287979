/*
 * Shows a virtual account's balance and total value and offers deposit and withdrawal. initView
 * wires the views and then calls loadData, which posts to the asset endpoint. On status 0 the
 * response is mapped to VirtualAccountInfo, and setParams copies two money strings into the text
 * views. Both buttons open InputOutActivity and differ only in the "type" extra.
 */
package com.melvivel.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.data.VirtualAccountInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualAccountActivity extends HomeBaseActivity {


	private TextView amount,marketvalue; //金额,市值
	private Button btn_input,btn_out; //充值,提现
	private VirtualAccountInfo va;
	private NRImageLoader imageLoader;
	
	
	@Override
	public void initView() {
		
		setContentView(R.layout.layout_virtualaccount);
		
		initTitleBar();
		txt_title = (TextView) findViewById(R.id.txt_home_title);
		txt_title.setText("虚拟账户");
		
		btn_input = (Button) findViewById(R.id.btn_vc_input);
		btn_out = (Button) findViewById(R.id.btn_vc_out);
		btn_input.setOnClickListener(this);
		btn_out.setOnClickListener(this);
		
		amount = (TextView) findViewById(R.id.tv_vc_amount);
		marketvalue = (TextView) findViewById(R.id.tv_vc_marketvalue);
		loadData();
	}
	
	/**
	 * Sends no parameters; a non-zero status shows the server's "msg" text, and a malformed
	 * response or a missing field is only logged, leaving the amounts unchanged.
	 */
	private void loadData(){
		Map<String, String> params = new HashMap<String, String>();
		new NetTask(VirtualAccountActivity.this, "POST", "/api/asset/virtualAccount", params,new NetworkHelper.CallBack() {
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.getInt("status");
					if(status==0){
						va = GsonUtil.json2Bean(response, VirtualAccountInfo.class);
						setParams();
					}else{
						ToastUtils.showLong(VirtualAccountActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads va, so it runs only after loadData has parsed a successful response; the money strings
	 * are shown as received.
	 */
	private void setParams(){
		amount.setText(va.data.asset.summary.balance.money);
		marketvalue.setText(va.data.asset.summary.totalMeans.money);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_vc_input:
			input();
			break;
		case R.id.btn_vc_out:
			out();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 充值虚拟账户
	 */
	private void input(){
		Intent intent = new Intent(VirtualAccountActivity.this,InputOutActivity.class);
		// type 1 marks a deposit here, while out() sends 0 for withdrawal.
		intent.putExtra("type", 1);
		startActivity(intent);
	}
	
	/**
	 * 提现虚拟账户
	 */
	private void out(){
		Intent intent = new Intent(VirtualAccountActivity.this,InputOutActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
	}

}
