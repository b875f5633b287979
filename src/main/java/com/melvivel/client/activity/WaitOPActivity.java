/*
 * Shows a pending online-consultation order and runs its payment. initView reads orderSn from the
 * launching intent, binds the views and calls loadPhone, which posts to /api/im/getImDetail and
 * hands the parsed WaitOnLineInfo to handler to fill the screen. Tapping commit with cb_wechat
 * checked detaches commit's listener, calls getCharge to request a charge, and starts loop, which
 * polls the shared response field until the charge arrives or it gives up. A charge opens the
 * payment screen for a result. onActivityResult re-attaches commit and, on success, calls Dial,
 * which posts to /api/im/chat and opens ChatActivity.
 */
package com.melvivel.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.chat.ChatActivity;
import com.melvivel.client.data.WaitOnLineInfo;
import com.melvivel.client.net.NRImageLoader;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.GsonUtil;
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

public class WaitOPActivity extends BaseActivity {

	private EditText topic;
	private TextView username;
	private TextView level;
	private TextView price;
	private TextView limit;
	/**
	 * Charge JSON stored by the getCharge callback. It stays null while a request is outstanding
	 * or after a non-charge answer, and loop reads it.
	 */
	private String response;
	
	private ImageView photo;
	private RelativeLayout wechat;
	private RelativeLayout alipay;
	private Button commit;
	private CheckBox cb_wechat;
	private CheckBox cb_alipay;
	private String type;
	private RelativeLayout title_bar;
	private TextView tv_title;
	private TextView tv_duration;
	private int amount;
	private String orderSn;
	
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_UPMP   = "upmp";
	private static final String CHANNEL_BFB    = "bfb";
	private static final String CHANNEL_JDPAY_WAP = "jdpay_wap";

	private static final int REQUEST_CODE_PAYMENT = 1;
	
