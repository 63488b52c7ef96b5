/*
 * Membership purchase screen for the goods item passed in the "itemData" extra. init closes the
 * screen if that item is missing. Otherwise it registers a receiver for WeChat pay results and
 * asks the presenter for the member goods list, which supplies the displayed name. The pay button
 * calls the presenter, which reads getItemId and getPayType and hands order info to
 * getWxPayOrderInfo or getZfbPayOrderInfo. Each route ends either in paySuccess, which broadcasts
 * "open_vip_success" and opens the result screen, or in a failure toast.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Goods;
import com.ixdenix.android.business.mvp.presenter.OpenViewPresenter;
import com.ixdenix.android.business.utils.PayResult;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/*开通会员*/
public class OpenVipActivity2 extends BaseActivity<OpenViewPresenter> implements IOpenVipView {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Set once in init; it is null only when the extra was missing, and the screen is then
     * closing.
     */
    private Goods.goodsItem item;
    private MyReceiver myReceiver;

    @Override
    protected int setContentView() {
        return R.layout.activity_open_vip2;
    }

    @Override
    protected OpenViewPresenter createPresenter() {
        return new OpenViewPresenter();
    }

    @Override
    protected void init() {
        item = (Goods.goodsItem) getIntent().getSerializableExtra("itemData");
        if (item == null) {
            ToastUtils.showShort("数据异常");
            finish();
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_play_success");
        filter.addAction("wx_play_fail");
        myReceiver = new MyReceiver();
        // Registered as not exported, so only broadcasts from this app arrive here; both WeChat
        // outcomes come through it.
        ContextCompat.registerReceiver(this, myReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        mPresenter.getMemberHome();
    }

    /**
     * Shows the price with two decimals and the term in days, so price 99.0 and term 30 read
     * "¥99.00 / 30天". Skipped when init found no item.
     */
    @Override
    protected void initViews() {
        if (item == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_price)).setText(String.format(Locale.getDefault(), "¥%.2f / %d天", item.getPrice(), item.getTerm()));
        findViewById(R.id.tv_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_btn) {
            mPresenter.openMember_APP();
        }
    }

    @Override
    public int getItemId() {
        return item.getItemId();
    }

    @Override
    public void getMemberHome(List<Goods> goodsList) {
        if (goodsList == null || isDestroyed()) {
            return;
        }
        for (Goods goods : goodsList) {
            // The name comes from the goods whose id matches the item's goods id; if several
            // match, the last one wins. With no match the label keeps its layout text.
            if (goods.getGoodsId() == item.getGoodsId()) {
                ((TextView) findViewById(R.id.tv_name)).setText(goods.getGoodsName());
            }
        }
    }

    @Override
    public int getPayType() {//1 支付宝 2 微信
        // Returns 2 when the WeChat radio button is checked, otherwise 1.
        return ((RadioButton) findViewById(R.id.rb_wx)).isChecked() ? 2 : 1;
    }

    @Override
    public void getWxPayOrderInfo(JSONObject info) {
        // Every field comes from the server's order info, and a missing key becomes "". Once the
        // request reaches WeChat, the outcome arrives later through MyReceiver.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.partnerId = info.optString("partnerid");
        req.prepayId = info.optString("prepayid");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = info.optString("noncestr");
        req.timeStamp = info.optString("timestamp");
        req.sign = info.optString("sign");
        // false means the request was not handed to WeChat, so no result broadcast will follow.
        if (!api.sendReq(req)) {
            ToastUtils.showShort("无法调起微信支付，请确认已安装微信");
        }
    }

    @Override
    public void getZfbPayOrderInfo(JSONObject info) {
        final String orderInfo = info.optString("orderInfo");
        // payV2 blocks until payment ends, so it runs on a new thread and the result is handled
        // back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(OpenVipActivity2.this).payV2(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        // Only result status "9000" leads to paySuccess; any other status shows
                        // the failure toast.
                        if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
                            paySuccess();
                        } else {
                            ToastUtils.showShort("支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    private void paySuccess() {
        sendBroadcast(new Intent("open_vip_success"));
        Intent intent = new Intent(this, OpenResultsActivity.class);
        intent.putExtra("flag", OpenResultsActivity.Results_Open_vip);
        intent.putExtra("tv_1", "开通成功");
        intent.putExtra("tv_btn", "完成");
        startActivity(intent);
        finish();
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Given the filter, any action other than success is "wx_play_fail".
            if ("wx_play_success".equals(intent.getAction())) {
                paySuccess();
            } else {
                ToastUtils.showShort("支付失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // myReceiver is null when init returned before registering it, so unregistering is
        // skipped.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }
}
