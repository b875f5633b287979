/*
 * Shows the expert line layout and gives its profile button the pressed-profile background at
 * start; there is no click handling or other state.
 */
package com.melvivel.client.activity;

import android.widget.Button;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;

public class ExpertLineActivity extends BaseActivity {
    private TextView tv_title;
    @Override
    public void initView() {
        setContentView(R.layout.layout_expertline);
        Button profile = (Button) findViewById(R.id.btn_experline_profile);
        profile.setBackgroundResource(R.drawable.btn_line_profilepress);
    }
}