	private static String YOUR_URL = "http://203.0.113.1/demo/charge";
	public static final String URL = YOUR_URL;
	private WaitOnLineInfo waitOnlineInfo;
	private NRImageLoader imageLoader;
	private static final int MSG_NOTIFICATION=200;
	/**
	 * Charge passed to the payment screen, copied from response by loop when it stops polling.
	 */
	private String mData;
	/**
	 * Count of loop checks in the current attempt, reset to 0 by getCharge.
	 */
	private int polls;
	/**
	 * A single shared instance, so loop can repost itself and removeCallbacks(poll) can cancel a
	 * pending check.
	 */
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			loop();
		}
	};
	/**
	 * Created with the activity, so it is bound to the main looper and handleMessage may touch
	 * views. It expects waitOnlineInfo to have been set before the message was sent.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_NOTIFICATION:
				username.setText(waitOnlineInfo.data.fpName);
				price.setText(waitOnlineInfo.data.price+"/分钟");
				imageLoader.SetImage(photo, waitOnlineInfo.data.photo);
				commit.setText("继续支付("+waitOnlineInfo.data.payMoney+")");
				topic.setText(waitOnlineInfo.data.question);
				cb_wechat.setChecked(true);
				if (waitOnlineInfo.data.buyType.equals(CHANNEL_WECHAT)) {
					cb_wechat.setChecked(true);
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void initView() {

		System.out.println("进入了在线带支付状态....");
		setContentView(R.layout.layout_payonline);
		Intent i = getIntent();
		imageLoader=new NRImageLoader(this);
		orderSn=	i.getStringExtra("orderSn");
		tv_title = (TextView) findViewById(R.id.tv_activity_title);
		tv_title.setText("购买在线咨询服务");

		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		title_bar.setBackgroundResource(R.drawable.title_bar);
		// loadPhone's result reaches the views only through handler.sendMessage. That message is
		// queued and handled on the main thread after initView returns, so the fields bound by
		// findViewById below are set by then.
		loadPhone();//加载获取在线时状态
		findViewById();
		setOnClickListener();
	}
	private void findViewById(){
		System.out.println("进入了在线带支付状态....");
		System.out.println("WaitOPActivity...findViewById");
		commit = (Button) findViewById(R.id.btn_payonline_commit);
		photo = (ImageView) findViewById(R.id.icon_payonline_photo);
		username = (TextView) findViewById(R.id.tv_payonline_username);
		level = (TextView) findViewById(R.id.tv_payonline_level);
		price = (TextView) findViewById(R.id.tv_payonline_price);
		limit = (TextView) findViewById(R.id.tv_payonline_limit);
		wechat = (RelativeLayout)findViewById(R.id.rl_payonline_wechat);
		cb_wechat = (CheckBox) findViewById(R.id.cb_payonline_wechat);
		topic = (EditText) findViewById(R.id.et_payonline_topic);
		amount=100;

}
	/**
	 * Both listeners are this activity, and onClick tells the two views apart by id.
	 */
	private void setOnClickListener(){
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
			// getCharge must run before loop because it resets response and polls for this
			// attempt.
			if(cb_wechat.isChecked()){// 提交订单
				type=CHANNEL_WECHAT;
				// Commit stays detached until this payment attempt ends (see getCharge and loop),
				// so a second tap starts no second charge request or payment.
				commit.setOnClickListener(null);
				getCharge();//network method
				// This first call is check 1 and runs at once. While response is null it only
				// reposts itself.
				loop();
			
			}else if(cb_alipay != null && cb_alipay.isChecked()){
				type=CHANNEL_ALIPAY;
				commit.setOnClickListener(null);
				getCharge();//network method
				loop();
			
			}else{
				ToastUtils.showLong(this, "请选择支付方式");
			}
			break;
		}
	}
	
	private void wechat(){
		cb_wechat.setChecked(true);
	}
	
	private void alipay(){
	}
	
	/**
	 * 获得支付结果：成功则进入聊天，否则提示错误信息。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-attached for every result, including cancel or failure, so the user can try paying
		// again.
		commit.setOnClickListener(this);
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Result codes other than RESULT_OK show nothing, and the screen waits for another
			// tap.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");

				// Any pay_result other than "success" becomes the dialog title, followed by the
				// error and extra messages.
				if (result.equals("success")) {
					// 支付成功
					Dial();//进入聊天
				} else {
					String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
					String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
					showMsg(result, errorMsg, extraMsg);
				}
			}
		}
	}

	/**
	 * Builds the text from the title plus each non-empty extra line. For example, ("fail", "",
	 * "x") gives "fail\nx".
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
	

	private static String postJson(String url, String json) throws IOException {
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder().url(url).post(body).build();
		OkHttpClient client = new OkHttpClient();
		Response response = client.newCall(request).execute();
		return response.body().string();
	}
	class PaymentRequest {
		String channel;
		int amount;
		public PaymentRequest(String channel, int amount) {
			this.channel = channel;
			this.amount = amount;
		}
	}

	class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

		@Override
		protected void onPreExecute() {
			commit.setOnClickListener(null);
		}

		@Override
		protected String doInBackground(PaymentRequest... pr) {
			String response = null;
			try {
				getCharge();//network method
				loop();
				response=mData;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			if (response == null) {
				showMsg("请求出错", "请检查URL", "URL无法获取charge");
			} else {
				Log.d("charge", response);
				Intent intent = new Intent();       
				String packageName = getPackageName();
				// The payment screen is addressed by class name under the app's own package. For
				// package com.melvivel.client that is
				// com.melvivel.client.wxapi.WXPayEntryActivity.
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",response);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}
		}
	}
	
	
	//拿到charge
	private void getCharge(){
		// The saved login token, with an empty string when none is stored. It is sent with orderSn
		// to identify the order.
		String token=(String) SharedPreferencesUtils.get(getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		System.out.println("getCharge...");
		params.put("orderSn",orderSn);
		params.put("token",token);
		System.out.println(" orderSn..."+orderSn );
		// The last attempt's charge is dropped, so loop waits for this one.
		response = null;
		polls = 0;
		// NetTask posts the params to the path and passes the response body to getResponse.
		new NetTask(this,"POST","/api/pay/getCharge", params,new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String data) {
				try {
					System.out.println("data" + data);
					JSONObject obj = new JSONObject(data);
					// Only a charge (it carries order_no) is paid; any other answer shows its
					// message and ends this attempt, and commit can be tapped again.
					if (obj.has("order_no")) {
						response = data;
					} else {
						ToastUtils.showLong(WaitOPActivity.this, obj.getString("msg"));
						// Cancelling the pending poll ends loop, so no error dialog or payment
						// screen follows this toast.
						commit.removeCallbacks(poll);
						commit.setOnClickListener(WaitOPActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//等到response返回值不为空时拉起支付
		private void loop(){
			// Checks every 500 ms on the main thread until the getCharge callback sets response.
			// After 20 checks (10 s, past the network's own time-out and retry) without one, it
			// shows the error and commit can be tapped again.
			if(response==null && ++polls < 20){
				// Tracing it: checks 1 to 19 each repost after 500 ms. Check 20 falls through,
				// about 9.5 s after the first.
				commit.postDelayed(poll, 500);
			}else{	
				// Reached either when response is non-null or when the 20th check fails.
				mData=response;
				if (mData == null) {
					commit.setOnClickListener(this);
					showMsg("请求出错", "请检查URL", "URL无法获取charge");
				} else {
					// The listener stays off while the payment screen is open. onActivityResult
					// turns it back on.
					commit.setOnClickListener(null);
					Log.d("charge",mData);
				    Intent intent = new Intent();
				    String packageName = getPackageName();
				    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				    intent.setComponent(componentName);
				    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",mData);
				    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				}
			}
		
			
    }
		
		
	private void loadPhone(){
		String token=(String) SharedPreferencesUtils.get(getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderSn",orderSn);
		params.put("token",token);
		new NetTask(this,"POST","/api/im/getImDetail", params,new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String data) {
				try {
					// A parse failure is only logged and sends no message, so the screen keeps its
					// empty views.
					waitOnlineInfo = GsonUtil.json2Bean(data, WaitOnLineInfo.class);
					Message hs=Message.obtain();
					hs.what=MSG_NOTIFICATION;
					hs.obj=MSG_NOTIFICATION;
					handler.sendMessage(hs);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}	
	
	//支付成功后进入聊天
	private void Dial(){
		System.out.println("payOnline.....ordersn..."+orderSn);
		String token=(String) SharedPreferencesUtils.get(getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderSn",orderSn);
		params.put("token",token);
		new NetTask(this,"POST","/api/im/chat", params,new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String data) {
				try {
					JSONObject jsonobject = new JSONObject(data);
					System.out.println("payOnlineActivity...Dial.."+data);
					// Only status 0 opens the chat. Its data field is itself a JSON string and is
					// parsed a second time.
					if (jsonobject.getInt("status")==0) {
						JSONObject json = new JSONObject(jsonobject.getString("data"));
						Intent intent=new Intent(WaitOPActivity.this,ChatActivity.class);
						// ChatActivity receives the advisor photo URL, hxName and question from
						// the chat response.
						intent.putExtra("fpPhoto", json.getString("photoUrl"));
						intent.putExtra("hxName", json.getString("hxName"));
						intent.putExtra("question", json.getString("question"));
						startActivity(intent);
						// Finishing removes this screen, so going back from the chat does not
						// return to payment.
						finish();
					}else {
						// On any other status the server's msg is shown, and the user stays here
						// with commit attached.
						ToastUtils.showLong(WaitOPActivity.this,jsonobject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops a pending loop check so it cannot start the payment screen or show a dialog after
		// the activity is gone.
		commit.removeCallbacks(poll);
		super.onDestroy();
	}
	
}
