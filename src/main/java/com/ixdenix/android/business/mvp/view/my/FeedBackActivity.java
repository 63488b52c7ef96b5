/*
 * Feedback screen where the send button becomes active only once the feedback text has at least
 * five characters. Pressing send hands the work to the presenter, which can read the current input
 * through getfeed and getPhone. Success shows a thank-you toast and closes the screen, and cancel
 * closes it without sending.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.mvp.presenter.FeedBackPresenter;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;

public class FeedBackActivity extends BaseActivity<FeedBackPresenter> implements IFeedBackView {
    /**
     * Kept as a field so the text watcher can switch its colour and enabled state on each edit.
     */
    private TextView tv_send;

    @Override
    protected int setContentView() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        ((EditText) findViewById(R.id.et_feed)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Five characters is the threshold. For example, "abcd" leaves send grey and
                // disabled, while "abcde" enables it with the normal text colour.
                if (editable.length() >= 5) {
                    tv_send.setTextColor(ColorUtils.getColor(R.color.text_3));
                    tv_send.setClickable(true);
                    tv_send.setFocusable(true);
                    tv_send.setEnabled(true);
                } else {
                    tv_send.setTextColor(ColorUtils.getColor(R.color.gray_bd));
                    tv_send.setClickable(false);
                    tv_send.setFocusable(false);
                    tv_send.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected FeedBackPresenter createPresenter() {
        return new FeedBackPresenter();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_send:
                // Submission goes through the presenter; this screen supplies only the input
                // getters and the success callback.
                mPresenter.feedBack();
                break;
        }

    }

    @Override
    public void success() {
        ToastUtils.showShort("感谢您的反馈！");
        // The screen closes only on success, so after a failed send the user keeps the text they
        // typed.
        finish();
    }

    @Override
    public String getfeed() {
        // The field is read again on every call, so the value is whatever is typed at that moment,
        // or an empty string if nothing is.
        return ((EditText) findViewById(R.id.et_feed)).getText().toString();
    }

    @Override
    public String getPhone() {
        return ((EditText) findViewById(R.id.et_phone)).getText().toString();
    }
}
