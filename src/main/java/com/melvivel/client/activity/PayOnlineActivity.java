/*
 * Lets the user buy a paid online consultation: it shows the planner held in the application's
 * pay-online info, takes a question, and, once the channel checkbox is ticked, asks the server to
 * build an order. onClick starts getCharge, which sends the order request and stores the reply in
 * response; loop polls that field every 500 ms on the commit view, then opens the in-app payment
 * activity with the reply as the charge. onActivityResult then reports a failure, or on success
 * calls Dial, which claims the chat for orderSn and opens ChatActivity. The commit listener is
 * detached while an attempt runs and reattached when it ends.
 */
package com.melvivel.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.chat.ChatActivity;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayOnlineActivity extends BaseActivity {
	private static final String CHANNEL_WECHAT = "wx";
	@SuppressWarnings("unused")
	private static final String CHANNEL_ALIPAY = "alipay";
	@SuppressWarnings("unused")
	private static final String CHANNEL_UPMP = "upmp";
	@SuppressWarnings("unused")
	private static final String CHANNEL_BFB = "bfb";
	@SuppressWarnings("unused")
	private static final String CHANNEL_JDPAY_WAP = "jdpay_wap";
	private static String YOUR_URL = "http://203.0.113.1/demo/charge";
	public static final String URL = YOUR_URL;
	/**
	 * Matched in onActivityResult so that only the payment screen's result is acted on.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private Button commit;
	private TextView tv_title;
	private String type;
	private String mData;
	private String fpId;
	/**
	 * Written by the getCharge callback and read by loop; null means no usable charge has arrived
	 * yet.
	 */
	private String response;
	private String orderSn;
	private RelativeLayout title_bar;
	private CheckBox cb_alipay;
	private CheckBox cb_wechat;
	private RelativeLayout wechat;
	private RelativeLayout alipay;
	private ClientApplication app;
	private ImageView photo;
	private TextView username;
	private TextView level;
	private NRImageLoader imageLoader;
	private TextView price;
	private EditText topic;
	private TextView tv_duration;
	private String problem;
	private TextView limit;
	private int amount;
	/**
	 * Counts loop checks for the current attempt and is reset to 0 by getCharge.
	 */
	private int polls;
	/**
	 * One shared instance, so that commit.removeCallbacks(poll) in getCharge and onDestroy can
	 * cancel the pending check.
	 */
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			loop();
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.layout_payonline);
		imageLoader = new NRImageLoader(this);
		// Sent to the server as finaPlannerId when the order is built.
		fpId = getIntent().getStringExtra("id");
		app = (ClientApplication) getApplicationContext();
		tv_title = (TextView) findViewById(R.id.tv_activity_title);
		tv_title.setText("购买在线咨询服务");
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		title_bar.setBackgroundResource(R.drawable.title_bar);
		findViewById();
		setOnClickListener();
	}

	private void findViewById() {
		commit = (Button) findViewById(R.id.btn_payonline_commit);
		photo = (ImageView) findViewById(R.id.icon_payonline_photo);
		username = (TextView) findViewById(R.id.tv_payonline_username);
		level = (TextView) findViewById(R.id.tv_payonline_level);
		price = (TextView) findViewById(R.id.tv_payonline_price);
		limit = (TextView) findViewById(R.id.tv_payonline_limit);
		limit.setVisibility(View.GONE);

		wechat = (RelativeLayout) findViewById(R.id.rl_payonline_wechat);
		cb_wechat = (CheckBox) findViewById(R.id.cb_payonline_wechat);
		topic = (EditText) findViewById(R.id.et_payonline_topic);
		amount = 100;
		// getPayOnlineInfo() must already be set on the application before this screen opens, or
		// these lines throw.
		username.setText(app.getPayOnlineInfo().fpName);
		level.setText(app.getPayOnlineInfo().fpCompany
				+ app.getPayOnlineInfo().fpPosition);
		price.setText(app.getPayOnlineInfo().price + "/次");
		imageLoader.SetImage(photo, app.getPayOnlineInfo().photo);
	}

	private void setOnClickListener() {
		commit.setOnClickListener(this);
		wechat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_payonline_wechat:
			wechat();
			break;
		case R.id.btn_payonline_commit:
			// Kept in a field because Dial passes it to ChatActivity.
			problem = topic.getText().toString().trim();
			if (TextUtils.isEmpty(problem)) {
				ToastUtils.showLong(this, "请填写你要咨询的问题");
				break;
			}
			if (!cb_wechat.isChecked()) {
				ToastUtils.showLong(this, "请选择支付方式");
				break;
			}
			type = CHANNEL_WECHAT;
			// Commit stays detached until this payment attempt ends (see getCharge and loop), so a
			// second tap builds no second order.
			commit.setOnClickListener(null);
			// getCharge clears response and polls before loop's first check, so a reply left over
			// from an earlier attempt cannot start a payment.
			getCharge();
			loop();
			break;
		default:
			break;
		}
	}

	private void alipay() {
		cb_wechat.setChecked(false);
	}

	private void wechat() {
		cb_wechat.setChecked(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reattached for every result, including a cancelled payment, before the request code is
		// even checked.
		commit.setOnClickListener(this);
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// A result other than RESULT_OK ends the attempt silently, and commit can be tapped
			// again.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				// Any other pay_result, such as a failure or cancel string, becomes the dialog
				// title, followed by the error and extra messages.
				if ("success".equals(result)) {
					Dial();
				}  else {
					String errorMsg = data.getExtras().getString("error_msg");
					// 错误信息
					String extraMsg = data.getExtras().getString("extra_msg");
					// 错误描述
					showMsg(result, errorMsg, extraMsg);
				}
			}
		}
	}

	/**
	 * Joins the title with each non-empty message on its own line; for example ("fail", "timeout",
	 * null) gives "fail\ntimeout". The OK button only closes the dialog.
	 */
	public void showMsg(String title, String msg1, String msg2) {
		String str = title;
		if (null != msg1 && msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (null != msg2 && msg2.length() != 0) {
			str += "\n" + msg2;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("OK", null);
		builder.create().show();

	}

	/**
	 * execute() blocks the calling thread until the reply arrives. The body text is returned
	 * whatever the HTTP status, and a new client is made for each call.
	 */
	private static String postJson(String url, String json) throws IOException {
		MediaType type = MediaType
				.parse("application/json; charset=utf-8");

		RequestBody body = RequestBody.create(type, json);
		Request request = new Request.Builder().url(url).post(body).build();
		OkHttpClient client = new OkHttpClient();
		Response response = client.newCall(request).execute();
		return response.body().string();
	}

	private void getCharge() {
		Map<String, String> params = new HashMap<>();
		params.put("finaPlannerId", fpId);
		// An empty token is sent when none is stored.
		params.put("token", (String) SharedPreferencesUtils.get(
				getApplicationContext(), "token", ""));
		params.put("question", topic.getText().toString().trim());
		params.put("type", type);
		response = null;
		polls = 0;
		new NetTask(this, "POST", "/api/im/buildOrder", params, new NetworkHelper.CallBack() {

			@Override
			public void getResponse(String response) {
				try {
					LogUtils.i("chartge。。。" + response);
					// If the reply is not JSON or lacks msg, the exception is only printed.
					// response stays null, so loop times out and reattaches commit.
					JSONObject obj = new JSONObject(response);
					ToastUtils.showLong(PayOnlineActivity.this,
							obj.getString("msg"));
					// orderSn is kept so that Dial can claim the chat for this order after
					// payment. Only a reply with an order number is a charge to pay; any other
					// ends this attempt, and commit can be tapped again.
					if (obj.has("order_no")) {
						orderSn = obj.getString("order_no");
						// The whole reply body, not just order_no, becomes the charge handed to
						// the payment screen.
						PayOnlineActivity.this.response = response;
					} else {
						// Stopping the poll here keeps the time-out dialog from appearing after
						// the server has already refused the order.
						commit.removeCallbacks(poll);
						commit.setOnClickListener(PayOnlineActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	// Checks every 500 ms on the main thread until the charge response has arrived, then starts the
	// payment. After 20 checks (10 s, past the network's own time-out and retry) without one, it
	// shows the error and commit can be tapped again.
	private void loop() {
		// ++polls runs only while response is null. The first check happens at once, with polls at
		// 1, so the twentieth check, about 9.5 s later, falls to the else branch.
		if (response == null && ++polls < 20) {
			commit.postDelayed(poll, 500);
		} else {
			mData = response;
			if (mData == null) {
				commit.setOnClickListener(this);
				showMsg("请求出错", "请检查URL", "URL无法获取charge");
			} else {
				// Commit stays detached while the payment screen is open; onActivityResult
				// reattaches it.
				commit.setOnClickListener(null);
				Log.d("charge", mData);
				Intent intent = new Intent();
				String packageName = getPackageName();
				// Explicit component inside this app's own package, so the charge goes only to
				// that activity.
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
						mData);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}
			
		}
	}

	@SuppressWarnings("unused")
	class PaymentRequest {

		int amount;
		String channel;

		public PaymentRequest(String channel, int amount) {
			this.channel = channel;
			this.amount = amount;
		}
	}

	/**
	 * Bundles getCharge and loop in doInBackground and, in onPostExecute, opens the same payment
	 * screen as loop's success path when data is not null.
	 */
	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

		@Override
		protected void onPreExecute() {
			commit.setOnClickListener(null);
		}

		@Override
		protected String doInBackground(PaymentRequest... pr) {
			try {
				getCharge();
				loop();
				return mData;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			if (data == null) {
				showMsg("请求出错", "请检查URL", "URL无法获取charge");
			} else {
				Log.d("charge", data);
				Intent intent = new Intent();
				String packageName = getPackageName();
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
						data);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}
		}
	}

	/**
	 * Called after a successful payment, so orderSn must hold the number from getCharge's reply.
	 */
	private void Dial() {
		String token = (String) SharedPreferencesUtils.get(
				getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<>();
		params.put("orderSn", orderSn);
		params.put("token", token);
		new NetTask(PayOnlineActivity.this, "POST", "/api/im/chat", params,
				new NetworkHelper.CallBack() {

					@Override
					public void getResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// Status 0 means the chat was granted; any other status only shows the
							// server's msg.
							if (obj.getInt("status") == 0) {
								// The data field is read as text and parsed into its own object
								// before photoUrl, hxName and question are taken from it.
								JSONObject data = new JSONObject(
										obj.getString("data"));
								Intent intent = new Intent(
										PayOnlineActivity.this,
										ChatActivity.class);
								intent.putExtra("fpPhoto",
										data.getString("photoUrl"));
								intent.putExtra("hxName",
										data.getString("hxName"));
								intent.putExtra("question",
										data.getString("question"));
								intent.putExtra("orderSn", orderSn);
								intent.putExtra("problem", problem);
								startActivity(intent);
								// Finishing means Back from the chat does not return to the
								// payment form.
								finish();
							} else {
								ToastUtils.showLong(PayOnlineActivity.this,
										obj.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending check so loop cannot open a dialog or start the payment screen after
		// this activity is gone.
		commit.removeCallbacks(poll);
		super.onDestroy();
	}

}
