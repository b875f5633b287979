/*
 * Collects feedback text and, for users without a stored token, a phone number, then posts them to
 * the feedback endpoint. The token is read once in initView. findViewById uses it to show or hide
 * the number field, checkOutInputValue uses it to decide whether a number is required, and commit
 * sends it with the inputs.
 */
package com.melvivel.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.net.NetTask;
import com.melvivel.client.net.NetworkHelper;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity {
    private TextView tv_title,descript;
    private Button btn_feedback,commit;
    private EditText et_content,et_number;
    private String content,number;
    private String token;
    @Override
    public void initView() {
        setContentView(R.layout.layout_feedback);
        // The token is read before findViewById because the number field's visibility depends on
        // it; "" is the default when no token is stored.
        token = (String) SharedPreferencesUtils.get(this, "token","");
        tv_title = (TextView) findViewById(R.id.tv_activity_title);
        tv_title.setText("意见反馈");
        
        findViewById();
        setOnClickListener();
    }
    
    
    private void findViewById(){
    	et_content = (EditText) findViewById(R.id.et_feedback_content);
    		et_number = (EditText) findViewById(R.id.et_feedback_number);
    		commit = (Button) findViewById(R.id.btn_feedback_commit);
    		descript = (TextView) findViewById(R.id.tv_feedback_descript);
    		// An empty or null token shows the number field and its description; any other token
    		// hides both.
    		if("".equals(token) || TextUtils.isEmpty(token)){
    			et_number.setVisibility(View.VISIBLE);
    			descript.setVisibility(View.VISIBLE);
    		}else{
    			et_number.setVisibility(View.GONE);
    			descript.setVisibility(View.GONE);
    		}
    }
    private void setOnClickListener() {
        commit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
        case R.id.btn_feedback_commit:
        	if(checkOutInputValue()){
        		commit();
        	}
            break;
        default:
        	break;
        }
    }
    /**
     * 提交意见
     */
    private void commit(){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("token", token);
    	// mob holds whatever the number field contained, and it is sent even when that field is
    	// hidden.
    	params.put("mob", number);
    	params.put("content", content);
    	new NetTask(this, "POST", "/api/user/Feedback", params, new NetworkHelper.CallBack() {
			
			@Override
			public void getResponse(String response) {
				try {
					System.out.println("FeedBack..." + response);
					JSONObject jsonObject = new JSONObject(response);
			        System.out.println("登录信息..."+response);
			        // Status 0 shows the server's msg and closes the screen; any other status
			        // shows msg and stays. A JSONException is only logged.
			        if(jsonObject.getInt("status")==0){
			        	ToastUtils.showLong(FeedBackActivity.this, jsonObject.getString("msg"));
					finish();
			        }else{
			             ToastUtils.showLong(FeedBackActivity.this, jsonObject.getString("msg"));
			        }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }
    /**
     * Both inputs are trimmed into the content and number fields before any check. Content is
     * checked first, and a number is required only when token equals "", so a logged-in user
     * passes with content alone.
     */
    private boolean checkOutInputValue() {
        boolean isCheckOut = false;
        content = et_content.getText().toString().trim();
        number = et_number.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
        	ToastUtils.showLong(this, "请输入您的意见或建议");
        }else if("".equals(token)){
        	if(TextUtils.isEmpty(number)){
        		ToastUtils.showLong(this, "请输入您的电话号码");
        	}else{
        		isCheckOut = true;
        	}
        }else{
        	isCheckOut = true;
        }
        return isCheckOut;
    }

}
