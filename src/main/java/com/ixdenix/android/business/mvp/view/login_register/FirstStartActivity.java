/*
 * First-run gate. If the preference isShow_First_Activity is false, it goes straight to
 * MainActivity or LoginActivity. Otherwise its button opens a modal dialog whose choices either
 * keep the flag true or set it false and go to login. Two other links in the dialog open
 * WebViewActivity with flag 1 or 2. The dialog's views share this activity's onClick, which
 * reaches the dialog through the dialog field.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.WebViewActivity;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.SPStaticUtils;

public class FirstStartActivity extends BaseActivity {
    @Override
    protected int setContentView() {
        return R.layout.activity_first_start;
    }

    @Override
    protected void init() {
        // The key defaults to true when missing, so a first launch shows this screen; a stored
        // false lets the user id pick the target, nonzero going to MainActivity and zero to
        // LoginActivity.
        if (!SPStaticUtils.getBoolean("isShow_First_Activity", true)) {
            skipActivityByFinish(Util.getUserId() != 0 ? MainActivity.class : LoginActivity.class);
            return;
        }
        // The return above skips this wiring, so the button is only set up while the screen is
        // actually shown.
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYinSiDialog();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }


    private Dialog dialog;

    private void showYinSiDialog() {
        // Each button tap builds a new dialog and overwrites this field, which onClick then
        // dismisses.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_yin_si);
        // Neither the back key nor an outside touch closes it, so in this code only tv_1 or tv_2
        // dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.tv_1).setOnClickListener(this);
        dialog.findViewById(R.id.tv_2).setOnClickListener(this);
        dialog.findViewById(R.id.tv_xieyi).setOnClickListener(this);
        dialog.findViewById(R.id.tv_yinsi).setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_1:
                // Keeps the flag true, so the next launch shows this screen again, and the user
                // stays here.
                SPStaticUtils.put("isShow_First_Activity", true);
                dialog.dismiss();
                break;
            case R.id.tv_yinsi:
                intent = new Intent();
                intent.putExtra("flag", 1);
                intent.setClass(this, WebViewActivity.class);
                // The dialog stays open behind the web page.
                startActivity(intent);
                break;
            case R.id.tv_xieyi:
                intent = new Intent();
                intent.putExtra("flag", 2);
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_2:
                // Storing false makes later launches skip past this screen in init.
                SPStaticUtils.put("isShow_First_Activity", false);
                dialog.dismiss();
                skipActivityByFinish(LoginActivity.class);
                break;
        }
    }
}
