/*
 * Runs the login screen, with phone-number entry, a link to account login and WeChat
 * authorization. A valid number opens VerifyPhoneActivity with flag 1. A WeChat authorization
 * started through UMShareAPI reports to authListener, which hands the returned data to the
 * presenter; the presenter answers through WeiXinLoginSuccess. A receiver registered in init and
 * unregistered in onDestroy closes this screen when another screen broadcasts one of the success
 * actions. Back must be pressed twice within two seconds to leave.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.LoginPresenter;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * description：登录界面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginView{

    /**
     * Broadcast action strings; init registers the receiver for the account, code and third-party
     * ones.
     */
    public  static  final  String Login_Success_Receiver = "login_success_receiver";
    public  static  final  String Code_Success_Receiver = "code_success_receiver";
    public  static  final  String Third_Success_Receiver = "third_success_receiver";
    public  static  final  String Account_Success_Receiver = "account_success_receiver";

    private MyReceiver myReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering when init never created the receiver.
        if( myReceiver !=null)
            unregisterReceiver(myReceiver);
    }

    //点击两次退出按钮
    private long mExitTime;

    @Override
    protected void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Account_Success_Receiver);
        filter.addAction(Code_Success_Receiver);
        filter.addAction(Third_Success_Receiver);
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver,filter);
    }

    /**
     * Callbacks for UMShareAPI.getPlatformInfo: the loading dialog shown in onStart is dismissed
     * on completion, error and cancel alike.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoadingDialog();
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            dismissLoadingDialog();
            // Only WeChat results reach the presenter, as login type 4 with the returned profile
            // map; other platforms just close the dialog.
            if(platform == SHARE_MEDIA.WEIXIN){
                mPresenter.login(4,data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Shows the throwable's message so the user sees why authorization failed.
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(),Toast.LENGTH_LONG).show();
            dismissLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoadingDialog();
        }
    };


    @Override
    protected void initViews() {
        findViewById(R.id.account_login).setOnClickListener(this);//账户登录
        findViewById(R.id.register).setOnClickListener(this);//注册
        findViewById(R.id.btn_next).setOnClickListener(this);
        EditText phone = findViewById(R.id.phone);
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Darkens the underline view phone_lin while the field has focus and restores
                    // the gray color when it loses focus.
                    findViewById(R.id.phone_lin).setBackgroundColor(ColorUtils.getColor(R.color.black));
                }else {
                    findViewById(R.id.phone_lin).setBackgroundColor(ColorUtils.getColor(R.color.gray_lin));

                }
            }
        });
        phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the keyboard action to the default handling.
                return false;
            }
        });

        findViewById(R.id.wx_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.account_login:
                skipActivity(AccountLoginActivity.class);
                break;

            case R.id.btn_next:
                EditText phone = findViewById(R.id.phone);
                // A number failing RegexUtils.isMobileSimple only shows a toast and stays on this
                // screen.
                if(RegexUtils.isMobileSimple(phone.getText().toString())){
                    Bundle bundle = new Bundle();
                    bundle.putString("phone",phone.getText().toString());
                    bundle.putInt("flag",1);
                    skipActivity(VerifyPhoneActivity.class,bundle);
                }else {
                    ToastUtils.showShort("请输入正确的手机号码");
                }
                break;
            case R.id.wx_btn:
                // Starts WeChat authorization; the result arrives in authListener after
                // onActivityResult forwards it.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            default:

                break;
        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI so the authorization started in onClick can call back
        // into authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_login;
    }

    @Override
    public void WeiXinLoginSuccess(User user) {

        // A non-empty account counts as a finished login: the user is saved as JSON under
        // "LoginUserBean", bindingAuroral is called and MainActivity opens; a null or empty
        // account sends the user object to BindPhoneActivity instead.
        if(user.getUserAccount()!=null && user.getUserAccount().length()>0){
            //成功
            SPStaticUtils.put("LoginUserBean",JSON.toJSONString(user));
            mPresenter.bindingAuroral(user,this);
            skipActivityByFinish(MainActivity.class);
        }else {
            //转到绑定手机号界面
            Bundle bundle = new Bundle();
            bundle.putSerializable("user",user);
            skipActivity(BindPhoneActivity.class,bundle);
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms stores 10000; a press at 11500 ms differs by 1500,
            // which is not over 2000, so the screen finishes; a press at 12500 ms differs by 2500,
            // so the hint shows again and the time resets.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showShort("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes back, so super never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the three registered actions finishes this screen; any other action is
            // ignored.
            if(intent.getAction().equals(Code_Success_Receiver)){
                finish();
            }else if(intent.getAction().equals(Third_Success_Receiver)){
                finish();
            }else  if(intent.getAction().equals(Account_Success_Receiver)){
                finish();
            }
        }
    }

}
