/*
 * Collects a user's qualification details: certificate type and post are picked from single-choice
 * dialogs, and certificate number and company are typed in. Values saved on an earlier commit are
 * read back from SharedPreferences when the screen opens. Commit first validates the form, then
 * writes the four values under "titleId", "company", "post" and "certType" and opens
 * CommitSucessActivity. The activity also registers itself with AppManager.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class AptitudeActivity extends BaseActivity {
	 private RelativeLayout title_bat;
	 private TextView tv_title;
	 private RelativeLayout post;
	 private RelativeLayout type;
	 private TextView selectPost;
	 private TextView selectType;
	 private Button commit;
	 private EditText et_titleId;
	 private EditText et_company;
	 private String titleId;
	 private String company;
	 private String sPost;
	 private String sType;
	 private SharedPreferences sp;
	@Override
	@SuppressLint("ResourceAsColor")
	public void initView() {
		setContentView(R.layout.layout_aptitude);
		tv_title = (TextView)findViewById(R.id.tv_activity_title);
		tv_title.setText("成为牛人");
		tv_title.setTextColor(getResources().getColor(R.color.textwhite));
		title_bat = (RelativeLayout)findViewById(R.id.title_bar);
		title_bat.setBackgroundResource(R.drawable.title_bar);
		// Views must be found before getCache writes cached text into them and before listeners
		// are attached to them.
		findViewById();
		getCache();
		setOnClickListener();
		AppManager.getInstance().addActivity(this);
	}
	
	private void findViewById(){
		selectType = (TextView)findViewById(R.id.tv_aptitude_type);
		type = (RelativeLayout)findViewById(R.id.rl_aptitude_type);
		post = (RelativeLayout)findViewById(R.id.rl_aptitude_post);
		selectPost = (TextView)findViewById(R.id.tv_aptitude_post);
		et_titleId= (EditText)findViewById(R.id.et_aptitude_titleid);
		et_company = (EditText)findViewById(R.id.et_aptitude_company);
		commit=(Button)findViewById(R.id.btn_aptitude_commit);
	}
	
	private void setOnClickListener(){
		commit.setOnClickListener(this);
		type.setOnClickListener(this);
		post.setOnClickListener(this);
	}
	
	/**
	 * Each key defaults to "", so the fields stay empty until a commit has stored values; the
	 * CharSequence casts expect strings under these keys.
	 */
	private void getCache(){
		selectPost.setText((CharSequence)SharedPreferencesUtils.get(this, "post", ""));
		selectType.setText((CharSequence)SharedPreferencesUtils.get(this, "certType", ""));
		et_titleId.setText((CharSequence)SharedPreferencesUtils.get(this, "titleId", ""));
		et_company.setText((CharSequence)SharedPreferencesUtils.get(this, "company", ""));
	}

	public void onClick(View v){
		super.onClick(v);
		switch(v.getId()){
			case R.id.rl_aptitude_type:
				showTypeDialog();
				break;
			case R.id.rl_aptitude_post:
				showPostDialog();
				break;
			case R.id.btn_aptitude_commit:
				// checkOutInputValue also copies the trimmed number and company into the fields
				// that commit saves, so it must run first.
				if (checkOutInputValue()) {
					commit();
				}
				break;
		}
	}
	
	/**
	 * Post and type are re-read from the text views rather than taken only from dialog picks, so a
	 * value restored by getCache is saved again even if no dialog was used.
	 */
	private void commit(){
		SharedPreferencesUtils.put(getApplicationContext(), "titleId", titleId);
		SharedPreferencesUtils.put(getApplicationContext(), "company", company);
		this.sPost = selectPost.getText().toString().trim();
		this.sType = selectType.getText().toString().trim();
		SharedPreferencesUtils.put(getApplicationContext(), "post", sPost);
		SharedPreferencesUtils.put(getApplicationContext(), "certType", sType);
		Intent intent = new Intent(this,CommitSucessActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Checks run in a fixed order and only the first empty field is reported. With a type chosen
	 * but the number blank, it shows the number prompt and returns false without looking at
	 * company or post.
	 */
	private boolean checkOutInputValue(){
		boolean isOk = false;
		this.titleId = et_titleId.getText().toString().trim();
		this.company = et_company.getText().toString().trim();
		if(TextUtils.isEmpty(selectType.getText().toString().trim())){
			ToastUtils.showLong(this, "请选择您的资格证种类");
		}else if(TextUtils.isEmpty(titleId)){
			ToastUtils.showLong(this, "请输入您的资格证号");
		}else if(TextUtils.isEmpty(company)){
			ToastUtils.showLong(this, "请输入您的公司名称");
		}else if(TextUtils.isEmpty(selectPost.getText().toString().trim())){
			ToastUtils.showLong(this, "请选择您所在的岗位");
		}else{
			isOk = true;
		}
		return isOk;
	}
	
	/**
	 * The list opens with the first item checked, but sPost and the label change only when an item
	 * is tapped; cancelling keeps the previous choice.
	 */
	private void showPostDialog(){
		final String items[] = { "所在岗位1", "所在岗位2", "所在岗位3", "所在岗位4",
				"所在岗位5" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				sPost = items[which];
				selectPost.setText(sPost);
			}
		});
		builder.setTitle("请选择所在岗位");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Works like the post dialog: a tap stores the chosen type in sType and the label, and cancel
	 * leaves both unchanged.
	 */
	private void showTypeDialog() {
		final String items[] = { "资格证种类1", "资格证种类2", "资格证种类3", "资格证种类4",
				"资格证种类5" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				sType = items[which];
				selectType.setText(sType);
			}
		});
		builder.setTitle("请选择资格证种类");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
