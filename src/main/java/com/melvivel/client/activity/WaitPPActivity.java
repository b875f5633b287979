/*
 * Shows a pending phone-service order and takes payment for it before a call is placed. initView
 * sends the order number to the detail endpoint, and the handler fills the views on the main
 * thread. Pressing commit resets the shared response and polls state and requests a charge. loop
 * then checks every 500 ms until the charge arrives or it gives up, and on success opens the
 * payment screen. onActivityResult turns commit back on, and a success result calls Dial. Commit's
 * listener is removed while a payment is in flight so it cannot start twice.
 */
package com.melvivel.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.data.WaitPhoneInfo;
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

public class WaitPPActivity extends BaseActivity {

		
	/**
	 * Message code that loadPhone sends once the order details are parsed; handleMessage fills the
	 * views only for this code.
	 */
	private final static int MSG_NOTIFICATION = 200;
	private TextView transtion,username,level,price,limit,tv_duration;
	private EditText number;
 	private Button  add,sub,commit;
 	private RelativeLayout alipay,wechat,title_bar;
	private ScrollView sv_payphone;
 	private ImageView photo;
 	private CheckBox cb_alipay,cb_wechat;
 	private TextView tv_title,tv_default;
	private NRImageLoader imageLoader;
	private int amount;
 	
