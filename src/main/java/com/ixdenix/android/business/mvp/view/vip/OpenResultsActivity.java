/*
 * Shows a payment result screen whose message and button text come from the launching intent's
 * "tv_1" and "tv_btn" extras. An int "flag" extra, read when the activity starts, decides what the
 * button does. Both recognised flag values return the user to MainActivity.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.blankj.utilcode.util.ActivityUtils;

/*支付结果*/
public class OpenResultsActivity extends BaseActivity {
    /**
     * Values the caller passes as the "flag" extra. Both currently lead to the same navigation.
     */
    public static final int Results_Open_vip = 1;
    public static final int Results_Withdraw = 2;
    private int flag = 0;

    @Override
    protected int setContentView() {
        return R.layout.activity_open_results;
    }

    @Override
    protected void init() {
        // A missing extra gives 0, which matches no case, so the button then does nothing.
        flag = getIntent().getIntExtra("flag", 0);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText("支付结果");
        findViewById(R.id.tv).setVisibility(View.GONE);
        TextView tv_1 = findViewById(R.id.tv_1);
        TextView tv_btn = findViewById(R.id.tv_btn);
        // Absent extras yield null text.
        tv_1.setText(getIntent().getStringExtra("tv_1"));
        tv_btn.setText(getIntent().getStringExtra("tv_btn"));
        findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (flag) {
                    case Results_Open_vip:
                        // Closes every activity above MainActivity. The false argument keeps
                        // MainActivity itself open.
                        ActivityUtils.finishToActivity(MainActivity.class, false);
                        break;
                    case Results_Withdraw:
                        ActivityUtils.finishToActivity(MainActivity.class, false);
                        break;
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // The screen has no presenter.
        return null;
    }
}
