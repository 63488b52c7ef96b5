/*
 * Shows the app's name and its version name, prefixed with "版本 V", both read through AppUtils. The
 * screen has no presenter and nothing to set up in init.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.blankj.utilcode.util.AppUtils;

/*关于我们*/
public class AboutActivity extends BaseActivity {

    @Override
    protected int setContentView() {
        return R.layout.activity_about;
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
        ((TextView) findViewById(R.id.tv_name)).setText(AppUtils.getAppName());
        ((TextView) findViewById(R.id.tv_version)).setText("版本 V" + AppUtils.getAppVersionName());
    }
}
