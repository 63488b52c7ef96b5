/*
 * Walks from a campaign's ActivityDetailActivity to WinningListActivity and checks two fragment
 * pages, participants and winners, built from play rows seeded in the backend db. The test then
 * opens WinningDetailActivity from one row of each page and checks the prize and contact fields it
 * shows. page reaches into the list screen's fragments. play writes one participation per call, so
 * repeat calls for one user add up to that user's play count.
 */
package com.ixdenix.android.business.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;

import org.junit.Test;

import java.util.List;

/** Job 40: a campaign's participants and winners, each row opening that person's details. */
public class WinningListActivityTest extends JobTest {
    private static final long NOW = System.currentTimeMillis(), DAY = 86_400_000L;

    @Test
    public void listsParticipantsAndWinnersAndOpensTheirDetails() {
        login();
        int id;
        synchronized (backend.db) {
            // The id is cast to int because it is put into the intent as an int extra.
            id = (int) addCampaign("中秋转盘", NOW - DAY, NOW + 9 * DAY).getLongValue("activityId");
            // User 801 plays twice, winning once, and user 802 plays once without a prize. So the
            // participants page shows counts 2 and 1, and only 阿明 appears among the winners.
            play(id, 801, "阿明", "特等奖", "月饼礼盒");
            play(id, 801, "阿明", null, null);
            play(id, 802, "阿丽", null, null);
        }
        ActivityDetailActivity detail = start(ActivityDetailActivity.class, new Intent().putExtra("activityId", id));
        detail.findViewById(R.id.tv_btn_all).performClick();
        Intent intent = next(detail);
        assertEquals(WinningListActivity.class.getName(), intent.getComponent().getClassName());
        WinningListActivity list = start(WinningListActivity.class, intent);

        // Each page's fragment view exists only after it is created and loaded, so the null check
        // comes before the contents are read.
        pumpUntil(() -> page(list, 0) != null && texts(page(list, 0)).contains("阿丽"));
        View joined = page(list, 0);
        assertTrue(texts(row(joined, "阿明")).contains("参与 2 次"));
        assertTrue(texts(row(joined, "阿丽")).contains("参与 1 次"));

        // The winners page is reached by tapping the indicator tab whose text is 中奖.
        withText(list.findViewById(R.id.indicator), "中奖").performClick();
        pumpUntil(() -> page(list, 1) != null && texts(page(list, 1)).contains("阿明"));
        View won = page(list, 1);
        List<String> winners = texts(won);
        assertTrue(winners.contains("特等奖"));
        // The winning play was seeded with prizeCheck 0, which shows as 未核销.
        assertTrue(winners.contains("未核销"));
        assertFalse(winners.contains("阿丽"));

        row(won, "阿明").findViewById(R.id.item).performClick();
        WinningDetailActivity prize = start(WinningDetailActivity.class, next(list));
        pumpUntil(() -> "月饼礼盒".equals(text(prize, R.id.tv_prizeGoodsName)));
        assertEquals("阿明", text(prize, R.id.tv_name));
        // userAccount is "13700000" followed by the user id, so user 801 reads 13700000801.
        assertEquals("13700000801", text(prize, R.id.tv_phone));
        assertEquals("特等奖", text(prize, R.id.tv_prizeName));
        assertEquals("到店领取", text(prize, R.id.tv_prizeRange));
        // A prize that was never redeemed has no check time and shows ---. The redeem button is
        // gone when the screen is opened from the list.
        assertEquals("---", text(prize, R.id.tv_checkTime));
        assertEquals(View.GONE, prize.findViewById(R.id.tv_btn).getVisibility());

        // The participants page's view is still in use after switching tabs, so its row can be
        // tapped.
        row(joined, "阿丽").findViewById(R.id.item).performClick();
        WinningDetailActivity player = start(WinningDetailActivity.class, next(list));
        pumpUntil(() -> "阿丽".equals(text(player, R.id.tv_name)));
        // 阿丽 played once, so the count reads 1次.
        assertEquals("1次", text(player, R.id.tv_count));
        assertEquals("13700000802", text(player, R.id.tv_phone));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_wei_zhongjiang).getVisibility());
    }

    private void play(long activity, long user, String name, String prize, String goods) {
        JSONObject p = new JSONObject();
        p.put("activityId", activity);
        p.put("userId", user);
        p.put("targetId", user);
        p.put("userNickName", name);
        p.put("userAccount", "13700000" + user);
        p.put("createTime", NOW - 3_600_000L);
        p.put("prizeName", prize);
        p.put("prizeGoodsName", goods);
        // Only a winning play gets a prize range and a check code. A play with a null prize gets
        // neither.
        p.put("prizeRange", prize == null ? null : "到店领取");
        p.put("startTime", NOW - DAY);
        p.put("endTime", NOW + 30 * DAY);
        p.put("checkCode", prize == null ? null : "246810");
        p.put("prizeCheck", 0);
        backend.db.add(backend.db.plays, "participateId", p);
    }

    private static View page(WinningListActivity screen, int index) {
        // The view stays null until the fragment at that index has created it.
        Fragment f = screen.getMyFormFragment(index);
        return f.getView();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
