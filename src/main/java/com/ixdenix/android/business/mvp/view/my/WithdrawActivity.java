/*
 * Runs a withdrawal screen: init loads the balance, which both the amount field and the
 * withdraw-all button depend on, and withdrawal posts the entered amount, account and name.
 * balance is 0 until getUserAccountInfo succeeds, so until then every edit to the amount field is
 * refused with an insufficient-balance toast. An input filter caps the amount at two decimals and
 * refuses a leading dot or zero. A text watcher lowers any amount above the balance to the balance
 * itself. After a successful submit the screen broadcasts Withdraw_Success_Receiver and closes.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity {
    /**
     * Broadcast action sent once the server accepts a withdrawal request.
     */
    public static final String Withdraw_Success_Receiver = "withdraw_success_receiver";
    private EditText et_account;
    private EditText et_name;
    private EditText et_money;
    /**
     * Filled by getUserAccountInfo. While it is below 1.00 the amount field takes no input and the
     * withdraw-all button refuses.
     */
    private double balance;

    @Override
    protected void init() {
        getUserAccountInfo();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText("提现");
        findViewById(R.id.tv_btn).setOnClickListener(this);
        et_account = findViewById(R.id.et_account);
        et_name = findViewById(R.id.et_name);
        findViewById(R.id.tv_btn_ji_lu).setOnClickListener(this);

        et_money = findViewById(R.id.et_money);
        String str = "请输入提现金额";
        SpannableString ss = new SpannableString(str);// 定义hint的值
        // The 15 sp size applies only to the hint span, not to the text the user types.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_money.setHint(new SpannedString(ss));
        // 设置最多两位小数点
        et_money.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string drops the incoming characters and returning null keeps
                // them. The dot check looks at the whole current text wherever the cursor is:
                // "12.3" gives ".3", length 2, so input is kept, while "12.34" gives ".34", length
                // 3, so any further input is dropped.
                if (balance < 1.00) {
                    ToastUtils.showShort("余额不足");
                    return "";
                }
                if (source.equals(".") && dest.toString().length() == 0)
                    return "";
                if (source.equals("0") && dest.toString().length() == 0)
                    return "";
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String mDValue = dest.toString().substring(index);
                    if (mDValue.length() == 3) {
                        return "";
                    }
                }
                return null;
            }
        }});
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Runs on every change, including changes made by setText in this class, so a
                // balance under 1.00 keeps the field emptied.
                if (balance < 1.00) {
                    ToastUtils.showShort("余额不足");
                    et_money.setText("");
                    et_money.clearFocus();
                    return;
                }
                if (StringUtils.isEmpty(str) || str.equals("."))
                    return;
                // parseDouble also accepts forms such as "5." that the filter lets through.
                // Example of the clamp: with balance 50.5, typing 60 turns the text into "50.50"
                // and moves the cursor to its end.
                double v = Double.parseDouble(str);
                if (v > balance) {
                    DecimalFormat df = new DecimalFormat("######0.00");
                    et_money.setText(df.format(balance));
                    et_money.setSelection(df.format(balance).length());
                    et_money.clearFocus();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn://立即提现
                withdrawal();
                break;
            case R.id.tv_btn_ji_lu:
                skipActivity(WithdrawRecordActivity.class);
                break;
            default:
                break;
        }
    }

    //提交提现申请
    public void withdrawal() {
        // Only checks that each field is non-empty; the upper limit is applied earlier by the text
        // watcher.
        if (et_money.getText().toString().length() <= 0) {
            ToastUtils.showLong("请输入正确的提现金额");
            return;
        }
        if (et_account.getText().toString().length() <= 0) {
            ToastUtils.showLong("请填写正确的账号");
            return;
        }
        if (et_name.getText().toString().length() <= 0) {
            ToastUtils.showLong("请填写姓名");
            return;
        }

        // transferType is always sent as 1, and amount is the raw text of the field, not a parsed
        // number.
        PostRequest<JSONObject> post = OkGo.<JSONObject>post("http://api.example:7010/user/v106/userWithdrawal").tag("userWithdrawal");
        post.params("userId", Util.getUserId());
        post.params("transferType", 1);
        post.params("amount", et_money.getText().toString());
        post.params("account", et_account.getText().toString());
        post.params("userName", et_name.getText().toString());
        post.execute(new MyStringCallback(this) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (isDestroyed())
                    return;
                if (response.body() == null)
                    return;
                JSONObject data = response.body();
                ToastUtils.showLong("提现申请已提交");
                // Notifies receivers of Withdraw_Success_Receiver, then closes this screen.
                sendBroadcast(new Intent(Withdraw_Success_Receiver));
                WithdrawActivity.this.finish();
            }
        });
    }

    //获取下余额
    public void getUserAccountInfo() {
        GetRequest<JSONObject> get = OkGo.<JSONObject>get("http://api.example:7010/user/v103/userAccountInfo").tag("userAccountInfo");
        get.params("userId", Util.getUserId());
        get.execute(new MyStringCallback(this) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (isDestroyed())
                    return;
                if (response.body() == null)
                    return;
                JSONObject data = response.body();
                // The pattern keeps at least one integer digit and exactly two decimals: 0.5
                // becomes "0.50" and 123.456 becomes "123.46".
                final DecimalFormat df = new DecimalFormat("######0.00");
                balance = data.optDouble("balanceCount");
                final String balanceCount = df.format(balance);
                ((TextView) findViewById(R.id.tv_hitn)).setText("可提现余额¥" + balanceCount + " ,");
                ((TextView) findViewById(R.id.tv_btn_all)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This listener is wired only after the balance has loaded. It puts the
                        // two-decimal balance into the field and moves the cursor to the end.
                        if (balance < 1.00) {
                            ToastUtils.showShort("最低提现金额大于1元");
                            return;
                        }
                        et_money.setText(balanceCount);
                        et_money.setSelection(df.format(balance).length());
                    }
                });
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the requests are made directly from this activity.
        return null;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_withdraw2;
    }

}
