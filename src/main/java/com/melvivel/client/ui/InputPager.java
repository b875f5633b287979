/*
 * Shows the virtual account balance and posts a typed amount as a purchase. initView inflates the
 * layout, wires the commit button and calls initData, which posts to /api/asset/virtualAccount
 * and, on status 0, parses the reply into va and writes the balance through setParams. A tap
 * disables the button before input posts the trimmed amount to /api/asset/buy. On success it
 * broadcasts an asset-change action and calls AppManager's killAllActivity; a non-zero status or
 * an unparseable reply turns the button back on.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.AppManager;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.data.VirtualAccountInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputPager extends SimplePager{

	private EditText amount;
	/**
	 * Holds the trimmed amount text as last read by the watcher.
	 */
	private String CA;
	private TextView balance;
	/**
	 * Keeps the amount sent by the most recent purchase request.
	 */
	private String money;
	private Button commit;
	private VirtualAccountInfo va;
	private ClientApplication app;

	public InputPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		app = (ClientApplication) context.getApplicationContext();
		view=View.inflate(context, R.layout.pager_input,null);
		
		commit = (Button) view.findViewById(R.id.btn_input_commit);
		amount = (EditText) view.findViewById(R.id.tv_input_amount);
		balance = (TextView) view.findViewById(R.id.tv_input_balance);
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//单击后让按钮不可用一下
				commit.setClickable(false);
				commit.setEnabled(false);	
				// The button stays disabled while the request is pending, so a second tap cannot
				// send a duplicate purchase; input turns it back on only when the purchase fails.
				input();
			}
		});
		initData();
		return view;
	}
	@Override
	public void initData() {
		Map<String,String> params = new HashMap<String,String>();
		new NetTask(context, "POST", "/api/asset/virtualAccount", params, new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String netJson) {
				try {
					JSONObject json = new JSONObject(netJson);
					int status = json.getInt("status");
					if(status==0){
						// Parsed only on status 0, because setParams walks the nested path
						// va.data.asset.summary.balance.money.
						va = GsonUtil.json2Bean(netJson, VirtualAccountInfo.class);
						setParams();
					}else{
						ToastUtils.showLong(context, json.getString("msg"));
					}
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	

	
	
	/*
	 *设置参数
	 */
	private void setParams() {
		balance.setText(va.data.asset.summary.balance.money);
	}

	/*
	 * 本金投入的逻辑
	 */
	private void input(){
		// Trimmed so that surrounding spaces never reach the server.
		money = amount.getText().toString().trim();
		Map<String,String> params = new HashMap<String,String>();
		params.put("money", money);
		new NetTask(context, "POST", "/api/asset/buy", params, new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String result) {
				
				try {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					if(status==0){
						ToastUtils.showLong(context, "投入成功");
						//发送广播通知资产变化
						Intent intent = new Intent();
						intent.setAction("com.melvivel.broadcast.asset");
						context.sendBroadcast(intent);
						
						// After a successful purchase the button is deliberately left disabled.
						commit.setClickable(false);
						commit.setEnabled(false);
						AppManager.getInstance().killAllActivity();
					}else{
						ToastUtils.showLong(context, json.getString("msg"));
						commit.setClickable(true);
						commit.setEnabled(true);
					}
						
				} catch (JSONException e) {
					e.printStackTrace();
					commit.setClickable(true);
					commit.setEnabled(true);
				}
			}
		});
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			CA=amount.getText().toString().trim();
			// Reformatting runs only when the trimmed length is a multiple of three, for example
			// at 3, 6 or 9 characters.
			if(CA.length()%3==0){
				addComma(CA);
			}		
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}
	};
	
	/**
	 * 添加逗号
	 * 
	 * @param number 数值
	 * @return 返回逗号分隔的字符串
	 */
	private String addComma(String number) {
		// Reversing lets the groups be cut from the right end. For "1234567" the loop builds
		// "765,", then "432,", then reaches i=2 where 9 > 7, appends "1" and stops, giving
		// "765,432,1", which reverses to "1,234,567".
		String reverseStr = new StringBuilder(number).reverse().toString();
		String strTemp = "";
		for (int i = 0; i < reverseStr.length(); i++) {
			if (i * 3 + 3 > reverseStr.length()) {
				strTemp += reverseStr.substring(i * 3, reverseStr.length());
				break;
			}
			strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
		}
		// An exact multiple of three leaves a trailing comma. For "123456", i=2 appends the empty
		// substring(6,6), so "654,321," is cut to "654,321" and reversed to "123,456".
		if (strTemp.endsWith(",")) {
			strTemp = strTemp.substring(0, strTemp.length() - 1);
		}
		String resultStr = new StringBuilder(strTemp).reverse().toString();
		amount.setText(resultStr);
		return resultStr;
	}
}
