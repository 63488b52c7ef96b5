/*
 * Shows the string from the "text" intent extra in tv_content, with no presenter. A missing extra
 * leaves the view empty.
 */
package com.ixdenix.android.business.view;

import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;

/*全文*/
public class LongTextActivity extends BaseActivity {

    @Override
    protected int setContentView() {
        return R.layout.activity_long_text;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("text"));
    }
}
