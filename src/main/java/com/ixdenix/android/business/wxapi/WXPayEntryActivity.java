/*
 * Receives WeChat SDK callbacks. A fresh launch and a reused instance both pass their intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. Only pay responses produce a broadcast,
 * limited to this app's own package. The activity finishes after any response.
 */
package com.ixdenix.android.business.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：把支付结果广播给等待它的页面（wx_play_success / wx_play_fail）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is WeChat's success code. Cancel and failure codes alike go out as the
            // fail broadcast.
            sendBroadcast(new Intent(resp.errCode == 0 ? "wx_play_success" : "wx_play_fail").setPackage(getPackageName()));
        }
        finish();
    }
}
