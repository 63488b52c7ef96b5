/*
 * Password-reset screen that gathers a phone number, verification code, new password and its
 * repeat, and lets its presenter read them through the IForGetView getters. The get-code button
 * asks the presenter for a code, and startTime then starts a 60 s countdown on that button and
 * unlocks submitting. Submitting passes control to the presenter only after a code has been
 * requested, and forGetPwdSucceed closes the screen. Each input's underline turns black while
 * focused and gray otherwise.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.mvp.presenter.ForGetPwdPresenter;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.deadline.statebutton.StateButton;

/**
 * 忘记密码
 */
public class ForGetPwdActivity extends BaseActivity<ForGetPwdPresenter> implements IForGetView {

    @Override
    protected int setContentView() {
        return R.layout.activity_forget;
    }

    @Override
    protected void init() {
        // 60000 ms in total with 1000 ms ticks; startTime dereferences this timer, so it must
        // exist before the presenter calls back.
        time = new TimeCount(60000, 1000);
    }


    /**
     * Set only in startTime and never cleared, so submitting stays unlocked even after the
     * countdown ends.
     */
    private boolean hasGetVerify;
    private StateButton btn_getVerify;

    @Override
    protected void initViews() {
        btn_getVerify = findViewById(R.id.getVerify);
        btn_getVerify.setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        // Each field has a matching "_lin" underline view that follows its focus.
        findViewById(R.id.username).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    findViewById(R.id.username_lin).setBackgroundColor(ColorUtils.getColor(R.color.black));
                } else {
                    findViewById(R.id.username_lin).setBackgroundColor(ColorUtils.getColor(R.color.gray_lin));
                }
            }
        });
        findViewById(R.id.verify).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    findViewById(R.id.verify_lin).setBackgroundColor(ColorUtils.getColor(R.color.black));
                } else {
                    findViewById(R.id.verify_lin).setBackgroundColor(ColorUtils.getColor(R.color.gray_lin));
                }
            }
        });
        findViewById(R.id.pwd).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    findViewById(R.id.pwd_lin).setBackgroundColor(ColorUtils.getColor(R.color.black));
                } else {
                    findViewById(R.id.pwd_lin).setBackgroundColor(ColorUtils.getColor(R.color.gray_lin));
                }
            }
        });
        EditText et_rePwd = findViewById(R.id.repwd);
        et_rePwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    findViewById(R.id.repwd_lin).setBackgroundColor(ColorUtils.getColor(R.color.black));
                } else {
                    findViewById(R.id.repwd_lin).setBackgroundColor(ColorUtils.getColor(R.color.gray_lin));
                }
            }
        });

        et_rePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the repeat-password length gates the submit button, so 5 characters disable
                // it and the 6th enables it.
                if (s.length() >= 6) {
                    findViewById(R.id.btn).setEnabled(true);
                } else {
                    findViewById(R.id.btn).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs before the switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getVerify:
                mPresenter.getVerifyCode();
                break;
            case R.id.btn:
                // Blocks submitting with a toast until startTime has run at least once.
                if (!hasGetVerify) {
                    ToastUtils.showShort("请先获取验证码");
                    return;
                }
                // The presenter pulls the form values through the getters below.
                mPresenter.getData();
                break;
        }
    }

    @Override
    protected ForGetPwdPresenter createPresenter() {
        return new ForGetPwdPresenter();
    }

    @Override
    public void forGetPwdSucceed() {
        finish();
    }

    @Override
    public String getPhoneNumber() {
        // Returns the raw text, untrimmed, and an empty string when the field is blank.
        return ((EditText) findViewById(R.id.username)).getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return ((EditText) findViewById(R.id.verify)).getText().toString();
    }

    @Override
    public String getPwd() {
        return ((EditText) findViewById(R.id.pwd)).getText().toString();
    }

    @Override
    public String getRePwd() {
        return ((EditText) findViewById(R.id.repwd)).getText().toString();
    }

    @Override
    public void startTime() {
        time.start();
        // The flag is set after the timer starts, so a throwing start leaves submitting locked.
        hasGetVerify = true;
    }

    private TimeCount time;

    /**
     * Non-static inner class, so it updates the activity's btn_getVerify directly.
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button once the countdown ends.
            btn_getVerify.setText("获取验证码");
            btn_getVerify.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_getVerify.setEnabled(false);
            // Integer division truncates, so 59,999 ms left shows "已发送(59S)".
            btn_getVerify.setText("已发送" + "(" + millisUntilFinished / 1000 + "S)");
        }
    }

}
