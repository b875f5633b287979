/*
 * Builds the about screen: it sets the layout, gives it a title and shows the app version name
 * with "v" in front, so a version name of "1.2" appears as "v1.2".
 */
package com.melvivel.client.activity;

import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;
import com.melvivel.client.utils.AppUtils;

/**
 * 关于我们页面
 *
 */
public class AboutNiuRenActivity extends BaseActivity{
	private TextView tv_title;
	private TextView version;
	@Override
	public void initView() {
		setContentView(R.layout.layout_aboutnr);
		tv_title=(TextView)findViewById(R.id.tv_activity_title);
		tv_title.setText("关于我们");
		
		version = (TextView)findViewById(R.id.about_version);
		//版本号获取
		version.setText("v"+AppUtils.getVersionName(this));
		
		
	}

	

}
