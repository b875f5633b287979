/*
 * Takes an amount typed by the user and posts it as money to the buy endpoint. The commit button
 * is disabled while the request runs and re-enabled on each reply path. On success the activity
 * records type 1 in shared preferences, broadcasts the putmoney action and closes.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.HomeBaseActivity;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PutMoneyActivity extends HomeBaseActivity {
	private EditText amount;
	private String money;
	private Button commit;

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		setContentView(R.layout.layout_putmoney);
		initTitleBar();

		txt_title = (TextView) findViewById(R.id.txt_home_title);
		txt_title.setText("投入");
		btn_left.setVisibility(View.GONE);

		commit = (Button) findViewById(R.id.btn_input_commit);
		amount = (EditText) findViewById(R.id.tv_input_amount);

		commit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_input_commit:
			// Disabling before the request blocks a second submit while one is pending; the
			// callback turns the button back on.
			commit.setClickable(false);
			commit.setEnabled(false);
			input();
			break;
		default:
			break;
		}
	}

	private void input() {

		// The text is only trimmed here; an empty or non-numeric value is sent as is, for the
		// server to answer.
		money = amount.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		params.put("money", money);

		new NetTask(this, "POST", "/api/asset/buy", params, new NetworkHelper.CallBack() {

			@Override
			public void getResponse(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.getInt("status");
					// Status 0 is success; any other status shows the server's msg text, and the
					// user can retry.
					if (status == 0) {
						SharedPreferencesUtils.put(getApplicationContext(),
								"type", 1);
						Intent ol = new Intent();
						ol.setAction("com.melvivel.broadcast.putmoney");
						sendBroadcast(ol);
						finish();
					} else {
						ToastUtils.showLong(PutMoneyActivity.this,
								jsonObject.getString("msg"));
					}
					commit.setClickable(true);
					commit.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
					commit.setClickable(true);
					commit.setEnabled(true);
				}
			}

			private void setResult(int i, Object object) {

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
