/*
 * Account login screen: the login button calls AccountLoginPresenter.login(), and
 * IAccountLoginView lets the typed phone and password be read back through getPhone and getPwd. On
 * success accountLoginSuccess logs an analytics event, starts binding through the presenter, opens
 * MainActivity and closes the other activities. The login button is enabled only while the
 * password holds at least six characters. The phone field gets focus and the keyboard shortly
 * after start. Pending login and binding requests are cancelled when the screen is destroyed.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.mvp.presenter.AccountLoginPresenter;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录
 */
public class AccountLoginActivity extends BaseActivity<AccountLoginPresenter> implements IAccountLoginView {

    @Override
    protected int setContentView() {
        return R.layout.activity_account_login;
    }

    /**
     * Nothing needs setting up before the views; all wiring happens in initViews.
     */
    @Override
    protected void init() {

    }

    private EditText et_phone;
    private EditText et_pwd;

    @Override
    protected void initViews() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.forgetPwd).setOnClickListener(this);
        et_phone = findViewById(R.id.phone);
        // The phone_lin view turns black while the phone field has focus and goes back to gray_lin
        // when it loses focus; the password listener below does the same for pwd_lin.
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
        et_pwd = findViewById(R.id.password);
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    findViewById(R.id.pwd_lin).setBackgroundColor(ColorUtils.getColor(R.color.black));
                } else {
                    findViewById(R.id.pwd_lin).setBackgroundColor(ColorUtils.getColor(R.color.gray_lin));
                }
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the password length gates the button: 5 characters keeps it disabled and 6
                // or more enables it; the phone field is not checked here.
                if (s.length() >= 6) {
                    findViewById(R.id.btn_login).setEnabled(true);
                } else {
                    findViewById(R.id.btn_login).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The 200 ms delay means focus and the soft keyboard are requested after initViews has
        // finished, not during setup; SHOW_FORCED asks the keyboard to appear without a tap on the
        // field.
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
        // The base class handles the click first, then the ids wired in initViews are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                mPresenter.login();
                break;
            case R.id.forgetPwd:
                skipActivity(ForGetPwdActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo requests still tagged login or bindingAuroral, so their responses are
        // not delivered after the screen is gone.
        OkGo.getInstance().cancelTag("login");
        OkGo.getInstance().cancelTag("bindingAuroral");
    }

    @Override
    protected AccountLoginPresenter createPresenter() {
        return new AccountLoginPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK, so flows it started from this screen
        // receive their result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPhone() {
        return et_phone.getText().toString();
    }

    @Override
    public String getPwd() {
        return et_pwd.getText().toString();
    }

    @Override
    public void accountLoginSuccess() {
        Map<String, String> map = new HashMap<>();
        // The numeric user id is turned into a string by concatenation, because the event map
        // holds only strings.
        map.put("userid", "" + Util.getUserId());
        MobclickAgent.onEvent(this, "__login", map);
        // The analytics event and the binding call run while this activity is still alive; only
        // then does MainActivity open and finishAllActivities close the rest of the stack.
        mPresenter.bindingAuroral(this);
        skipActivityByFinish(MainActivity.class);
        ActivityUtils.finishAllActivities();
    }

}
