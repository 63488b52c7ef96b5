/*
 * Checks buying a membership from the Me tab. The offer helper taps a Me tab offer once prices
 * have loaded and returns the intent it starts, which OpenVipActivity2 is then started with. An
 * Alipay result that is not paid leaves the unpaid order in place and grants no VIP. An Alipay
 * success result set in advance, or WeChat results passed to WXPayEntryActivity.onResp, decide
 * whether the screen finishes and OpenResultsActivity follows. A second test removes the offered
 * item from the backend while the screen is open.
 */
package com.ixdenix.android.business.mvp.view.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Goods;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import example.backend.Db;

/** Job 54: buy VIP from the Me tab: Alipay unpaid fails and changes nothing; a paid result and WeChat's pay result open OpenResultsActivity. */
public class OpenVipActivity2Test extends JobTest {

    @Test
    public void alipayUnpaidFailsPaidAndWechatResultsOpenTheResult() {
        login();
        long me = Util.getUserId();
        Intent buy = offer(R.id.ll_item_1);
        assertEquals(OpenVipActivity2.class.getName(), buy.getComponent().getClassName());

        OpenVipActivity2 screen = start(OpenVipActivity2.class, buy);
        TextView name = screen.findViewById(R.id.tv_name);
        pumpUntil(() -> name.getText().length() > 0);
        assertEquals("VIP会员", name.getText().toString());
        assertEquals("¥365.00 / 365天", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());

        // With no result set in advance the Alipay call reports unpaid, so only the failure toast
        // follows.
        screen.findViewById(R.id.tv_btn).performClick(); // Alipay (the default) answers unpaid
        pumpUntil(() -> "支付失败".equals(toast()));
        synchronized (backend.db) {
            // The failed payment still leaves exactly one unpaid order for this item, and
            // vipEndTime stays 0.
            assertEquals(0, backend.db.user(me).getLongValue("vipEndTime"));
            assertEquals(1, Db.where(backend.db.orders, o -> o.getLongValue("userId") == me && o.containsKey("itemId") && !o.getBooleanValue("paid")).size());
        }
        assertFalse(screen.isFinishing());

        // resultStatus 9000 is the paid result this screen treats as success; it finishes and
        // starts the result screen.
        PayTask.setNextResultForTest(Map.of("resultStatus", "9000", "result", "", "memo", ""));
        screen.findViewById(R.id.tv_btn).performClick();
        pumpUntil(screen::isFinishing);
        assertResult(next(screen));

        // A fresh screen is started from the same intent to try the WeChat branch.
        OpenVipActivity2 wx = start(OpenVipActivity2.class, buy);
        ((RadioButton) wx.findViewById(R.id.rb_wx)).setChecked(true);
        wx.findViewById(R.id.tv_btn).performClick();
        // WeChat cannot be opened here, yet the screen keeps waiting for a pay result that arrives
        // through WXPayEntryActivity.
        pumpUntil(() -> "无法调起微信支付，请确认已安装微信".equals(toast()));
        PayResp failed = new PayResp();
        // errCode -2 gives the failure toast and keeps the screen; errCode 0 below finishes it.
        failed.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(failed);
        pumpUntil(() -> "支付失败".equals(toast()));
        assertFalse(wx.isFinishing());
        PayResp paid = new PayResp();
        paid.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        pumpUntil(wx::isFinishing);
        assertResult(next(wx));
    }

    /**
     * Checks that the intent targets OpenResultsActivity, starts it, and checks its labels.
     * performClick returns true only when a click listener is set on 完成.
     */
    private static void assertResult(Intent result) {
        assertEquals(OpenResultsActivity.class.getName(), result.getComponent().getClassName());
        OpenResultsActivity done = start(OpenResultsActivity.class, result);
        assertEquals("开通成功", ((TextView) done.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("完成", ((TextView) done.findViewById(R.id.tv_btn)).getText().toString());
        assertTrue(done.findViewById(R.id.tv_btn).performClick());
    }

    /** The ambassador offer withdrawn while the screen is open: the backend's message, no order, the screen stays. */
    @Test
    public void withdrawnOfferShowsTheBackendsMessage() {
        login();
        long me = Util.getUserId();
        Intent buy = offer(R.id.ll_item_2);
        OpenVipActivity2 screen = start(OpenVipActivity2.class, buy);
        TextView name = screen.findViewById(R.id.tv_name);
        pumpUntil(() -> name.getText().length() > 0);
        // The item id comes from the Goods.goodsItem the Me tab put into the intent, so the item
        // removed is the one on screen.
        long itemId = ((Goods.goodsItem) buy.getSerializableExtra("itemData")).getItemId();
        synchronized (backend.db) {
            backend.db.items.remove(itemId);
        }
        screen.findViewById(R.id.tv_btn).performClick();
        // The toast carries the backend's own error text, including the item id.
        pumpUntil(() -> ("会员套餐不存在 (not found): " + itemId).equals(toast()));
        assertFalse(screen.isFinishing());
        synchronized (backend.db) {
            // Not even an unpaid order is created for the removed item.
            assertEquals(0, Db.where(backend.db.orders, o -> o.getLongValue("userId") == me && o.containsKey("itemId")).size());
        }
    }

    /** Opens the Me tab and taps one of its membership offers once the prices have come; the intent it starts. */
    private static Intent offer(int item) {
        // Waiting for 元 in ll_item_2_tv means the prices have loaded; taps made before that do not
        // reach the offers.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        View my = main.getSupportFragmentManager().findFragmentByTag("tab5").getView();
        pumpUntil(() -> ((TextView) my.findViewById(R.id.ll_item_2_tv)).getText().toString().contains("元"));
        my.findViewById(item).performClick();
        return next(main);
    }
}
