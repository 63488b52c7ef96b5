/*
 * Account screen with three rows that open the phone, password and verification screens. The phone
 * label is refilled from the stored user in onResume, not once in initViews. A number changed on
 * the modify-phone screen therefore shows as soon as the user returns.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.view.login_register.VerifyInfo2Activity;
import com.ixdenix.android.business.utils.Util;

/*账户信息*/
public class AccountActivity extends BaseActivity {

    @Override
    protected int setContentView() {
        return R.layout.activity_account;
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
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_pwd).setOnClickListener(this);
        findViewById(R.id.rl_verify).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored user the label is blanked; otherwise the account text is passed through
        // Util.getPhone before it is shown.
        User user = Util.getUserBean();
        ((TextView) findViewById(R.id.tv_phone)).setText(user == null ? "" : Util.getPhone(user.getUserAccount()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_phone:
                skipActivity(ModifyPhoneActivity.class);
                break;
            case R.id.rl_pwd:
                skipActivity(ModifyPwdActivity.class);
                break;
            case R.id.rl_verify:
                skipActivity(VerifyInfo2Activity.class);
                break;
        }
    }
}
