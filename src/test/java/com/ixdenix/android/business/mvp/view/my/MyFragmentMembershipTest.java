/*
 * Drives the Me tab of MainActivity under Robolectric against the in-memory backend and checks the
 * membership card for each kind of user. Each step first edits the backend user or catalogue under
 * the backend.db lock. It then reopens the tab with meTab, so a new fragment view loads the
 * changed data, and waits with pumpUntil for the asynchronously filled texts before asserting
 * them. Both tests call login() first, because Util.getUserId picks the user record that is
 * edited.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Job 53: the Me tab's membership card: a non-member sees the expired state and the prices, a VIP the expiry date. */
public class MyFragmentMembershipTest extends JobTest {

    /** Opens the Me tab from MainActivity, as a user does. */
    static View meTab() {
        // start launches a new MainActivity on every call, so each meTab call returns a fresh
        // fragment view that reads the backend's current state rather than an already-loaded one.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        // The fragment is looked up by its "tab5" tag only after the tab click.
        return main.getSupportFragmentManager().findFragmentByTag("tab5").getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void nonMemberSeesPricesAndVipSeesExpiryDate() {
        login();
        long me = Util.getUserId();
        // Every backend edit in these tests is made while holding the backend.db lock.
        synchronized (backend.db) { // the catalogue's recommended items, priced by the test
            // Worked example: a recommended item priced 365.0 becomes 199.5 and any other
            // recommended item becomes 1200.0. These are the figures later asserted as "199.50元/年"
            // and "1200元/三年".
            backend.db.items.values().stream().filter(i -> i.getBooleanValue("recommend")).forEach(i -> i.put("price", i.getDoubleValue("price") == 365.0 ? 199.5 : 1200.0));
        }
        View my = meTab();
        // The second price row is filled only after the catalogue loads, so waiting on its "元"
        // keeps the assertions from reading placeholder text.
        pumpUntil(() -> text(my, R.id.ll_item_2_tv).contains("元"));
        assertEquals("体验会员已过期", text(my, R.id.tv_ren_zheng_state));
        assertEquals("开通VIP会员", text(my, R.id.ll_item_1_tv2));
        assertEquals("199.50元/年", text(my, R.id.ll_item_1_tv));
        assertEquals("1200元/三年", text(my, R.id.ll_item_2_tv));
        assertEquals(View.GONE, my.findViewById(R.id.vip_ll).getVisibility());

        // The end time is 40 days ahead: 40 × 24 × 3,600,000 = 3,456,000,000 ms. The 40L keeps the
        // product in long arithmetic, since the value is larger than the int range.
        long end = System.currentTimeMillis() + 40L * 24 * 3600_000;
        synchronized (backend.db) { // a VIP member: the billing stand-in never pays
            backend.db.user(me).put("vipEndTime", end);
        }
        View vip = meTab();
        pumpUntil(() -> text(vip, R.id.tv_ren_zheng_state).equals("VIP会员") && text(vip, R.id.ll_item_2_tv).contains("元"));
        assertEquals("VIP截止日期", text(vip, R.id.ll_item_1_tv2));
        // The expected date is formatted with the same pattern and the default locale, so the
        // assertion holds whatever the test machine's locale is.
        assertEquals(TimeUtils.millis2String(end, new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())), text(vip, R.id.ll_item_1_tv));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.card_profit).getVisibility());
    }

    /** The other tiers: a trial member; a city's ambassador with coupons left (this month's figure, no stock row); a president without coupons (stock). */
    @Test
    public void trialAmbassadorAndPresidentCards() {
        login();
        long me = Util.getUserId();
        synchronized (backend.db) {
            // A trial ending one day from now gives the 普通会员 state rather than the expired one.
            backend.db.user(me).put("experienceEndTime", System.currentTimeMillis() + 24 * 3600_000L);
        }
        View trial = meTab();
        pumpUntil(() -> text(trial, R.id.tv_ren_zheng_state).equals("普通会员") && text(trial, R.id.ll_item_2_tv).contains("元"));
        assertEquals("开通VIP会员", text(trial, R.id.ll_item_1_tv2));
        assertEquals("加入推广大使后，每推广一个，可立提现100元", text(trial, R.id.tv_tui_1));

        synchronized (backend.db) {
            // fluentPut returns the same object, so pioneerType, regionId and couponNumber are all
            // set on the user record in one chain.
            backend.db.user(me).fluentPut("pioneerType", 4).fluentPut("regionId", 111).put("couponNumber", 3);
        }
        View ambassador = meTab();
        pumpUntil(() -> text(ambassador, R.id.tv_ren_zheng_state).equals("深圳市推广大使") && text(ambassador, R.id.tv_yuji_hint).equals("本月"));
        assertEquals("每推广一个，可立即返365元，剩余3次", text(ambassador, R.id.tv_tui_1));
        // With coupons left, the ambassador card shows this month's figure, and both lin_2 and
        // rl_item_3 stay hidden.
        assertEquals("140.00", text(ambassador, R.id.tv_yue));
        assertEquals(View.GONE, ambassador.findViewById(R.id.lin_2).getVisibility());
        assertEquals(View.GONE, ambassador.findViewById(R.id.rl_item_3).getVisibility());

        synchronized (backend.db) {
            // couponNumber goes back to 0 and stockNumber is set to 7, so the card switches to the
            // 库存 label with 7 as its figure.
            backend.db.user(me).fluentPut("pioneerType", 2).fluentPut("regionId", 11).fluentPut("couponNumber", 0).put("stockNumber", 7);
        }
        View president = meTab();
        pumpUntil(() -> text(president, R.id.tv_ren_zheng_state).equals("广东省总裁") && text(president, R.id.tv_yuji).equals("7"));
        assertEquals("库存", text(president, R.id.tv_yuji_hint));
        assertEquals("每推广一个，可立提现100元", text(president, R.id.tv_tui_1));
        assertEquals(View.VISIBLE, president.findViewById(R.id.lin_2).getVisibility());
    }
}
