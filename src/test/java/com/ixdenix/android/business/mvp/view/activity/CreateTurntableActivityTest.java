/*
 * Tests the lucky-wheel creation form. The first test opens the form twice from the template list
 * on the Tools tab. It steps through the empty-title and no-prize toasts and creates two campaigns
 * with different prize slots filled. It then reads the stored prize lists from backend.db and
 * checks that the tab's campaign list shows both titles. The second test opens the form directly
 * and walks through the date-format, date-order and prize-number checks. Afterwards it asserts
 * that none of those rejected submissions reached the backend.
 */
package com.ixdenix.android.business.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.tool.Main3ToolsFragment;

import org.junit.Test;

import java.util.List;

import example.backend.Db;

/** Job 38: tool 300003 creates lucky-wheel campaigns with their prizes, and the Tools tab refreshes; plus the form's date and number rules. */
public class CreateTurntableActivityTest extends JobTest {

    @Test
    public void createsTwoCampaignsWithTheirPrizes() {
        login();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_tool).performClick();
        pumpUntil(() -> tools(main) != null);
        View tab = tools(main);
        // The template list rv2 fills from a network answer; the create button of the "幸运大转盘" row
        // opens the form.
        pumpUntil(() -> tab.findViewById(R.id.rv2) instanceof RecyclerView && texts(tab.findViewById(R.id.rv2)).contains("幸运大转盘"));

        CreateTurntableActivity create = open(main, tab);
        // Empty form: the title is checked first, so the title toast appears even though no prize
        // is set.
        create.findViewById(R.id.tv_btn).performClick();
        assertEquals("请输入活动名称", toast());
        fill(create, R.id.et_title, "周年庆转盘");
        create.findViewById(R.id.tv_btn).performClick();
        assertEquals("请至少设置一个奖品", toast());
        fill(create, R.id.et_desc, "转一转赢大奖");
        fill(create, R.id.et_range, "到店领取");
        // Prize slots 1 and 3 are filled and slot 2 left empty; only slot 1 gets a number. The
        // stored list below keeps two entries in slot order, "一等奖" and "三等奖", with the blank count
        // stored as 1.
        fill(create, R.id.et_prize_1, "电饭煲");
        fill(create, R.id.et_num_1, "2");
        fill(create, R.id.et_prize_3, "纸巾");
        create.findViewById(R.id.tv_btn).performClick();
        // The form finishes only after the create request answers, so the success toast is read
        // after this wait.
        pumpUntil(create::isFinishing);
        assertEquals("创建成功", toast());

        // A fresh form from the same row; only slot 2 is filled here, giving a one-prize list.
        CreateTurntableActivity second = open(main, tab);
        fill(second, R.id.et_title, "母亲节转盘");
        fill(second, R.id.et_prize_2, "鲜花");
        second.findViewById(R.id.tv_btn).performClick();
        pumpUntil(second::isFinishing);

        JSONArray prizes = stored("周年庆转盘").getJSONArray("prizeList");
        assertEquals(2, prizes.size());
        assertEquals("一等奖", prizes.getJSONObject(0).getString("prizeName"));
        assertEquals("电饭煲", prizes.getJSONObject(0).getString("prizeGoodsName"));
        assertEquals(2, prizes.getJSONObject(0).getIntValue("prizeNumber"));
        assertEquals("三等奖", prizes.getJSONObject(1).getString("prizeName"));
        assertEquals(1, prizes.getJSONObject(1).getIntValue("prizeNumber"));
        assertEquals("到店领取", stored("周年庆转盘").getString("prizeRange"));
        JSONArray second2 = stored("母亲节转盘").getJSONArray("prizeList");
        assertEquals(1, second2.size());
        assertEquals("鲜花", second2.getJSONObject(0).getString("prizeGoodsName"));

        // The Tools tab reloads rv1 after creation, so the new titles appear there without
        // reopening the tab.
        pumpUntil(() -> texts(tab.findViewById(R.id.rv1)).contains("母亲节转盘"));
        assertTrue(texts(tab.findViewById(R.id.rv1)).contains("周年庆转盘"));
    }

    @Test
    public void datesAndPrizeNumbersAreChecked() {
        login();
        // Opened directly with a plain intent, since only the form's checks are exercised here.
        CreateTurntableActivity create = start(CreateTurntableActivity.class, null);
        fill(create, R.id.et_title, "日期测试");
        fill(create, R.id.et_prize_1, "杯子");
        // Text that is not a yyyy-MM-dd date is rejected before any other date check.
        fill(create, R.id.et_start, "明天");
        create.findViewById(R.id.tv_btn).performClick();
        assertEquals("请按 2020-01-01 的格式输入日期", toast());
        // An end one day before the start triggers the order toast.
        fill(create, R.id.et_start, "2030-05-02");
        fill(create, R.id.et_end, "2030-05-01");
        create.findViewById(R.id.tv_btn).performClick();
        assertEquals("结束日期不能早于开始日期", toast());
        // An end on the same day as the start passes the date checks, so the next toast comes from
        // the non-numeric prize count.
        fill(create, R.id.et_end, "2030-05-02");
        fill(create, R.id.et_num_1, "两个");
        create.findViewById(R.id.tv_btn).performClick();
        assertEquals("奖品数量有误", toast());
        // None of the three rejected submissions may have created a row with this title.
        synchronized (backend.db) {
            assertTrue(Db.where(backend.db.activities, a -> "日期测试".equals(a.getString("activityTitle"))).isEmpty());
        }
    }

    private JSONObject stored(String title) {
        synchronized (backend.db) {
            // Exactly one match is required, so a duplicate create fails here as well as a missing
            // one.
            List<JSONObject> l = Db.where(backend.db.activities, a -> title.equals(a.getString("activityTitle")));
            assertEquals(1, l.size());
            return l.get(0);
        }
    }

    /**
     * Clicking create starts the form from MainActivity; next() consumes that intent, so each call
     * sees only its own start.
     */
    private static CreateTurntableActivity open(MainActivity main, View tab) {
        row(tab.findViewById(R.id.rv2), "幸运大转盘").findViewById(R.id.tv_btn_create).performClick();
        Intent intent = next(main);
        assertEquals(CreateTurntableActivity.class.getName(), intent.getComponent().getClassName());
        return start(CreateTurntableActivity.class, intent);
    }

    private static void fill(CreateTurntableActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the Tools tab's view once its fragment has one, else null for pumpUntil to retry.
     */
    private static View tools(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Main3ToolsFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