 	/**
 	 * Call length in minutes: it starts at 10, Add and Sub change it in steps of 10, and Sub keeps
 	 * it at 10 or more.
 	 */
 	private int duration;
 	private String type;
	private String orderSn;
	private String hint;
	private String mob;
	private WaitPhoneInfo waitPhoneInfo;
	/**
	 * Number of loop checks since getCharge set it to 0; loop stops waiting when it reaches 20.
	 */
	private int polls;
	/**
	 * Runnable that loop re-posts on commit; getCharge's failure branch and onDestroy remove it.
	 */
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			loop();
		}
	};
	private static String YOUR_URL = "http://203.0.113.10/demo/charge";
	public static final String URL = YOUR_URL;
      /**
       * The default constructor binds this handler to the Looper of the thread that creates the
       * activity, which is the main thread, so the network result can update views here.
       */
      Handler handler = new Handler()
 { public void handleMessage(Message msg)
	 {
		switch (msg.what) {
		case MSG_NOTIFICATION:
			// Requires waitPhoneInfo and its data to be set by loadPhone, and the views to be
			// bound by findViewById.
			username.setText(waitPhoneInfo.data.fpName);
			price.setText(waitPhoneInfo.data.price+"/分钟");
			imageLoader.SetImage(photo, waitPhoneInfo.data.photo);
			commit.setText("继续支付("+waitPhoneInfo.data.payMoney+")");
			transtion.setVisibility(View.VISIBLE);
			// Only WeChat is preselected; any other buyType leaves the checkbox state unchanged.
			if(waitPhoneInfo.data.buyType.equals("wx")){
				cb_wechat.setChecked(true);
			}
			break;
		default:
			break;
		}
		 
	 }
 };
	private String response;
	@Override
	public void initView() {
		setContentView(R.layout.layout_payphone);
 		// Sent with every request on this screen; it is null if the intent lacks the extra.
 		orderSn = getIntent().getStringExtra("orderSn");
		imageLoader = new NRImageLoader(this);
		tv_title = (TextView)findViewById(R.id.tv_activity_title);
		tv_title.setText("购买电话服务");
		title_bar=(RelativeLayout)findViewById(R.id.title_bar);
		title_bar.setBackgroundResource(R.drawable.title_bar);

		duration = 10;
		// Used as mob by getCharge whenever the number field is blank after trimming.
		hint = "13000000000";
		// Runs before the views are bound, so the reply must arrive after findViewById below has
		// run.
		loadPhone();
		findViewById();
		setOnClickListener();
	}

	private void findViewById() {
		transtion = (TextView)findViewById(R.id.tv_transetion);
		transtion.setVisibility(View.VISIBLE);
		commit = (Button)findViewById(R.id.btn_payphone_commit);
		photo = (ImageView)findViewById(R.id.icon_payphone_photo);
		sv_payphone = (ScrollView)findViewById(R.id.sv_payphone);
		username = (TextView)findViewById(R.id.tv_payphone_username);
		level = (TextView)findViewById(R.id.tv_payphone_level);
		price = (TextView)findViewById(R.id.tv_payphone_price);
		limit = (TextView)findViewById(R.id.tv_payphone_limit);
		add = (Button)findViewById(R.id.btn_payphone_add);
		sub = (Button)findViewById(R.id.btn_payphone_sub);
		tv_duration =(TextView)findViewById(R.id.tv_payphone_duration);
		wechat = (RelativeLayout)findViewById(R.id.rl_payphone_wechat);
		cb_wechat = (CheckBox)findViewById(R.id.cb_payphone_wechat);
		tv_default = (TextView)findViewById(R.id.tv_payphone_default);
		number = (EditText)findViewById(R.id.et_payphone_numble);
		// setOnClickListener in setOnClickListener() makes add and sub clickable again; the
		// checkbox and number field get no listener, so they stay inert, and WeChat is chosen
		// through the row.
		cb_wechat.setClickable(false);
		number.setEnabled(false);
      	number.setClickable(false);
      	add.setClickable(false);
		sub.setClickable(false);
		amount = 100;		
	}
	private void setOnClickListener() {
   		commit.setOnClickListener(this);
		add.setOnClickListener(this);
		sub.setOnClickListener(this);
 		number.addTextChangedListener(watcher);
		wechat.setOnClickListener(this);
	}
	@Override
 	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_payphone_sub:
			Sub();
			break;
		case R.id.btn_payphone_add:
			Add();
			break;
		case R.id.rl_payphone_wechat:
 			wechat();
			break;
		case R.id.btn_payphone_commit:
			// Each branch removes commit's listener until getCharge is refused, loop times out or
			// onActivityResult runs.
			if(cb_wechat.isChecked()){
				type ="wx";
				// 本次支付结束前不再响应提交（见 getCharge、loop），避免重复拉起支付
				commit.setOnClickListener(null);
				getCharge();
				// getCharge has just set response to null, so this first loop call only sets polls
				// to 1 and schedules the next check.
				loop();
			}else if(cb_alipay != null && cb_alipay.isChecked()){
				type="alipay";
				commit.setOnClickListener(null);
				getCharge();
				loop();
			}else{
				ToastUtils.showLong(this, "请选择支付方式");
			}
			break;
		default:
			break;
		}

 	}
	/**
	 * There is no upper limit; each press adds 10, so 10 becomes 20.
	 */
	private void Add(){
		duration= duration + 10;
		tv_duration.setText(duration+"分钟");
	}
	private void Sub(){
		// At 20 this drops to 10; at 10 it shows a toast and leaves duration unchanged.
		if(duration>10){
			duration = duration-10;
			tv_duration.setText(duration+"分钟");
		}else{
			ToastUtils.show(this, "通话时长不能小于10分钟", 1);
		}
	}
   	private void alipay(){
		cb_wechat.setChecked(false);
		cb_alipay.setChecked(true);
	}
	private void wechat(){
		cb_wechat.setChecked(true);
	}

	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, before the request code is checked, so commit works again even
		// after a failed or cancelled payment.
		commit.setOnClickListener(this);
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				// Only the exact string "success" places the call; any other result is shown in a
				// dialog with its error and extra messages.
				if("success".equals(result))
				{
					Dial();
				}else{
					String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
					String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
					showMsg(result, errorMsg, extraMsg);
				}
			}
		}
 	}


	/**
	 * Adds each non-empty message on its own line; for example ("fail", "", "x") gives "fail\nx".
	 */
	public  void showMsg(String title, String msg1, String msg2) {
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
	 * execute() blocks until the reply arrives, so this must not be called on the main thread.
	 */
	private static String postJson(String url, String json) throws IOException {
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder().url(url).post(body).build();
		OkHttpClient client = new OkHttpClient();
		Response response = client.newCall(request).execute();
		return response.body().string();
	}
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_UPMP = "upmp";
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_BFB = "bfb";
	private static final String CHANNEL_JDPAY_WAP = "jdpay_wap";
	/**
	 * Matched in onActivityResult to spot the return from the payment screen.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private String mData;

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
			String data = null;
			
			try {
 				getCharge();
 				loop();
				data = mData;
				System.out.println("mdata-----"+mData);
			} catch (Exception e) {
				e.printStackTrace();
			}

 			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			
			if (data == null) {
				showMsg("请求出错", "请检查URL", "URL无法获取charge");
			} else {
				Log.d("charge", data);
				
				Intent intent = new Intent();
					String packageName = getPackageName();
					ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
					startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				
			}
 
		}
	}
	/**
	 * The request sends only orderSn and token; mob is set here but not added to params.
	 */
	private void getCharge(){
		String token = (String) SharedPreferencesUtils.get(getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(number.getText().toString().trim())){
			mob = number.getText().toString().trim();
		}else{
			mob = hint;
		}
		params.put("orderSn", orderSn);
		params.put("token",token);
		System.out.println(" orderSn..." +orderSn );
		// 清除上一次的 charge，loop() 等待本次的结果
		response = null;
		polls = 0;
		new NetTask(this, "POST", "/api/pay/getCharge", params, new NetworkHelper.CallBack() {
			@Override
			public void getResponse(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					// 只有带订单号的返回才是可支付的 charge；否则提示原因，可再次提交
					if (obj.has("order_no")) {
						response = data;
					} else {
						ToastUtils.showLong(WaitPPActivity.this, obj.getString("msg"));
						// Stops the pending poll and turns commit back on, so a refused request
						// ends at once.
						commit.removeCallbacks(poll);
						commit.setOnClickListener(WaitPPActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});	}

	private void loop() {

		// 在主线程每 500 毫秒检查一次；20 次（10 秒，超过网络自身的超时与重试）仍无结果则提示出错，可再次提交
		if(response != null || ++polls >= 20){

			// On a timeout response is still null here, so the error branch runs.
			mData = response;
			if (mData == null) {
				commit.setOnClickListener(this);
				showMsg("请求出错", "请检查URL", "URL无法获取charge");
			} else {
				// Commit stays off while the payment screen is open; onActivityResult turns it
				// back on.
				com.melvivel.client.activity.WaitPPActivity.this.commit.setOnClickListener(null);
				Log.d("charge", mData);
	 					String packageName = getPackageName();
						Intent intent = new Intent();
						ComponentName componentName = new ComponentName(
								packageName,
								packageName + ".wxapi.WXPayEntryActivity");
						intent.setComponent(componentName);
						intent.putExtra(
								"com.pingplusplus.android.PaymentActivity.CHARGE",
								mData);
						// The payment screen returns to onActivityResult with
						// REQUEST_CODE_PAYMENT.
						startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			} 
 		}else{
			// 尚未收到charge，500毫秒后再检查
			commit.postDelayed(poll, 500);
			
			
				
		}
	}private void loadPhone() {
		// The result is handed to the handler by message, so views change only on its thread; if
		// parsing throws, no message is sent.
		String token = (String) SharedPreferencesUtils.get(getApplicationContext(), "token", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderSn", orderSn);
		params.put("token",token);
		new NetTask(this, "POST", "/api/tel/getTelDetail", params, new NetworkHelper.CallBack() {
			@Override
			public void getResponse(String data) {
				try {
					System.out.println("data..."+data);
					waitPhoneInfo = GsonUtil.json2Bean(data, WaitPhoneInfo.class);
					Message hs = Message.obtain();
					hs.what = MSG_NOTIFICATION;
					hs.obj = MSG_NOTIFICATION;
					handler.sendMessage(hs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});	
   		
	}
    /**
     * In both callbacks the default label shows only while the number field is blank after
     * trimming.
     */
    private TextWatcher watcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(number.getText().toString().trim())){
				tv_default.setVisibility(View.GONE);
			}else{
				tv_default.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		 
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!TextUtils.isEmpty(number.getText().toString().trim())){
				tv_default.setVisibility(View.GONE);
			}else{
				tv_default.setVisibility(View.VISIBLE);
			}
		}};
	   /**
	    * Asks the server to place the call for this order with type "0"; status 0 shows the
	    * waiting toast, and any other status shows the server's msg.
	    */
	   private void Dial(){
	 	System.out.println("ordersn..."+orderSn);
	 	String token = (String) SharedPreferencesUtils.get(getApplicationContext(), "token", "");
 		Map<String, String> params = new HashMap<String, String>();
 		params.put("orderSn", orderSn);
 		params.put("type", "0");
		params.put("token", token);
 		new NetTask(this, "POST", "/api/tel/call", params, new NetworkHelper.CallBack() {
 			@Override
 			public void getResponse(String data) {
 				try {
 	 					JSONObject jsonObject = new JSONObject(data);
 						if(jsonObject.getInt("status")==0){
 							ToastUtils.showLong(WaitPPActivity.this, "电话即将拨出，请稍等...");
 						}else{
 							ToastUtils.showLong(WaitPPActivity.this, jsonObject.getString("msg"));
 	 					}
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 			}});
 }
	@Override
	protected void onDestroy() {
		// Removes a pending check so loop cannot run against the activity after it is destroyed.
		commit.removeCallbacks(poll);
		super.onDestroy();
	}
}
