/*
 * Shows the expertise tag screen with its title bar, and its commit button hands a result back to
 * the caller and closes.
 */
package com.melvivel.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;

/**
 * 专长标签界面
 */
public class ExpertiseActivity extends BaseActivity {
    private TextView tv_title;
    private RelativeLayout title_bat;
    private Button commit;
    @SuppressLint("ResourceAsColor") @Override
    public void initView() {
        setContentView(R.layout.layout_expertise);
        
        tv_title = (TextView) findViewById(R.id.tv_activity_title);
        tv_title.setText("专长标签");
        title_bat = (RelativeLayout) findViewById(R.id.title_bar);
        title_bat.setBackgroundResource(R.drawable.title_bar);
        commit = (Button) findViewById(R.id.btn_expertise_commit);
        setOnClickListener();
    }


    private void setOnClickListener() {
    	commit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
        case R.id.btn_expertise_commit:
        	// The "expertise" extra carries a fixed string, not anything chosen on this screen.
        	Intent in = new Intent();
        	in.putExtra("expertise", "wocao");
        	// The result code is 1, not RESULT_OK, so the caller must test for 1; finish follows
        	// so that the result is delivered.
        	setResult(1, in);
        	finish();
            break;
        default:
        	break;
        }
    }

}
