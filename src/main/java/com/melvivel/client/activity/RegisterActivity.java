/*
 * Registers a new account from a phone number, SMS code, password and nickname. The send button
 * posts the number to the verification-code endpoint. On status 0 it starts a 60-second countdown
 * that disables the button and shows the seconds left, until onFinish re-enables it. The register
 * button runs checkOutInputValue first, and register() posts the fields only when every check
 * passes. On a status-0 reply it stores type 0 in shared preferences, broadcasts a configuration
 * action and closes the screen; any other status shows the server's msg.
 */
package com.melvivel.client.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.data.vehicle.CodeUtil;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.CheckPDUtils;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	/**
	 * 注册
	 */
	private TextView tv_title;
	private EditText et_number,et_code,et_password,et_nickname;
	private Button send,register;
	private CheckBox green;
	private TimeCount time ;
	private TextView protocol;
	/**
	 * 手机号
	 */
	private String number;
	/**
	 * 验证码
	 */
	private String code;
	/**
	 * 密码
	 */
	private String passWord;
	/**
	 * 昵称
	 */
	private String nickName;
	/**
	 * 输入手机号时保持居中
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			et_number.setGravity(Gravity.CENTER);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			et_number.setGravity(Gravity.CENTER);
		}
	};
	@Override
	public void initView() {
		setContentView(R.layout.layout_register);
		tv_title=(TextView) findViewById(R.id.tv_activity_title);
		tv_title.setText("牛人理财注册");
		findViewById();
		setOnClickListener();
	}
	private void findViewById() {
		et_number=(EditText) findViewById(R.id.et_register_numble);
		et_code=(EditText) findViewById(R.id.et_register_code);
		send=(Button) findViewById(R.id.btn_register_send);
		et_password=(EditText) findViewById(R.id.et_register_password);
		et_nickname=(EditText) findViewById(R.id.et_register_nickname);
		protocol=(TextView) findViewById(R.id.tv_register_protocol);
		protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );//给Textview下添加下划线
		protocol.getPaint().setAntiAlias(true);//抗锯齿
		green=(CheckBox) findViewById(R.id.cb_register_green);
		register=(Button) findViewById(R.id.btn_register_commit);
		// With 60000 ms in total and a 1000 ms interval, the label starts near 60 seconds and
		// drops by one on each tick until onFinish.
		time=new TimeCount(60000,1000);
	}
	private void setOnClickListener(){
		send.setOnClickListener(this);
		protocol.setOnClickListener(this);
		register.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// BaseActivity sees every click first; ids not listed here fall to default and do nothing
		// more.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_register_send:
			send();
			break;
		case R.id.tv_register_protocol:
			Intent i=new Intent(this,ProtocolActivity.class);
			startActivity(i);
			break;
		case R.id.btn_register_commit:
			// Validation also refreshes the number, code, passWord and nickName fields that
			// register() reads, so it must run first.
			if(checkOutInputValue()){
				register();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 验证注册
	 */
	private void register(){
		// The three user fields go under UserModel[...] keys and the verification code under a
		// plain key.
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserModel[mob]", number);
		params.put("UserModel[pwd]", CodeUtil.Encode(passWord));//加密处理
		params.put("UserModel[nickName]", nickName);
		params.put("code", code);
		params.put("ajax", "1");// 常数1代表返回json格式
		new NetTask(this, "POST", "/api/user/appRegister", params,new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String response) {
				System.out.println(response);
				try {
					JSONObject obj=new JSONObject(response);
					// Only status 0 counts as success. A reply that is not JSON, or lacks status
					// or msg, throws JSONException, which is only printed, so no toast appears.
					if(obj.getInt("status")==0){
						SharedPreferencesUtils.put(getApplicationContext(), "type",0); //注册成功连登录状态
						ToastUtils.showLong(RegisterActivity.this, obj.getString("msg"));
						Intent i=new Intent();
						// The broadcast goes out before finish() so that other screens listening
						// for this action can react while this one closes.
						i.setAction("com.melvivel.broadcast.configuration"); //用来接收登录，关闭的广播
						sendBroadcast(i);
						finish();
					}else{
						ToastUtils.showLong(RegisterActivity.this, obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	/**
	 * 发送验证码
	 */
	private void send(){
		number=et_number.getText().toString().trim();
		// Only emptiness and an exact length of 11 are checked before sending; the stricter
		// isMobileNO pattern is applied only at registration.
		if(!TextUtils.isEmpty(number)&&number.length()==11){
			Map<String, String> params = new HashMap<String, String>();
			   //参数封装
			  params.put("mob",number);
			  params.put("retry", "0");
			  params.put("ajax", "1");// 常数1代表返回json格式
			  params.put("type","1");
			new NetTask(this, "POST", "/api/send/sendVerifyCode", params, new NetworkHelper.CallBack() {
				
				@Override
				public void getResponse(String response) {
					try {
						JSONObject obj=new JSONObject(response);
						if(obj.getInt("status")==0){
							ToastUtils.showLong(RegisterActivity.this, "验证码已发送到你的手机，请注意查收");
							// The countdown starts only after the server accepts the request, so a
							// failed request leaves the button clickable for a retry.
							time.start();//开始读秒
						}else{
							ToastUtils.showLong(RegisterActivity.this, obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			ToastUtils.showLong(this, "请输入正确的11位手机号码");
		}
	}
	private class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override		
		public void onFinish() {// 计时完毕时触发		
			send.setText("重新验证");		
			send.setClickable(true);	
		}		
		@Override	
		public void onTick(long millisUntilFinished){// 计时过程显示	
			// Clickability is switched off on each tick and restored only in onFinish. The label
			// shows whole seconds, e.g. 42500 ms gives 42秒.
			send.setClickable(false);		
			send.setText(millisUntilFinished /1000+"秒");
		}
	}
	/**
	 * 注册前核对输入内容
	 */
	private boolean checkOutInputValue() {
		code=et_code.getText().toString().trim();
		passWord=et_password.getText().toString().trim();
		nickName=et_nickname.getText().toString().trim();
		number=et_number.getText().toString().trim();
		// The checks run in order and stop at the first failure, so each click shows one toast.
		// For example, a valid number with a 5-digit code shows only the 4-digit message. bool
		// becomes true only when every check passes.
		boolean bool = false;
			if(TextUtils.isEmpty(number)||(number.length()!=11)||!isMobileNO(number)){//验证手机号码
				ToastUtils.showLong(this, "请输入正确的11位手机号");
			}else if(TextUtils.isEmpty(code)){//验证验证码是否为空
				ToastUtils.showLong(this, "验证码不能为空");
			}else if(code.length()!=4){//验证验证码是否是四位
				ToastUtils.showLong(this, "请输入4位有效的验证码");
			}else if(TextUtils.isEmpty(passWord)){//密码是否为空
				ToastUtils.showLong(this, "密码不能为空");
			}else if(passWord.length()<6){//密码不能少于六位
				ToastUtils.showLong(this, "密码长度不能小于6位");
			}else if(!CheckPDUtils.isDigit(passWord)||!CheckPDUtils.isLetter(passWord)){//密码必须由数字和字母组成
				ToastUtils.showLong(this, "密码必须由数字或字母组成");
			}else if(TextUtils.isEmpty(nickName)){
				ToastUtils.showLong(this, "昵称不能为空");
			}else if(!green.isChecked()){
				ToastUtils.showLong(this, "请选择同意《牛人理财用户协议》");
			}else{
				bool=true;
			}
		return bool; 
	}
	/**
	 * Matches exactly 11 digits: a 1, then 3, 5 or 8, then nine more digits. For example,
	 * 13812345678 matches but 14712345678 does not, and empty input returns false before matching.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。  
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}  
}
