/*
 * Sells a timed phone call with a planner and places it after payment. initView fills the profile
 * from ClientApplication's pay-phone info, and Add/Sub change the length in 10-minute steps.
 * Commit calls getCharge, which posts a buildOrder request through NetTask. loop then polls the
 * shared response field on the main thread until the charge arrives or 20 checks pass, and starts
 * the payment screen with it. The commit listener is removed while an order is pending. It is
 * restored on failure, on timeout and when onActivityResult runs, which calls Dial on a "success"
 * result.
 */
package com.melvivel.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.TextView;
import android.widget.Toast;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.data.vehicle.CodeUtil;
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

public class PayPhoneActivity extends BaseActivity
    {
        private RelativeLayout title_bar;
        private TextView tv_title;
        private Button commit;
        
        private RelativeLayout alipay;
        private CheckBox cb_alipay;
        private RelativeLayout wechat;
        private CheckBox cb_wechat;

        private ClientApplication app;
        private ImageView photo;
        private TextView username,level,price,limit,tv_duration,tv_default;
        private Button add,sub;
        private EditText number;
        private int amount;
        /**
         * Call length in minutes, sent as "time". initView starts it at 10, Add and Sub change it
         * by 10, and Sub never lets it drop below 10.
         */
        private int duration;
        /**
         * Fallback for mob when the number field is empty or whitespace-only; initView sets it
         * from CodeUtil.Decode applied to the pay-phone info's def.
         */
        private String hint;
        private String type,mob;
        private String fpId;
        private String orderSn;
        /**
         * Raw buildOrder reply, stored only when it carries order_no; getCharge resets it to null,
         * and loop treats null as "not ready yet".
         */
        private String response;
        private NRImageLoader imageLoader;
        /**
         * Number of loop checks for the current order; getCharge resets it, and loop gives up once
         * it reaches 20.
         */
        private int polls;
        /**
         * Posted on commit so every check runs on the main thread; it is removed on a refused
         * order and in onDestroy so a stale check cannot fire later.
         */
        private final Runnable poll = new Runnable() {
            @Override
            public void run() {
                loop();
            }
        };
        
        
        /**
         * Passed to startActivityForResult in loop and PaymentTask, and matched in
         * onActivityResult before any pay_result is read.
         */
        private static final int REQUEST_CODE_PAYMENT = 1;
        private static String YOUR_URL = "http://203.0.113.10/demo/charge";
        public static final String URL = YOUR_URL;
        private static final String CHANNEL_ALIPAY = "alipay";
        private static final String CHANNEL_WECHAT = "wx";

        class PaymentRequest
        {
            String channel;
            int amount;

            public PaymentRequest(String channel, int amount)
            {
                super();
                this.channel = channel;
                this.amount = amount;
            }

        }

        @Override
        public void initView()
        {
            setContentView(R.layout.layout_payphone);
            imageLoader=new NRImageLoader(this);
            app = (ClientApplication) getApplicationContext();
            // Sent to the server as finaPlannerId.
            fpId=getIntent().getStringExtra("id");
            tv_title = (TextView) findViewById(R.id.tv_activity_title);
            tv_title.setText("购买电话服务");
            title_bar = (RelativeLayout) findViewById(R.id.title_bar);
            title_bar.setBackgroundResource(R.drawable.title_bar);
            duration=10;
            // getPayPhoneInfo() must be non-null here, since def, fpName, price and photo are all
            // read from it without a check.
            hint=CodeUtil.Decode(app.getPayPhoneInfo().def);
            // Views must be bound before setOnClickListener registers on them.
            findViewById();
            setOnClickListener();

        }

        private void findViewById()
        {
            commit = (Button) findViewById(R.id.btn_payphone_commit);
            photo = (ImageView)findViewById(R.id.icon_payphone_photo);
            username = (TextView)findViewById(R.id.tv_payphone_username);
            level = (TextView)findViewById(R.id.tv_payphone_level);
            price = (TextView)findViewById(R.id.tv_payphone_price);
            limit = (TextView)findViewById(R.id.tv_payphone_limit);
            add=(Button)findViewById(R.id.btn_payphone_add);
            sub=(Button)findViewById(R.id.btn_payphone_sub);
            tv_duration=(TextView)findViewById(R.id.tv_payphone_duration);
            wechat = (RelativeLayout) findViewById(R.id.rl_payphone_wechat);
            cb_wechat = (CheckBox) findViewById(R.id.cb_payphone_wechat);
            tv_default = (TextView)findViewById(R.id.tv_payphone_default);
            number = (EditText)findViewById(R.id.et_payphone_numble);
            amount=100;
            username.setText(app.getPayPhoneInfo().fpName);
            level.setText(app.getPayPhoneInfo().fpCompany+app.getPayPhoneInfo().fpPosition);
            price.setText(app.getPayPhoneInfo().price+"/分钟");
            imageLoader.SetImage(photo, app.getPayPhoneInfo().photo);
        }

        private void setOnClickListener()
        {
            commit.setOnClickListener(this);
            add.setOnClickListener(this);
            sub.setOnClickListener(this);
            number.addTextChangedListener(watcher);//电话
            wechat.setOnClickListener(this);
        }
        
        /**
         * Shows tv_default while the trimmed number is empty and hides it otherwise, mirroring
         * getCharge's choice between the typed number and hint; both callbacks run the same check
         * so the label follows every edit.
         */
        private TextWatcher watcher = new TextWatcher(){

			@Override
			public void beforeTextChanged(	CharSequence s, int start,int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start,	int before, int count)
			{
				if(TextUtils.isEmpty(number.getText().toString().trim()))
				{
					tv_default.setVisibility(View.VISIBLE);
				}else{
					tv_default.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if(TextUtils.isEmpty(number.getText().toString().trim()))
				{
					tv_default.setVisibility(View.VISIBLE);
				}else{
					tv_default.setVisibility(View.GONE);
				}
			}
        };

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.rl_payphone_wechat:
                    wechat();
                    break;
                case R.id.btn_payphone_commit:
                    // Commit is refused until cb_wechat is checked, which happens only by tapping
                    // the wechat row.
                    if (cb_wechat.isChecked())
                    {
                        type=CHANNEL_WECHAT;
                        // 本次下单结束前不再响应提交（见 getCharge、loop），避免重复下单
                        commit.setOnClickListener(null);
                        // getCharge only starts the asynchronous request, so the first loop call
                        // sees response null, counts poll 1 and schedules the next check 500 ms
                        // later.
                        getCharge();
                        loop();
                    } else
                    {
                        ToastUtils.showLong(PayPhoneActivity.this, "请选择支付方式");
                    }
                    break;
                case R.id.btn_payphone_add:
                    Add();
                    break;
                case R.id.btn_payphone_sub:
                    Sub();
                    break;
                    
                default:
                    break;
            }
        }

        /**
         * No upper limit: each tap adds 10, so 10 becomes 20, then 30.
         */
        private void Add()
        {
            duration+=10;
            tv_duration.setText(duration+"分钟");
            
        }
        /**
         * At 20 minutes a tap gives 10; at 10 it shows a toast and leaves duration unchanged.
         */
        private void Sub()
        {
            if(duration>10)
            {
                duration-=10;
                tv_duration.setText(duration+"分钟");
            }else
            {
                ToastUtils.show(this, "通话时长不能小于10分钟", Toast.LENGTH_LONG);
            }
            
        }
        private void wechat()
        {
            // Only checks the box; tapping the row again never unchecks it.
            cb_wechat.setChecked(true);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Commit is re-enabled for every returning result, before the request code is checked,
            // so a cancelled or failed payment allows a new order.
            commit.setOnClickListener(this);
            if (requestCode == REQUEST_CODE_PAYMENT)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // With RESULT_OK the returned intent is read without a null check; any
                    // pay_result other than exactly "success" does not dial.
                    String result = data.getExtras().getString("pay_result");
                    // 支付成功后拨打电话
                    if("success".equals(result))
                    {
                        Dial();
                    }
                }
            }
        }

        /**
         * Joins the title with each non-empty message on its own line; for example ("A", "", "C")
         * shows "A\nC" under a fixed title with an OK button.
         */
        public void showMsg(String title, String msg1, String msg2)
        {
            String str = title;
            if (null != msg1 && msg1.length() != 0 )
            {
                str += "\n" + msg1;
            }
            if (null != msg2 && msg2.length() != 0)
            {
                str += "\n" + msg2;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(str);
            builder.setTitle("提示");
            builder.setPositiveButton("OK", null);
            builder.create().show();
        }


        /**
         * OkHttp's execute() blocks, so this must run off the main thread; the whole response body
         * is returned as a string.
         */
        private static String postJson(String url, String json) throws IOException
        {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }

        /**
         * Copy of response taken when loop stops; PaymentTask also returns it.
         */
        private String mData;

        private void getCharge()
        {
        	String token = (String) SharedPreferencesUtils.get(
    				getApplicationContext(), "token", "");
        	Map<String, String> params = new HashMap<String, String>();
        	// A typed number, after trimming, takes priority; otherwise hint is sent as mob.
        	if(!TextUtils.isEmpty(number.getText().toString().trim()))
    		{
        		mob = number.getText().toString().trim();
    		}else{
    			mob = hint;
    		}
        	params.put("finaPlannerId", fpId);
        	params.put("token", token);
        	params.put("time", duration+"");
        	params.put("type", type);
        	params.put("mob", mob);
        	// 清除上一次订单的返回，loop() 等待本次订单的结果
        	response = null;
        	polls = 0;
        	new NetTask(this, "POST", "/api/tel/buildOrder", params,new NetworkHelper.CallBack()
        	{ 
        		@Override
        		public void getResponse(String data)
        		{
        			try
					{
						// A parse failure is only printed and leaves response null, so loop runs
						// out its 20 checks and then shows the error dialog.
						JSONObject jsonObject = new JSONObject(data);
						// 只有带订单号的返回才是可支付的 charge；否则提示原因，可再次提交
						if (jsonObject.has("order_no")) {
							orderSn = jsonObject.getString("order_no");
							response = data;
						} else {
							ToastUtils.showLong(PayPhoneActivity.this, jsonObject.getString("msg"));
							// Cancels the pending check so loop cannot later pop its error dialog
							// over this toast, and lets the user submit again.
							commit.removeCallbacks(poll);
							commit.setOnClickListener(PayPhoneActivity.this);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
        			
        		}
			});

        }

        // 在主线程每 500 毫秒检查一次下单结果，拿到后启动支付页面；20 次（10 秒，超过网络自身的超时与重试）仍无结果则提示出错，可再次提交
        private void loop()
        {
            // ++polls runs only while response is null; if no reply arrives, checks run at 0, 0.5,
            // … 9.5 s and the 20th ends the wait.
            if(response != null || ++polls >= 20)
            {
                mData = response;
                if (mData==null)
                {
                    commit.setOnClickListener(this);
                    showMsg("请求出错", "请检查URL", "URL无法获取charge");
                }else
                {
                    // The listener stays removed while the payment screen is open;
                    // onActivityResult restores it.
                    commit.setOnClickListener(null);
                    Log.d("charge", mData);
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    // The target class is resolved inside this app's own package, and the charge
                    // JSON is passed under the extra key the payment screen reads.
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", mData);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                }
            }else
            {
                commit.postDelayed(poll, 500);
            }

        }

        /**
         * Runs the same charge-to-payment-screen step as loop on an AsyncTask: onPreExecute
         * disables commit, doInBackground calls getCharge and returns mData, and onPostExecute
         * shows the error dialog on null or starts the payment screen.
         */
        class PaymentTask extends AsyncTask<PaymentRequest, Void, String>
        {

            @Override
            protected void onPreExecute()
            {
                commit.setOnClickListener(null);
            }

            @Override
            protected String doInBackground(PaymentRequest... pr)
            {
                String result = null;
                try
                {
                    getCharge();
                    result = mData;
                    System.out.println("mdata-----"+mData);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result)
            {
                if (result==null)
                {
                    showMsg("请求出错", "请检查URL", "URL无法获取charge");
                }else
                {
                    Log.d("charge", result);
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                }
            }

        }
        /**
         * Uses orderSn saved by getCharge's callback and the stored login token; a reply with
         * status 0 gets a "call coming" toast, and any other status shows the server's msg.
         */
        private void Dial() {
        	System.out.println("ordersn..."+orderSn);
        	String token = (String) SharedPreferencesUtils.get(
    				getApplicationContext(), "token", "");
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("orderSn", orderSn);
    		params.put("type", "0");
    		params.put("token", token);
            new NetTask(this, "POST", "/api/tel/call", params, new NetworkHelper.CallBack() {
            	@Override
    			public void getResponse(String result) {
    				try {
    					JSONObject jsonObject = new JSONObject(result);
    					// A missing status or msg throws, and the exception is only printed, so no
    					// toast appears.
    					if(jsonObject.getInt("status")==0){
    						ToastUtils.showLong(PayPhoneActivity.this, "电话即将拨出，请稍等...");
    					}else{
    						ToastUtils.showLong(PayPhoneActivity.this,jsonObject.getString("msg"));
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}

    			}
    		});
        }

        @Override
        protected void onDestroy() {
            // Removes a queued check so loop cannot start the payment screen after the activity is
            // gone.
            commit.removeCallbacks(poll);
            super.onDestroy();
        }

    }
