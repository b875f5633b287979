/*
 * Changes the signed-in user's password. A tap on the update button runs checkOutInputValue, which
 * reads and trims the three fields into oldpd, newpd and cfpd. update() checks again, then posts
 * the token, with both passwords passed through CodeUtil.Encode, to /api/user/ChangePassword. On
 * status 0 the server's msg is shown; after 1.5 seconds the login screen opens, the token is
 * cleared and this screen finishes. Otherwise only msg is shown.
 */
package com.melvivel.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.ClientApplication;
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

public class ChangePasswordActivity extends BaseActivity {
    private EditText et_oldPassWord;
    private EditText et_newPassWord;
    private EditText et_cfPassWord;
    private Button btn_update;
    private String oldpd;
    private String newpd;
    private String cfpd;
    private ClientApplication app;
    private TextView tv_title;

    /**
     * initView
     */
    @Override
    public void initView() {
        setContentView(R.layout.layout_changepassword);
        tv_title = (TextView) findViewById(R.id.tv_activity_title);
        tv_title.setText("修改密码");
        app = (ClientApplication) getApplication();
        findViewById();
        setOnClickListener();
    }

    private void findViewById() {
        et_oldPassWord = (EditText) findViewById(R.id.et_old_password);
        et_newPassWord = (EditText) findViewById(R.id.et_new_password);
        et_cfPassWord = (EditText) findViewById(R.id.et_new_cfpassword);
        btn_update = (Button) findViewById(R.id.btn_update_password);
    }

    private void setOnClickListener() {
        btn_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_update_password:
                if (checkOutInputValue()) {
                    update();
                }
                break;
        }
    }

    private void update() {
        // The second check re-reads the fields, so the values sent are the ones on screen at this
        // moment.
        if (checkOutInputValue()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", app.getToken());
            // The brackets are literal text in the key names; the current password goes under
            // now[pwd] and the new one under new[pwd].
            params.put("now[pwd]", CodeUtil.Encode(oldpd));
            params.put("new[pwd]", CodeUtil.Encode(newpd));
            new NetTask(this, "POST", "/api/user/ChangePassword", params, new NetworkHelper.CallBack() {

                @Override
                public void getResponse(String result) {
                    System.out.println(result);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        if (json.getInt("status")==0) {
                            ToastUtils.showLong(ChangePasswordActivity.this, json.getString("msg"));
                            // The 1.5-second pause happens off the main thread so the success
                            // toast can show. The screen change then returns to the main thread
                            // through runOnUiThread.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1500);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //跳转
                                                Intent intenticon = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                                startActivity(intenticon);
                                                // The token is reset to the empty string after the
                                                // login screen is started and before this one
                                                // finishes.
                                                app.setToken("");
                                                finish();
                                            }
                                        });
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();

                        } else {
                            ToastUtils.showLong(ChangePasswordActivity.this, json.getString("msg"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Checks stop at the first failure, with one toast each, in this order: no token, each empty
     * field, mismatch, length under 6, then the CheckPDUtils test. For example, "abc12" typed
     * twice passes the match but fails on length, at five characters.
     */
    private boolean checkOutInputValue() {
        boolean valid = false;
        oldpd = et_oldPassWord.getText().toString().trim();
        newpd = et_newPassWord.getText().toString().trim();
        cfpd = et_cfPassWord.getText().toString().trim();
        if (TextUtils.isEmpty(app.getToken())) {
            ToastUtils.showLong(this, "请先登录账号");
        } else if (TextUtils.isEmpty(oldpd)) {
            ToastUtils.showLong(this, "请输入当前密码");
        } else if (TextUtils.isEmpty(newpd)) {
            ToastUtils.showLong(this, "请输入新密码");
        } else if (TextUtils.isEmpty(cfpd)) {
            ToastUtils.showLong(this, "请确认新密码");
        } else if (!newpd.equals(cfpd)) {
            ToastUtils.showLong(this, "两次密码输入不一致");
        } else if (newpd.length() < 6) {
            ToastUtils.showLong(this, "密码长度不能小于6位");
        } else if (!(CheckPDUtils.isDigit(newpd) && CheckPDUtils.isLetter(newpd))) {
            ToastUtils.showLong(this, "密码必须由数字或字母组成");
        } else {
            valid = true;
        }
        return valid;
    }
}
