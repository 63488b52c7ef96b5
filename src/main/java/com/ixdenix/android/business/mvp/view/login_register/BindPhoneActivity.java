/*
 * Phone-binding screen for a User passed in the intent extra user. Tapping the button asks
 * BindPhonePresenter to check the number; checkTelSuccess then requests a verification code, and
 * getVerifyCodeSuccess opens VerifyPhoneActivity with the phone, the same User and flag 2. The
 * button is enabled only once the number field holds at least 11 characters, and the field gets
 * focus and the keyboard 200 ms after start. Both methods that need the number read it straight
 * from the et_phone view. Pending getVerifyCode and checkTel requests are cancelled when the
 * screen is destroyed.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.BindPhonePresenter;
import com.blankj.utilcode.util.ColorUtils;
import com.lzy.okgo.OkGo;

/**
 * 绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity<BindPhonePresenter> implements IBindPhoneView {

    @Override
    protected int setContentView() {
        return R.layout.activity_bind_phone;
    }

    private User user;

    @Override
    protected void init() {
        // getSerializableExtra returns null when the extra is absent, and that null is then
        // forwarded to VerifyPhoneActivity unchanged.
        user = (User) getIntent().getSerializableExtra("user");
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn).setOnClickListener(this);
        // Kept as a local, so other methods look the field up again by id; the delayed Runnable
        // below captures this local.
        EditText et_phone = findViewById(R.id.et_phone);
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    findViewById(R.id.phone_lin).setBackgroundColor(ColorUtils.getColor(R.color.black));
                } else {
                    findViewById(R.id.phone_lin).setBackgroundColor(ColorUtils.getColor(R.color.gray_lin));
                }
            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length check only: 10 characters keeps the button disabled, 11 enables it and
                // longer input stays enabled; the characters themselves are not checked.
                if (s.length() >= 11) {
                    findViewById(R.id.btn).setEnabled(true);
                } else {
                    findViewById(R.id.btn).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                et_phone.setFocusable(true);
                et_phone.setFocusableInTouchMode(true);
                et_phone.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_phone, InputMethodManager.SHOW_FORCED);
            }
        }, 200);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn) {
            // This starts the chain, and the code request waits until checkTelSuccess comes back.
            mPresenter.checkTel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag("getVerifyCode");
        OkGo.getInstance().cancelTag("checkTel");
    }

    @Override
    protected BindPhonePresenter createPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    public String getPhoneNumber() {
        // Reads the view fresh by id because no field holds the EditText.
        return ((EditText) findViewById(R.id.et_phone)).getText().toString();
    }

    @Override
    public void getVerifyCodeSuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", ((EditText) findViewById(R.id.et_phone)).getText().toString());
        bundle.putSerializable("user", user);
        bundle.putInt("flag", 2);
        skipActivity(VerifyPhoneActivity.class, bundle);
    }

    @Override
    public void checkTelSuccess() {
        // Second step of the chain: a code is requested only after the number check has succeeded.
        mPresenter.getVerifyCode();
    }
}
