/*
 * Drives a settings screen: initViews wires each row to onClick, which opens the account, about
 * and feedback screens, jumps to the system notification settings, clears the Glide image cache,
 * checks for a newer app version, starts a payment, or shows a bottom popup that confirms logout.
 * Network calls go through OkGo with MyStringCallback, and each success handler returns early once
 * the activity is destroyed. The Alipay flow runs the blocking PayTask on a worker thread and
 * hands the result map to mHandler in a message tagged SDK_PAY_FLAG. Logout clears stored
 * preferences, restores two flags, opens LoginActivity and finishes every activity.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.bean.VersionBean;
import com.ixdenix.android.business.mvp.view.login_register.LoginActivity;
import com.ixdenix.android.business.mvp.view.vip.OpenResultsActivity;
import com.ixdenix.android.business.utils.GlideCacheUtil;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.PayResult;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements CommonPopWindow.ViewClickListener {
    /**
     * Created in init; only wxPay uses it, to send the payment request.
     */
    private IWXAPI WXapi;
    /**
     * Action string set on the Intent that opens LoginActivity in both logout branches.
     */
    public static final String Exit_Receiver = "exit_receiver";

    @Override
    protected void init() {
        WXapi = WXAPIFactory.createWXAPI(SettingActivity.this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText("设置");
        findViewById(R.id.tv).setVisibility(View.GONE);

        // Passing this as the listener works because BaseActivity makes the activity a
        // View.OnClickListener; this class itself only declares CommonPopWindow.ViewClickListener.
        findViewById(R.id.rl_1).setOnClickListener(this);
        findViewById(R.id.rl_2).setOnClickListener(this);
        findViewById(R.id.rl_4).setOnClickListener(this);
        findViewById(R.id.rl_5).setOnClickListener(this);
        findViewById(R.id.rl_6).setOnClickListener(this);
        findViewById(R.id.rl_7).setOnClickListener(this);
        findViewById(R.id.ll_7).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);//微信支付
        findViewById(R.id.tv_zfb).setOnClickListener(this);// 支付宝支付

        TextView tv6 = findViewById(R.id.tv_6);
        // Shows the cache size as the text that GlideCacheUtil computes; the rl_6 branch refreshes
        // this same label after clearing.
        tv6.setText(GlideCacheUtil.getInstance().getCacheSize(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_1: //账户信息
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.rl_2: //通知
                // Both branches open the system notification settings. The enabled state only
                // decides whether a toast saying notifications are already on comes first.
                NotificationManagerCompat notification = NotificationManagerCompat.from(this);
                boolean isOpened = notification.areNotificationsEnabled();
                //未开启通知 or 开启
                if (isOpened){
                    ToastUtils.showShort("通知已开启");
                    Util.goToNotificationSetting(this);
                }else{
                    Util.goToNotificationSetting(this);
                }
                break;
            case R.id.rl_4: //关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_5: //反馈意见
                skipActivity(FeedBackActivity.class);
                break;
            case R.id.rl_6:
                ToastUtils.showShort("已清除");
                GlideCacheUtil.getInstance().clearImageAllCache(this);
                // Re-reads the size 500 ms later instead of right after the clear call, so the
                // label shows the cache after clearing has had time to proceed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // By the time the delayed task runs the activity may be finishing or
                        // destroyed, and then the label is left alone.
                        if (isFinishing() || isDestroyed()) {

                        } else {
                            TextView tv6 = findViewById(R.id.tv_6);
                            tv6.setText(GlideCacheUtil.getInstance().getCacheSize(SettingActivity.this));
                        }
                    }

                }, 500);
                break;
            case R.id.rl_7://版本
                getVersionInformation();
                break;
            case R.id.ll_7: //退出登录
                // Builds a bottom popup from pop_defaule_view with the background dimmed to alpha
                // 0.4. Because this activity is the ViewClickListener, getChildView fills in the
                // popup's text and buttons.
                CommonPopWindow.newBuilder()
                        .setView(R.layout.pop_defaule_view)
                        .setAnimationStyle(R.style.popwin_anim_style)
                        .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setViewOnClickListener(this)
                        .setBackgroundDarkEnable(true)
                        .setBackgroundAlpha(0.4f)
                        .build(this)
                        .showAsBottom(v);
                break;

            case R.id.tv_wx: // 微信支付
                startActivity(new Intent(this, OpenResultsActivity.class));
                break;
            case R.id.tv_zfb: //支付宝支付
                // payType 1 makes getOrderInfo continue with the Alipay flow once the order
                // request succeeds.
                getOrderInfo(1);
                break;
            default:
                break;
        }
    }

    //支付宝
    private void getOrderInfo(final int payType) {
        // Posts payType to the order endpoint. On a non-null body, payType 1 starts zfbPay and
        // payType 2 hands the body to wxPay; any other value does nothing.
        PostRequest<JSONObject> post = OkGo.<JSONObject>post("http://api.example:7010/pay/v100/order").tag("userLogin");
        post.params("payType", payType);
        post.execute(new MyStringCallback(this) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                // The request can finish after the activity is gone, so nothing runs then.
                if (isDestroyed())
                    return;
                if (response.body() == null)
                    return;
                JSONObject data = response.body();
                if (payType == 1) {
                    zfbPay();
                } else if (payType == 2) {
                    wxPay(data);
                }
            }
        });
    }

    //微信支付
    private void wxPay(JSONObject data) {
        // Copies the partner id, prepay id, nonce, timestamp and signature from the server's order
        // JSON into the request; the app id and package value are fixed here.
        final PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = data.optString("partnerid");
        req.prepayId = data.optString("prepayid");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.optString("noncestr");
        req.timeStamp = data.optString("timestamp");
        req.sign = data.optString("sign");
        WXapi.sendReq(req);
    }

    /**
     * The what code for the message that carries the Alipay result from the worker thread to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    //支付宝支付
    private void zfbPay() {
        // PayTask.payV2 blocks until the payment flow returns, so it runs on a new thread. The
        // result map is posted through mHandler instead of touching the UI from this thread.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SettingActivity.this);
                Map<String, String> result = alipay.payV2("", true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is constructed, so it handles messages on that thread's Looper.
     * Any status other than 9000, including a null status, takes the failure branch.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showShort("支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.showShort("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
        // Called with the inflated popup view, and only the logout confirmation layout is handled.
        // Button 1 just closes the popup; button 2 closes it and then logs out.
        if (layoutResId == R.layout.pop_defaule_view) {
            ((TextView) view.findViewById(R.id.content)).setText("确定退出？");
            view.findViewById(R.id.tv_btn_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            view.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    //退出登录
                    loginOut();
                }
            });
        }
    }

    /**
     * If a user is stored with an id above 0, calls the logout endpoint behind a loading dialog
     * and does the local cleanup in onFinish; otherwise it does the same cleanup at once. Cleanup
     * clears every SPStaticUtils preference, writes isShow_Guide and isShow_First_Activity back as
     * false because clear() removed them, opens LoginActivity with the Exit_Receiver action and
     * finishes all activities.
     */
    private void loginOut() {
        User user = Util.getUserBean();
        if (user != null && user.getUserId() > 0) {
            showLoadingDialog();
            GetRequest<JSONObject> request = OkGo.<JSONObject>get("http://api.example:7010/userLogin/v100/logout").tag("userLogin");
            request.params("userId", user.getUserId());
            request.execute(new MyStringCallback() {
                @Override
                public void onSuccess(Response<JSONObject> response) {
                    if (isDestroyed())
                        return;
                    JSONObject responsebody = response.body();
                }

                @Override
                public void onFinish() {
                    //实现登出后或者清掉接口后的界面跳转
                    SPStaticUtils.clear();
                    SPStaticUtils.put("isShow_Guide", false);
                    SPStaticUtils.put("isShow_First_Activity", false);
                    // The loading dialog is dismissed before all activities are finished, while
                    // this activity still owns it.
                    dismissLoadingDialog();
                    Intent intent2 = new Intent();
                    intent2.setClass(SettingActivity.this, LoginActivity.class);
                    intent2.setAction(Exit_Receiver);
                    startActivity(intent2);
                    //退出所有activity
                    ActivityUtils.finishAllActivities();
                }

            });
        } else {
            SPStaticUtils.clear();
            SPStaticUtils.put("isShow_Guide", false);
            SPStaticUtils.put("isShow_First_Activity", false);
            Intent intent2 = new Intent();
            intent2.setClass(SettingActivity.this, LoginActivity.class);
            intent2.setAction(Exit_Receiver);
            startActivity(intent2);
            //退出所有activity
            ActivityUtils.finishAllActivities();
        }
    }

    /**
     * Fetches the latest version info behind a loading dialog, which onFinish dismisses whatever
     * the outcome. An update dialog appears only when the server's codeVersion is above the
     * installed version code. For example, installed 12 and server "13" shows the dialog, while
     * server "12" shows the up-to-date toast.
     */
    public void getVersionInformation() {
        showLoadingDialog();
        GetRequest<JSONObject> request = OkGo.<JSONObject>get("http://api.example:7010/user/v100/version/information").tag("getVersionInformation");
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (isDestroyed())
                    return;
                if (response.body() == null)
                    return;
                JSONObject sendData = response.body();
                // versionBean arrives as a JSON string inside the response and fastjson parses it
                // into VersionBean. Integer.parseInt below needs codeVersion to be a decimal
                // integer string and throws NumberFormatException otherwise.
                final VersionBean versionBean = JSON.parseObject(sendData.optString("versionBean"), VersionBean.class);
                if (AppUtils.getAppVersionCode() < Integer.parseInt(versionBean.getCodeVersion())) {
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle("发现新版本")
                            .setMessage(versionBean.getVersionDescription())
                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UIData uiData = UIData.create()
                                            .setDownloadUrl( versionBean.getApkUrl())
                                            .setTitle(versionBean.getVersion())
                                            .setContent(versionBean.getVersionDescription());
                                    DownloadBuilder builder = AllenVersionChecker
                                            .getInstance()
                                            .downloadOnly(uiData);
                                    // Starts the APK download at once and shows progress in a
                                    // notification, with no downloading or failure dialogs. Forced
                                    // redownload fetches the file again even if it was downloaded
                                    // before.
                                    builder.setDirectDownload(true);
                                    builder.setShowNotification(true);
                                    builder.setShowDownloadingDialog(false);
                                    builder.setShowDownloadFailDialog(false);
                                    builder.setForceRedownload(true);
                                    builder.executeMission(SettingActivity.this);
                                }
                            })
                            .setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                } else {

                    ToastUtils.showShort("已经是最新版本");
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }



    @Override
    protected BasePresenter createPresenter() {
        // No presenter; this screen issues its requests directly.
        return null;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_setting;
    }

}
