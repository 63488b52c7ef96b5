/*
 * Drives WinningDetailActivity through QRCodeActivity scans against the backend's in-memory
 * database and checks how each prize state shows on screen. prize seeds a play row and returns its
 * participateId. scan turns a code string into a started detail screen. check reads prizeCheck
 * back to prove a refused code left the row unredeemed. The second test edits the row while the
 * screen is open, so only a pull-to-refresh can bring the new goods name.
 */
package com.ixdenix.android.business.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.QRCodeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

/** The redemption screen's branches: a wrong code, a prize already redeemed, an expired prize, a scan without data. */
public class WinningDetailActivityTest extends JobTest {
    /**
     * NOW is fixed once when the class loads. DAY is 24 × 60 × 60 × 1000 ms, so NOW + DAY is
     * tomorrow and NOW - DAY is yesterday.
     */
    private static final long NOW = System.currentTimeMillis(), DAY = 86_400_000L;

    @Test
    public void wrongRedeemedAndExpiredCodesAreNotRedeemable() {
        login();
        // Every prize stores checkCode 112233. The first is scanned with 000000, the second has
        // prizeCheck 1 (already redeemed), and the third ended a day ago.
        long wrong = prize(0, NOW + DAY), redeemed = prize(1, NOW + DAY), expired = prize(0, NOW - DAY);

        WinningDetailActivity first = scan("{\"participateId\":" + wrong + ",\"checkCode\":\"000000\"}");
        pumpUntil(() -> "核销码错误 (wrong code)".equals(toast()));
        assertEquals(0, check(wrong));

        // The same data also arrives as a URL with query parameters instead of JSON, so both scan
        // formats are exercised.
        WinningDetailActivity second = scan("http://share.example/prize?participateId=" + redeemed + "&checkCode=112233");
        pumpUntil(() -> "已核销".equals(text(second, R.id.tv_btn)));
        assertEquals("奶茶券", text(second, R.id.tv_prizeGoodsName));

        WinningDetailActivity third = scan("{\"participateId\":" + expired + ",\"checkCode\":\"112233\"}");
        pumpUntil(() -> "已过期".equals(text(third, R.id.tv_btn)));
        // Tapping the expired prize's button must leave prizeCheck at 0, which the next assert
        // proves.
        third.findViewById(R.id.tv_btn).performClick();
        assertEquals(0, check(expired));

        // Only the status flag is passed and no scanned data, so the screen toasts and finishes at
        // once.
        WinningDetailActivity empty = start(WinningDetailActivity.class, new Intent().putExtra("winning_status_flag", 1));
        assertEquals("抽奖数据异常", toast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void pullingDownReloadsThePrizeAndTheRefreshEnds() {
        login();
        long play = prize(0, NOW + DAY);
        WinningDetailActivity detail = scan("{\"participateId\":" + play + ",\"checkCode\":\"112233\"}");
        pumpUntil(() -> "奶茶券".equals(text(detail, R.id.tv_prizeGoodsName)));
        // The db is locked while it is read or changed, as every helper here does.
        synchronized (backend.db) {
            backend.db.plays.get(play).put("prizeGoodsName", "咖啡券");
        }
        SmartRefreshLayout pull = detail.findViewById(R.id.refreshLayout);
        // autoRefresh returns true when it starts a refresh.
        assertTrue(pull.autoRefresh());
        pumpUntil(() -> "咖啡券".equals(text(detail, R.id.tv_prizeGoodsName)));
        // A second autoRefresh can only start after the first pull has ended, so its true result
        // proves the refresh finished. The message is shown if it did not.
        assertTrue("the first pull still refreshing", pull.autoRefresh());
    }

    /**
     * Scanning hands the code to the scanner, and the intent the scanner launches opens the detail
     * screen.
     */
    private WinningDetailActivity scan(String code) {
        QRCodeActivity scanner = start(QRCodeActivity.class, null);
        scanner.onScanQRCodeSuccess(code);
        return start(WinningDetailActivity.class, next(scanner));
    }

    /**
     * Each call also adds a new campaign, running from five days ago to five days ahead, for the
     * play to belong to.
     */
    private long prize(int checked, long end) {
        synchronized (backend.db) {
            JSONObject p = new JSONObject();
            p.put("activityId", addCampaign("奶茶转盘", NOW - 5 * DAY, NOW + 5 * DAY).getLongValue("activityId"));
            p.put("userId", 990);
            p.put("targetId", 990);
            p.put("userNickName", "小青");
            p.put("prizeName", "三等奖");
            p.put("prizeGoodsName", "奶茶券");
            p.put("startTime", NOW - 5 * DAY);
            p.put("endTime", end);
            p.put("checkCode", "112233");
            p.put("prizeCheck", checked);
            return backend.db.add(backend.db.plays, "participateId", p).getLongValue("participateId");
        }
    }

    /**
     * 0 means unredeemed and 1 means redeemed, as seeded by prize.
     */
    private int check(long play) {
        synchronized (backend.db) {
            return backend.db.plays.get(play).getIntValue("prizeCheck");
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
