/*
 * Checks the income screen reached from the Me tab for a city president and for an ambassador.
 * Rows are seeded into the backend's income, prospects and stock tables, plus users, before the
 * app starts. The pager pages are then reached one by one through the page helper and compared
 * with the totals and lists the backend computes. The click_flag extra set by the Me tab rows
 * decides which page opens first, and the pager has five pages for a president and four for an
 * ambassador. A backend outage during pull-to-refresh is also covered.
 */
package com.ixdenix.android.business.mvp.view.vip;

import static com.alibaba.fastjson.JSON.parseObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

import example.backend.BackendServer;

/** Job 57: a city president's income screen: total, stock, direct referrals, team and unpaid prospects, as the backend counts them. */
public class MyIncomeActivityTest extends JobTest {

    @Test
    public void tabsShowIncomeReferralTeamAndUnpaid() throws Exception {
        login();
        long me = Util.getUserId();
        synchronized (backend.db) { // a city president of 深圳市 with a new referral, a new ambassador and a new prospect
            // pioneerType 3 with regionId 111 is what the Me tab shows as 深圳市总裁; the ambassador
            // below uses pioneerType 4 in the same region.
            backend.db.user(me).fluentPut("pioneerType", 3).put("regionId", 111);
            // The income row is owned by the logged-in user; its changeMoney of 12.5 lifts the
            // seed user's 170 to the 182.5 awaited on the total page.
            backend.db.add(backend.db.income, "incomeId", parseObject("{\"changeType\":1,\"type\":1,\"changeMoney\":12.5,\"userTel\":\"13700004444\","
                    + "\"userInfo\":{\"userNickName\":\"新客户\"}}").fluentPut("ownerId", me));
            JSONObject ambassador = backend.db.newUser("13700005555", "大使丙", null);
            ambassador.fluentPut("pioneerType", 4).put("regionId", 111);
            backend.db.add(backend.db.prospects, "prospectId", parseObject("{\"wxNickName\":\"微信用户C\",\"subscribe\":1,\"browseCount\":2}").fluentPut("ownerId", me));
            backend.db.add(backend.db.stock, "stockId", parseObject("{\"pioneerType\":4,\"userName\":\"大使丙\",\"regionName\":\"深圳市\",\"consumeNumber\":1}").fluentPut("ownerId", me));
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        View my = main.getSupportFragmentManager().findFragmentByTag("tab5").getView();
        pumpUntil(() -> ((TextView) my.findViewById(R.id.tv_ren_zheng_state)).getText().toString().equals("深圳市总裁"));
        my.findViewById(R.id.rl_item_1).performClick();
        Intent intent = next(main);
        assertEquals(MyIncomeActivity.class.getName(), intent.getComponent().getClassName());
        // rl_item_1 opens the income screen with click_flag 1.
        assertEquals(1, intent.getIntExtra("click_flag", 0));

        MyIncomeActivity income = start(MyIncomeActivity.class, intent);
        ViewPager pager = income.findViewById(R.id.view_pager);
        // A president gets five pages, an ambassador four.
        assertEquals(5, pager.getAdapter().getCount());
        View total = page(income, pager, 0);
        pumpUntil(() -> text(total, R.id.tv_2).equals("182.5"));
        assertEquals("总收益金额 = ", text(total, R.id.tv_1));

        RecyclerView stock = page(income, pager, 1).findViewById(R.id.rv);
        // The stock row is labelled with its region followed by the role for pioneerType 4, and
        // the owner name sits in tv_1 of the same row.
        pumpUntil(() -> withText(layout(stock), "(深圳市推广大使)") != null);
        assertEquals("大使丙", text(row(stock, "(深圳市推广大使)"), R.id.tv_1));

        View direct = page(income, pager, 2);
        pumpUntil(() -> text(direct, R.id.tv_zhi_tui).equals("2人"));
        assertEquals("112.5", text(direct, R.id.tv_2));

        View team = page(income, pager, 3);
        RecyclerView ambassadors = team.findViewById(R.id.rv_1);
        // Both region ambassadors are listed, the seeded 王五 before the added 大使丙, who has no
        // referrals yet and so shows (暂无推广).
        pumpUntil(() -> ambassadors.getChildCount() == 2);
        assertEquals("王五", text(ambassadors.getChildAt(0), R.id.tv_1));
        assertEquals("大使丙", text(ambassadors.getChildAt(1), R.id.tv_1));
        assertEquals("(暂无推广)", text(ambassadors.getChildAt(1), R.id.tv_2));

        View unpaid = page(income, pager, 4);
        // The unpaid count of 3 includes the added prospect, which is listed first.
        pumpUntil(() -> text(unpaid, R.id.tv_2).equals("3人"));
        RecyclerView prospects = unpaid.findViewById(R.id.rv);
        pumpUntil(() -> prospects.getChildCount() == 3);
        assertEquals("微信用户C", text(prospects.getChildAt(0), R.id.tv_1));

        // The port is kept so that the restarted server answers at the same address the app
        // already uses.
        int port = backend.getPort(); // a refresh of the total that fails ends, so pulling again reloads it
        backend.stop();
        pull(page(income, pager, 0).findViewById(R.id.rv_layout), 100, 600);
        // The failed refresh must finish with a toast; if it stayed open, the second pull would
        // not trigger a new load.
        pumpUntil(() -> "服务器未响应".equals(toast()));
        backend = BackendServer.start(port); // back with its seed data only: the seed user's 170
        pull(total.findViewById(R.id.rv_layout), 100, 600);
        // The restarted backend holds only its seed data, so the total drops to 170, shown as
        // 170.0.
        pumpUntil(() -> text(total, R.id.tv_2).equals("170.0"));
    }

    /** An ambassador's income has four pages (累计, 本月, 团队, 未支付); the team figure opens 团队 with my referral; no income yet: 去推广 on the empty page closes the screen. */
    @Test
    public void ambassadorPagesTeamAndEmptyIncome() {
        synchronized (backend.db) {
            JSONObject me = backend.db.newUser("13700008888", "大使丁", null);
            me.fluentPut("userPassword", "123456").fluentPut("pioneerType", 4).put("regionId", 111);
            // The new member's referrerId links it to this ambassador, which makes the team count
            // 1.
            backend.db.newUser("13700009999", "新会员", null).put("referrerId", me.get("userId"));
        }
        login("13700008888", "123456");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        View my = main.getSupportFragmentManager().findFragmentByTag("tab5").getView();
        pumpUntil(() -> text(my, R.id.tv_ren_zheng_state).equals("深圳市推广大使") && text(my, R.id.tv_tuandui).equals("1"));
        my.findViewById(R.id.rl_item_4).performClick();
        Intent intent = next(main);
        // rl_item_4 sends click_flag 4, which on the four-page ambassador pager selects index 2,
        // the team page.
        assertEquals(4, intent.getIntExtra("click_flag", 0));

        MyIncomeActivity income = start(MyIncomeActivity.class, intent);
        ViewPager pager = income.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        View team = page(income, pager, 2);
        pumpUntil(() -> text(team, R.id.tv_2).equals("1人"));
        assertEquals("团队人数 = ", text(team, R.id.tv_1));
        RecyclerView members = team.findViewById(R.id.rv);
        pumpUntil(() -> members.getChildCount() == 1);
        // Team members are listed by phone number in tv_1.
        assertEquals("13700009999", text(members.getChildAt(0), R.id.tv_1));

        View total = page(income, pager, 0);
        assertEquals("累计金额 = ", text(total, R.id.tv_1));
        RecyclerView none = total.findViewById(R.id.rv);
        pumpUntil(() -> withText(layout(none), "去推广") != null);
        withText(none, "去推广").performClick();
        // With no income the total page shows a 去推广 row, and tapping it finishes the income
        // screen.
        assertTrue(income.isFinishing());
    }

    /**
     * Selects the page, then waits for the fragment that FragmentPagerAdapter tags as
     * android:switcher:<pager id>:<index>, and returns its view.
     */
    private static View page(MyIncomeActivity screen, ViewPager pager, int index) {
        pager.setCurrentItem(index);
        pumpUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index) != null);
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
