/*
 * Only sets the audit layout as the screen content and has no other behaviour.
 */
package com.melvivel.client.activity;

import com.melvivel.client.R;
import com.melvivel.client.base.BaseActivity;

public class AuditActivity extends BaseActivity {
    @Override
    public void initView() {
        setContentView(R.layout.layout_audit);
    }
}
