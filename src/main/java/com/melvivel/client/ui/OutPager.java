/*
 * Lets the user take money out of their asset balance. initView wires the commit button and then
 * calls initData, which posts to /api/asset/totalMeans and, on status 0, keeps the parsed
 * CanAmountInfo in ca and shows its money figure in the balance label. A tap on commit checks the
 * typed amount against that figure and calls out(), which posts the amount to /api/asset/redeem.
 * On success it sends an asset broadcast and posts to the handler, which toasts and closes every
 * activity through AppManager.
 */
package com.melvivel.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.AppManager;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.SimplePager;
import com.melvivel.client.data.CanAmountInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.ToastUtils;
import com.melvivel.client.weidget.WaitMenu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OutPager extends SimplePager {

	private TextView balance;
	/**
	 * Set only by a successful totalMeans reply; the commit handler reads its money figure, so it
	 * stays null until initData's reply arrives.
	 */
	private CanAmountInfo ca;
	private EditText amount;
	private Button commit;
	private ClientApplication app;
	private String money;
	private WaitMenu waitMenu;

	//点击事件处理集合
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	public OutPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		app = (ClientApplication) context.getApplicationContext();

		view = View.inflate(context, R.layout.pager_out, null);

		commit = (Button) view.findViewById(R.id.btn_out_commit);
		balance = (TextView)view.findViewById(R.id.tv_out_balance);
		amount = (EditText) view.findViewById(R.id.tv_out_amount);


		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button is disabled at once so a second tap cannot start another redeem;
				// every refusal path below re-enables it, and only the path into out() leaves it
				// off.
				commit.setClickable(false);
				commit.setEnabled(false);
				String value = balance.getText().toString().trim();
				// An empty balance label is refused here, before ca is read.
				if("".equals(value)) {
					ToastUtils.showLong(context, "服务器数据有问题，请稍后重试");
					commit.setClickable(true);
					commit.setEnabled(true);
				} else {
					// The server figure may contain commas, so they are stripped before parsing:
					// "1,234.50" becomes 1234.5, and an entry of 2000 is then refused while 1000
					// goes on to out().
					String newStr = ca.data.asset.summary.totalMeans.money.replace(",", "");
					Float count;
					try {
						count = Float.parseFloat(amount.getText().toString().trim());
					} catch (NumberFormatException e) {
						count = null; // an empty or non-numeric amount, refused below
					}
					if(count == null) {
						ToastUtils.showLong(context, "请输入正确的金额");
						commit.setClickable(true);
						commit.setEnabled(true);
					} else if(count>Float.parseFloat(newStr)) {
						ToastUtils.showLong(context, "输入的金额不能大于你的最大可取出金额");
						commit.setClickable(true);
						commit.setEnabled(true);
					} else {
						commit.setClickable(false);
						commit.setEnabled(false);
						out();
					}
				}
			}
		});
		initData();
		return view;
	}

	@Override
	public void initData() {
		Map<String, String> params = new HashMap<String, String>();
		new NetTask(context, "POST", "/api/asset/totalMeans", params, new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject.getInt("status") == 0) {
						ca = GsonUtil.json2Bean(response, CanAmountInfo.class);
						setParams();

					} else {
						ToastUtils.showLong(context, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setParams() {
		balance.setText(ca.data.asset.summary.totalMeans.money);
		
	}

	private void out() {
		// Sends the trimmed text as typed, not the parsed float, so "10.50" goes out as "10.50".
		money = amount.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		params.put("money", money);
		new NetTask(context, "POST", "/api/asset/redeem", params, new NetworkHelper.CallBack() {

			@Override
			public void getResponse(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if(jsonObject.getInt("status")==0) {
						Intent intent = new Intent();
						// Announces the redeem to any receiver registered for this action before
						// the activities are closed.
						intent.setAction("com.melvivel.broadcast.asset");
						context.sendBroadcast(intent);
						// Hands the finishing step to the handler instead of doing it inside the
						// callback; with zero delay it runs on the handler's next pass.
						handler.sendEmptyMessageDelayed(0, 0);
					} else {
						ToastUtils.showLong(context, jsonObject.getString("msg"));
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
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the pager; any message, whatever its what value, toasts success and closes all activities.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			commit.setClickable(false);
			commit.setEnabled(false);
			ToastUtils.showLong(context, "取出成功");
			AppManager.getInstance().killAllActivity();
		}
		
	};
}
