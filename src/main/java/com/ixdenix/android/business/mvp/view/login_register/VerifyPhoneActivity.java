/*
 * Verifies a phone number by a code typed by the user, where the phone number arrives in the
 * "phone" intent extra. A code is requested as soon as the screen opens. The confirm button then
 * either logs in by code or binds the phone to a User from the intent, chosen by the "flag" extra.
 * The presenter reads the phone and the typed code through getPhoneNumber and getUserNoteMsg, and
 * reports back through getVerifyCodeSuccess, codeLoginSuccess and bindTelSuccess. After each
 * successful send, a countdown keeps the resend button disabled for 60 seconds.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.VerifyPhonePresenter;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.deadline.statebutton.StateButton;

public class VerifyPhoneActivity extends BaseActivity<VerifyPhonePresenter> implements IVerifyPhoneView {

    /**
     * These are the values of the "flag" intent extra that pick what confirm does; any other
     * value, including the default 0, makes confirm do nothing.
     */
    public static final int VerifyPhoneForCodeLogin = 1;//路由标记
    public static final int VerifyPhoneForNewUser = 2;//路由标记
    /**
     * Created on the first successful send and reused for later sends.
     */
    private TimeCount time;
    private int flag;
    private StateButton btn_getVerify;

    @Override
    protected int setContentView() {
        return R.layout.activity_verify_phone;
    }

    @Override
    protected void init() {
        // The flag is only read at click time, so requesting the code before reading it is
        // harmless.
        mPresenter.getVerifyCode();
        flag = getIntent().getIntExtra("flag", 0);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn).setOnClickListener(this);
        btn_getVerify = findViewById(R.id.getVerify);
        btn_getVerify.setOnClickListener(this);
        EditText et_code = findViewById(R.id.et_code);
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Shows a black underline while the code field has focus and a gray one otherwise.
                if (b) {
                    findViewById(R.id.code_lin)
                            .setBackgroundColor(ColorUtils.getColor(R.color.black));
                } else {
                    findViewById(R.id.code_lin)
                            .setBackgroundColor(ColorUtils.getColor(R.color.gray_lin));
                }
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables confirm only once at least six characters are typed, for example 5
                // characters leaves it disabled and 6 enables it; the characters are not checked
                // further.
                if (s.length() >= 6) {
                    findViewById(R.id.btn).setEnabled(true);
                } else {
                    findViewById(R.id.btn).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // After 200 ms, focuses the code field and forces the soft keyboard open.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                et_code.setFocusable(true);
                et_code.setFocusableInTouchMode(true);
                et_code.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_code, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn:
                if (flag == VerifyPhoneForCodeLogin) {
                    mPresenter.codeLogin(this);
                } else if (flag == VerifyPhoneForNewUser) {
                    // This path needs a serializable User in the "user" extra.
                    User user = (User) getIntent().getSerializableExtra("user");
                    mPresenter.bindTel(user,this);
                }
                break;
            case R.id.getVerify:
                // Resends the code; the countdown only starts again once the presenter reports
                // success.
                mPresenter.getVerifyCode();
                break;
        }
    }

    @Override
    protected VerifyPhonePresenter createPresenter() {
        return new VerifyPhonePresenter();
    }

    @Override
    public String getPhoneNumber() {
        return getIntent().getStringExtra("phone");
    }

    @Override
    public String getUserNoteMsg() {
        return ((EditText) findViewById(R.id.et_code)).getText().toString();
    }

    @Override
    public void getVerifyCodeSuccess() {
        // One timer instance runs 60000 ms with a tick every 1000 ms.
        if (time == null) {
            time = new TimeCount(60000, 1000);
        }
        time.start();
    }

    @Override
    public void codeLoginSuccess(boolean isNewer) {
        // Calls the presenter's binding step before leaving; isNewer picks the basic-info screen
        // for new users and the main screen otherwise.
        mPresenter.bindingAuroral(this);
        skipActivityByFinish(isNewer ? SetBasicInfoActivity.class : MainActivity.class);
        ActivityUtils.finishAllActivities();
    }

    @Override
    public void bindTelSuccess() {
        skipActivityByFinish(MainActivity.class);
        ActivityUtils.finishAllActivities();
    }


    /**
     * On each tick the resend button is disabled and shows the whole seconds left, for example
     * 59500 ms becomes 59. onFinish restores the original text and enables the button again.
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_getVerify.setText("获取验证码");
            btn_getVerify.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_getVerify.setEnabled(false);
            btn_getVerify.setText("已发送(" + millisUntilFinished / 1000 + "S)");
        }
    }
}
