/*
 * Drives the phone-number change screen: it reads the old number, new number and verification code
 * from text fields and leaves the requests to the presenter, which calls back into this view.
 * Submitting is refused until a code request has succeeded, which the presenter reports through
 * startTime; that also starts a sixty-second countdown on the code button. On success the cached
 * login user is rewritten with the new number before the screen closes.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.ModifyPhonePresenter;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.deadline.statebutton.StateButton;

public class ModifyPhoneActivity extends BaseActivity<ModifyPhonePresenter> implements IModifyPhoneView {
    private TimeCount time;
    private StateButton btn_getVerify;
    /**
     * Set only in startTime and never cleared, so one successful code request unlocks submitting
     * for the rest of this screen's life.
     */
    private boolean isGetVerify;//是否发送过验证码

    @Override
    protected int setContentView() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void init() {
        // 60000 ms in total with 1000 ms ticks gives roughly sixty onTick calls, each showing the
        // whole seconds left.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void initViews() {
        btn_getVerify = findViewById(R.id.getVerify);
        btn_getVerify.setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.getVerify://发送验证码
                mPresenter.getVerifyCode();
                break;
            case R.id.btn:
                // Local guard so no change request reaches the presenter before a code has been
                // sent.
                if (!isGetVerify) {
                    ToastUtils.showShort("请先获取验证码");
                    return;
                }
                mPresenter.ModifyPhone();
                break;
        }
    }

    @Override
    protected ModifyPhonePresenter createPresenter() {
        return new ModifyPhonePresenter();
    }

    @Override
    public void modifySucceed() {
        // Reads the new number from the field again at this moment, so the saved value is whatever
        // the field holds now.
        User loginUserBean = Util.getUserBean();
        loginUserBean.setUserAccount(getNewPhoneNumber());
        // Persists the whole updated user as JSON under the "LoginUserBean" key in SPStaticUtils
        // preferences.
        SPStaticUtils.put("LoginUserBean", JSON.toJSONString(loginUserBean));
        ToastUtils.showShort("修改成功");
        finish();
    }

    @Override
    public String getOldPhoneNumber() {
        EditText e = findViewById(R.id.oldPhone);
        // Each getter looks its field up on every call and returns the raw text, which may be
        // empty; nothing is trimmed or checked here.
        return e.getText().toString();
    }

    @Override
    public String getNewPhoneNumber() {
        EditText e = findViewById(R.id.newPhone);
        return e.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        EditText e = findViewById(R.id.verify);
        return e.getText().toString();
    }

    @Override
    public void startTime() {
        time.start();
        // The flag is set only after the timer starts, and only because the presenter reported a
        // successful send.
        isGetVerify=true;
    }

    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button off for the whole countdown; for example,
            // 59400 ms left divides to 59, so the label shows 59S.
            btn_getVerify.setEnabled(false);
            btn_getVerify.setText("已发送(" + millisUntilFinished / 1000 + "S)");
        }
        @Override
        public void onFinish() {
            // Restores the label and re-enables the button so another code can be requested.
            btn_getVerify.setText("获取验证码");
            btn_getVerify.setEnabled(true);
        }
    }
}
