/*
 * Collects a real name and an ID number for the certification step, prefilling both from
 * SharedPreferences. On commit the fields are trimmed and checked for emptiness. When both are
 * present they are saved back under the same keys and AptitudeActivity opens, with this activity
 * left on the stack. The activity also registers itself with AppManager.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.AppManager;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

public class CertificationActivity extends BaseActivity {
    private EditText et_username;
    private EditText et_idnumber;
    private String userName;
    private String idNumber;
    private Button commit;
    private ImageButton selectImage;
    private ImageView image;
    private static final int RESULT = 1;
    private RelativeLayout title_bat;
    private TextView tv_title;

    /**
     * initView
     */
    @Override
    @SuppressLint({"ResourceAsColor"})
    public void initView() {
        setContentView(R.layout.layout_certification);
        tv_title = (TextView)findViewById(R.id.tv_activity_title);
        tv_title.setText("成为牛人");
        tv_title.setTextColor(getResources().getColor(R.color.textwhite));
        title_bat = (RelativeLayout) findViewById(R.id.title_bar);
        title_bat.setBackgroundResource(R.drawable.title_bar);
        // The views must be looked up before getCache and setOnClickListener, which use the fields
        // this call fills.
        findViewById();
        getCache();
        setOnClickListener();
        AppManager.getInstance().addActivity(this);
    }

    /**
     * A private no-argument overload that shares its name with Activity.findViewById(int); the
     * calls inside it resolve to the inherited one-argument version.
     */
    private void findViewById(){
        et_username = (EditText)findViewById(R.id.et_certification_username);
        et_idnumber = (EditText)findViewById(R.id.et_certification_idnumber);
        commit = (Button)findViewById(R.id.btn_certification_commit);
        selectImage = (ImageButton)findViewById(R.id.certification_select_image);
        image = (ImageView)findViewById(R.id.image);
    }

    private void setOnClickListener(){
        selectImage.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_certification_commit:
                if(checkOutInputValue()){
                    commit();
                }
                break;
        }
    }

    /**
     * 获取缓存,如用户名/身份证号
     */
    private void getCache(){
        // The "" default keeps the fields empty on first use; the casts assume the stored values
        // are strings.
        et_username.setText((CharSequence) SharedPreferencesUtils.get(this,"userName", ""));
        et_idnumber.setText((CharSequence) SharedPreferencesUtils.get(this,"idNumber", ""));
    }


    /**
     * Checks run in order and stop at the first empty field, so only one toast shows: with both
     * fields blank, only the name is reported. The trimmed values stay in the fields for commit().
     */
    private boolean checkOutInputValue() {
        boolean valid = false;
        userName = et_username.getText().toString().trim();
        idNumber = et_idnumber.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showLong(this, "请输入您的真实姓名");
        } else if (TextUtils.isEmpty(idNumber)) {
            ToastUtils.showLong(this, "请输入您的身份证号");
        } else {
            valid = true;
        }
        return valid;
    }

    private void commit(){
        SharedPreferencesUtils.put(this,"userName", userName);
        SharedPreferencesUtils.put(this,"idNumber", idNumber);
        Intent intent = new Intent(this,AptitudeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
