/*
 * Drives the password change screen: it shows the current account, then hands code requests and
 * the change request to the presenter. The presenter reads the code and both new-password entries
 * through the getters and reports back through getVerifyCodeSuccess and modifySucceed. A
 * successful code request unlocks submitting and starts a sixty-second countdown on the code
 * button.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.mvp.presenter.ModifyPwdPresenter;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ToastUtils;
import com.deadline.statebutton.StateButton;

public class ModifyPwdActivity extends BaseActivity<ModifyPwdPresenter> implements IModifyPwdView {
    private StateButton getVerify;
    private TimeCount time;
    /**
     * Becomes true only in getVerifyCodeSuccess and is never reset while this screen lives.
     */
    private boolean isGetVerify;//是否发送过验证码

    @Override
    protected int setContentView() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void init() {
        // 60000 ms with 1000 ms ticks, so the code button counts down from about sixty seconds.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn).setOnClickListener(this);
        getVerify = findViewById(R.id.getVerify);
        getVerify.setOnClickListener(this);

        TextView oldPhone = findViewById(R.id.oldPhone);
        // Fills the read-only account field once, during view setup, from the cached login user.
        oldPhone.setText(Util.getUserBean().getUserAccount());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getVerify://发送验证码
                mPresenter.getVerifyCode();
                break;
            case R.id.btn:
                // Refuses to submit until a code request has succeeded.
                if (!isGetVerify) {
                    ToastUtils.showShort("请先获取验证码");
                    return;
                }
                mPresenter.ModifyPwd();
                break;
        }
    }

    @Override
    protected ModifyPwdPresenter createPresenter() {
        return new ModifyPwdPresenter();
    }

    @Override
    public void modifySucceed() {
        // Unlike a phone change, nothing is cached locally here; the screen just reports success
        // and closes.
        ToastUtils.showShort("修改成功");
        finish();
    }

    @Override
    public String getNoteMsg() {
        EditText e = findViewById(R.id.verify);
        // Returns the raw text of the code field on each call, which may be empty.
        return e.getText().toString();
    }

    @Override
    public String getNewPwd() {
        EditText e = findViewById(R.id.newPwd);
        return e.getText().toString();
    }

    @Override
    public String getNewPwd2() {
        EditText e = findViewById(R.id.newPwd2);
        return e.getText().toString();
    }

    @Override
    public void getVerifyCodeSuccess() {
        // The presenter calls this after the code is sent, which both starts the countdown and
        // unlocks submitting.
        time.start();
        isGetVerify = true;
    }


    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Kept disabled on every tick; 30500 ms left divides to 30, so the label shows 30S.
            getVerify.setEnabled(false);
            getVerify.setText("已发送(" + millisUntilFinished / 1000 + "S)");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label is restored and the button can be pressed again.
            getVerify.setText("获取验证码");
            getVerify.setEnabled(true);
        }
    }
}
