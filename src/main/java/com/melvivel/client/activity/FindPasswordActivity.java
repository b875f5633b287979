/*
 * Resets a password by phone: the user requests a verification code for an 11-digit number, then
 * submits the number, the code and a new password typed twice. On a status 0 reply, send starts a
 * 60-second countdown that locks the send button. checkOutInputValue re-reads all four fields, and
 * commit posts the number, code and encoded password, closing on success. The TextWatcher keeps
 * the code field centred.
 */
package com.melvivel.client.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.data.vehicle.CodeUtil;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.CheckPDUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码界面
 */
public class FindPasswordActivity extends BaseActivity {
    private TextView tv_title;
    private Button commit,send;
    private EditText et_number,et_code,et_password,et_cfpassword;
    private String code,number,password,cfpassword;
    private TimeCount time;
    @Override
    public void initView() {
        setContentView(R.layout.layout_findpassword);
        
        tv_title = (TextView) findViewById(R.id.tv_activity_title);
        tv_title.setText("找回密码");

        findViewById();
        setOnClickListener();
    }

    private void findViewById(){
    	et_number = (EditText) findViewById(R.id.et_fpd_number);//手机号码
    	et_code = (EditText) findViewById(R.id.et_fpd_code);//验证码
    	et_code.addTextChangedListener(textWatcher);
    	et_password = (EditText) findViewById(R.id.et_fpd_password);//新密码
    	et_cfpassword = (EditText) findViewById(R.id.et_fpd_cfpassword);//确认新密码
    	send = (Button) findViewById(R.id.btn_fpd_send);
    	commit = (Button) findViewById(R.id.btn_fpd_commit);
    	// One timer serves the screen: 60000 ms in total, ticking every 1000 ms, and each
    	// successful send restarts it.
    	time = new TimeCount(60000,1000);
    }
    private void setOnClickListener() {
    	send.setOnClickListener(this);
        commit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_fpd_send://发送验证码
        	send();
        	break;
        case R.id.btn_fpd_commit:
        	if(checkOutInputValue()){
        		commit();
        	}
            break;
        default:
        	break;
        }
    }
    /**
     * 发送验证码
     */
    private void send(){
    	number = et_number.getText().toString().trim();
    	// Only length is checked here, so any 11 characters pass, including non-digits.
    	if(!TextUtils.isEmpty(number) && number.length() == 11){
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("mob", number);
    		map.put("retry", "0");
    		map.put("type", "2");
    		map.put("ajax", "1");
    		new NetTask(this, "POST", "/api/send/sendVerifyCode", map, new NetworkHelper.CallBack() {
				
				@Override
				public void getResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						System.out.println("FindPasswordActivity-------" + response);
						if(jsonObject.getInt("status")==0){
							ToastUtils.showLong(FindPasswordActivity.this, "验证码已发送到你的手机，请注意查收");
							// The countdown starts only after the server accepts the request; on
							// failure the button stays clickable.
							time.start();
						}else{
							ToastUtils.showLong(FindPasswordActivity.this, jsonObject.getString("msg"));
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
    
    /**
     * 提交
     */
    private void commit(){
    	Map<String, String> map = new HashMap<String, String>();
    	// number, code and password come from the last checkOutInputValue call; cfpassword is only
    	// compared and never sent.
    	map.put("mob", number);
    	map.put("code", code);
    	// The password goes through CodeUtil.Encode before sending; the number and code are sent
    	// as typed.
    	map.put("pwd", CodeUtil.Encode(password));
    	new NetTask(this, "POST", "/api/user/RetrievePassword", map, new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
			        System.out.println("FindPassword jsonObject"+response);
			        // Status 0 shows the server msg and closes the screen; otherwise msg is shown
			        // and the screen stays.
			        if(jsonObject.getInt("status")==0){
			        	ToastUtils.showLong(FindPasswordActivity.this, jsonObject.getString("msg"));
			        	finish();
			        }else{
			             ToastUtils.showLong(FindPasswordActivity.this, jsonObject.getString("msg"));
			        }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }
    /**
     * Checks run in order, and the first failure shows its message: number length, empty code,
     * code length 4, empty password, empty confirmation, password composition, then match. For
     * example, with a valid number and code, a password and confirmation that pass composition but
     * differ stop at the mismatch message.
     */
    private boolean checkOutInputValue() {
        boolean isCheckOut = false;
        code = et_code.getText().toString().trim();
        number = et_number.getText().toString().trim();
        password = et_password.getText().toString().trim();
        cfpassword = et_cfpassword.getText().toString().trim();
        if(!TextUtils.isEmpty(number) && number.length() == 11){
        	if(TextUtils.isEmpty(code)){
        		ToastUtils.showLong(this,"验证码不能为空");
        	}else if(code.length() != 4){
        		ToastUtils.showLong(this, "请输入4位有效验证码");
        	}else if(TextUtils.isEmpty(password)){
        		ToastUtils.showLong(this, "新密码不能为空");
        	}else if(TextUtils.isEmpty(cfpassword)){
        		ToastUtils.showLong(this, "请确认新密码");
        	}else if(!CheckPDUtils.isDigit(password) || !CheckPDUtils.isLetter(password)){
        		ToastUtils.showLong(this, "密码必须由数字和字母组成");
        	}else if(!password.equals(cfpassword)){
        		ToastUtils.showLong(this, "两次输入的密码不一致");
        	}else{
        		isCheckOut = true;
        	}
        }else{
        	ToastUtils.showLong(this, "请输入正确的11位手机号码");
        }
        
        return isCheckOut;
    }
    /**
     * As a field initializer, it is set when the activity is constructed, so it is non-null when
     * findViewById attaches it to et_code.
     */
    private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//光标设置到中央
			et_code.setGravity(Gravity.CENTER);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			et_code.setGravity(Gravity.CENTER);
		}
	};
    
    /**
     * The pattern needs a 1, then a 3, 5 or 8, then nine digits, and matches must cover the whole
     * string. So "15912345678" passes, while "12912345678" and any 10-digit string fail; empty or
     * null returns false.
     */
    public static boolean isMobileNO(String mobiles){
        //第一位必定为1，第二位必定为3或5或8，其他位置的可以为0-9
                String telRegex = "[1][358]\\d{9}";//"[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是9位任意数字 
            if (TextUtils.isEmpty(mobiles)) return false;
            else return mobiles.matches(telRegex);
    }
    
    /**
     * TimeCount reads the send button, so it must not start before findViewById has bound it.
     */
    private class TimeCount extends CountDownTimer{
    	
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture,countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the 60 s run out, the button is re-enabled with its retry text.
			send.setText("重新验证");
			send.setClickable(true);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button unclickable and shows whole seconds left by integer
			// division; for example, 59500 ms gives "59秒".
			send.setClickable(false);
			send.setText(new StringBuilder().append((millisUntilFinished/1000)).append("秒").toString());
		}	
    }
}
