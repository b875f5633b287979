/*
 * Handles phone-number login. initView wires the commit button and two text links to onClick,
 * which either opens the register or find-password screen or runs login(). login() checks the
 * input, then posts the number and encoded password through NetTask. On status 0 it stores six
 * fields of the reply's data in shared preferences, broadcasts the new photo URL and closes
 * itself; on any other status it toasts the server's message.
 */
package com.melvivel.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.data.vehicle.CodeUtil;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	/**
	 * 登录
	 */
	private TextView tv_title;
	private EditText et_number, et_password;
	private Button login;
	private TextView register, findPassword;

	@Override
	public void initView() {
		// This must run first, because the findViewById calls below and BaseActivity.initTitleBar,
		// which runs after initView, all search this layout.
		setContentView(R.layout.layout_login);
		tv_title = (TextView) findViewById(R.id.tv_activity_title);
		tv_title.setText("登录");
		et_number = (EditText) findViewById(R.id.et_login_number);
		et_password = (EditText) findViewById(R.id.et_login_password);
		login = (Button) findViewById(R.id.btn_login_commit);
		register = (TextView) findViewById(R.id.tv_login_register);
		findPassword = (TextView) findViewById(R.id.tv_login_findpassword);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		findPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity finishes the screen when the view is the activity back button; the cases
		// below handle the other clickable views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login_commit:
			login();
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_login_findpassword:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		String number = et_number.getText().toString().trim();
		String passWord = et_password.getText().toString().trim();
		// Only the length is checked: exactly 11 characters after trimming, with no digit test, so
		// a 10-character entry such as "1380013800" is rejected here.
		if (TextUtils.isEmpty(number) || number.length() != 11) {
			ToastUtils.showLong(this, "请输入正确的11位手机号");
			return;
		} else if (TextUtils.isEmpty(passWord)) {
			ToastUtils.showLong(this, "密码不能为空");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mob", number);
		// The password is sent as CodeUtil.Encode's Base64 of its UTF-8 bytes, not as typed.
		params.put("pwd", CodeUtil.Encode(passWord));
		params.put("ajax", "1");
		new NetTask(this, "POST", "/api/user/appLogin", params, new NetworkHelper.CallBack() {

			@Override
			public void getResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("status") == 0) {
						JSONObject data = obj.getJSONObject("data");
						// Each key is read with getString, so a missing key throws after the
						// earlier keys are already stored; the catch below only prints it, and the
						// screen stays open.
						for (String key : new String[] { "token", "HXname", "HXp", "userType", "userName", "userPhotoUrl" }) {
							SharedPreferencesUtils.put(getApplicationContext(), key, data.getString(key));
						}
						Intent i = new Intent("com.melvivel.broadcast");
						i.putExtra("msg", "mypageradapter_notify");
						i.putExtra("photoUrl", data.getString("userPhotoUrl"));
						sendBroadcast(i);
						finish();
					} else {
						ToastUtils.showLong(LoginActivity.this, obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
