/*
 * Profile form for becoming a planner. initView binds the views, pre-fills them from
 * SharedPreferences in cacheData and registers the screen with AppManager. Sex is picked in a
 * two-item dialog, and expertise and topics are set in child activities whose result codes mark
 * them "已设置". On commit, checkOutInputValue reads and validates the fields into the String fields.
 * commit then saves them under the keys cacheData reads and opens CertificationActivity.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.app.AppManager;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.utils.ToastUtils;

public class PersonInfoActivity extends BaseActivity
{
    private TextView tv_title;
    private RelativeLayout title_bat;
    private Button commit;
    private RelativeLayout selectAddress;
    private RelativeLayout selectTopic;
    private RelativeLayout selectExpertise;
    private EditText et_username;// 名字
    private EditText et_position;// 职位
    private EditText et_abstract;// 摘要
    private TextView tv_sex;// 性别
    private TextView address;
    private TextView tv_topic;// 话题
    private TextView tv_expter;// 擅长领域
    private String topicOne;
    private String topicTwo;
    private String topicThree;
    private String expert;
    /**
     * These six fields are filled by checkOutInputValue and read by commit, so they hold current
     * input only after a successful check.
     */
    private String sex;
    private String city;
    private String userName_pre;
    private String userName;
    private String position;
    private String brief;

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView()
    {
        setContentView(R.layout.layout_personinfo);
        tv_title = (TextView) findViewById(R.id.tv_activity_title);
        tv_title.setText("成为牛人");
        title_bat = (RelativeLayout) findViewById(R.id.title_bar);
        title_bat.setBackgroundResource(R.drawable.title_bar);
        findViewById();
        setOnClickListener();
        // Must run after findViewById, since it writes into the bound views.
        cacheData();
        AppManager.getInstance().addActivity(this);
    }

    private void findViewById()
    {
        commit = (Button) findViewById(R.id.btn_personinfo_commit);
        selectAddress = (RelativeLayout) findViewById(R.id.rl_personinfo_address);
        address = (TextView) findViewById(R.id.tv_personinfo_address);
        selectTopic = (RelativeLayout) findViewById(R.id.rl_personinfo_topicsetting);
        selectExpertise = (RelativeLayout) findViewById(R.id.rl_personinfo_expertise);
        et_username = (EditText) findViewById(R.id.et_personinfo_username);
        et_position = (EditText) findViewById(R.id.et_personinfo_position);
        et_abstract = (EditText) findViewById(R.id.et_personinfo_abstract);
        tv_sex = (TextView) findViewById(R.id.tv_personinfo_sex);
        tv_topic = (TextView) findViewById(R.id.tv_personinfo_topic);
        tv_expter = (TextView) findViewById(R.id.tv_personinfo_expert);
    }

    private void setOnClickListener()
    {
        tv_sex.setOnClickListener(this);
        selectAddress.setOnClickListener(this);
        selectTopic.setOnClickListener(this);
        selectExpertise.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.tv_personinfo_sex:
                selectSex();
                break;
            case R.id.rl_personinfo_expertise:
                Intent expertiseIntent = new Intent(this, ExpertiseActivity.class);
                // Request code 1; onActivityResult switches on the child's result code, not on
                // this value.
                startActivityForResult(expertiseIntent, 1);
                break;
            case R.id.rl_personinfo_address:
                // The address row opens no picker, so the address keeps its cached value.
                ToastUtils.showLong(this, "已设置");
                break;
            case R.id.rl_personinfo_topicsetting:
                Intent topicIntent = new Intent(this, TopicSettingActivity.class);
                startActivityForResult(topicIntent, 3);
                break;
            case R.id.btn_personinfo_commit:
                if (checkOutInputValue())
                {
                    commit();
                }
                break;

            default:
                break;
        }
    }

    /**
     * @Description: 预加数据
     */
    private void cacheData()
    {
        // Keys must match those written in commit (note "expter"); on first use each default ""
        // leaves the field empty, and the casts assume values were stored as strings.
        et_username.setText((CharSequence) SharedPreferencesUtils.get(this, "name", ""));
        et_position.setText((CharSequence) SharedPreferencesUtils.get(this, "position", ""));
        et_abstract.setText((CharSequence) SharedPreferencesUtils.get(this, "abstract", ""));
        tv_sex.setText((CharSequence) SharedPreferencesUtils.get(this, "sex", ""));
        tv_topic.setText((CharSequence) SharedPreferencesUtils.get(this, "topic", ""));
        tv_expter.setText((CharSequence) SharedPreferencesUtils.get(this, "expter", ""));
        address.setText((CharSequence) SharedPreferencesUtils.get(this, "address", ""));
    }

    /**
     * @Description: 选择性别弹出框
     */
    private void selectSex()
    {
        String[] items = { "男", "女" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Row 0 is highlighted, but tv_sex changes only when a row is actually tapped; cancelling
        // keeps the current text.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                tv_sex.setText(items[which]);
            }
        });
        builder.setTitle("请选择性别");
        builder.setIcon(R.drawable.ebpay_pwdpay_radio_bg);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 2 sets the address from the "city" extra, 3 marks topics and 1 marks
        // expertise; any other code, including RESULT_OK (-1) and RESULT_CANCELED (0), changes
        // nothing.
        switch (resultCode)
        {
            case 2:
                address.setText(data.getExtras().getString("city"));
                break;
            case 3:
                tv_topic.setText("已设置");
                break;
            case 1:
                tv_expter.setText("已设置");
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 提交个人信息
     */
    private void commit()
    {
        // Written under the same keys cacheData reads, so reopening the form shows these values;
        // expertise and topic are always saved as "已设置".
        SharedPreferencesUtils.put(getApplicationContext(), "name", userName);
        SharedPreferencesUtils.put(getApplicationContext(), "position", position);
        SharedPreferencesUtils.put(getApplicationContext(), "sex", sex);
        SharedPreferencesUtils.put(getApplicationContext(), "address", city);
        SharedPreferencesUtils.put(getApplicationContext(), "abstract", brief);
        SharedPreferencesUtils.put(getApplicationContext(), "expter", "已设置");
        SharedPreferencesUtils.put(getApplicationContext(), "topic", "已设置");
        // Starts certification without finishing this screen, so back returns here.
        Intent intent = new Intent(this, CertificationActivity.class);
        startActivity(intent);
    }

    /**
     * @Description:检查个人信息是否以填写完整
     */
    private boolean checkOutInputValue()
    {
        // Checks name, sex, position and summary in that order, and the first empty one gets a
        // toast and false; trimming makes whitespace-only input count as empty. City is read but
        // never required. Example: name "A" with no sex chosen gives the sex toast and false.
        boolean result = false;
        userName = et_username.getText().toString().trim();
        position = et_position.getText().toString().trim();
        brief = et_abstract.getText().toString().trim();
        sex = tv_sex.getText().toString().trim();
        city = address.getText().toString().trim();
        if (TextUtils.isEmpty(userName))
        {
            ToastUtils.showLong(this, "请输入您的姓名");
            return result;
        } else if (TextUtils.isEmpty(sex))
        {
            ToastUtils.showLong(this, "请选择您的性别");
            return result;
        } else if (TextUtils.isEmpty(position))
        {
            ToastUtils.showLong(this, "请输入您当前的职位");
            return result;
        } else if (TextUtils.isEmpty(brief))
        {
            ToastUtils.showLong(this, "请输入您的个人简介");
            return result;
        } else
        {
            result = true;
        }

        return result;
    }
}
