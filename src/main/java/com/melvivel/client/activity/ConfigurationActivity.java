/*
 * Shows a progress layout while it posts to "/api/risk/wealthTest" with empty params and the
 * "CPQP" extra, then moves on to SetRiskActivity. On status 0 the "data" field is parsed into
 * SetRiskInfo and stored on the application before the next screen starts, so the next screen can
 * read it from there. Any other status shows the server's msg as a toast and leaves this screen
 * open. The "state" extra is passed on unchanged.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.data.SetRiskInfo;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
import com.melvivel.client.utils.LogUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationActivity extends HomeBaseActivity {
	private ClientApplication app;
	private String CPQP;
	private String state;

	@Override
	@SuppressLint("ResourceAsColor")
	public void initView() {
		// 动态配置自定义progressbar
		setContentView(R.layout.custom_progressbar);
		state = getIntent().getStringExtra("state");
		initTitleBar();
		app = (ClientApplication) getApplicationContext();
		CPQP = getIntent().getStringExtra("CPQP");
		txt_title.setText("资产配置");
		// With the back button hidden, the title bar offers no way out while the request runs.
		btn_left.setVisibility(View.GONE);
		loadData();
	}

	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		new NetTask(ConfigurationActivity.this, "POST",
				"/api/risk/wealthTest", params, new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String response) {
						try {
							LogUtils.i("test－－－－" + response);
							JSONObject jsonObject = new JSONObject(response);
							// "data" is read only on status 0, so a refusal without it still
							// shows its msg.
							if (jsonObject.getInt("status") == 0) {
								String data = jsonObject.getString("data");
								SetRiskInfo setRiskInfo = GsonUtil.json2Bean(
										data, SetRiskInfo.class);
								app.setSetRiskInfo(setRiskInfo);
								openSetRisk();
							} else {
								ToastUtils.showLong(
										ConfigurationActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							// A malformed response is only logged, and the progress screen then
							// stays open.
							e.printStackTrace();
						}
					}
				}, CPQP);

	}

	// 进入设置页面
	private void openSetRisk() {
		Intent bc = new Intent();
		bc.setAction("com.melvivel.broadcast.configuration");
		// The configuration broadcast goes out before SetRiskActivity starts and before this
		// screen finishes.
		sendBroadcast(bc);
		Intent intent = new Intent(ConfigurationActivity.this,
				SetRiskActivity.class);
		intent.putExtra("state", state);
		startActivity(intent);
		// Finishing removes the progress screen from the back stack, so pressing back in
		// SetRiskActivity does not return here.
		finish();
	}
}
