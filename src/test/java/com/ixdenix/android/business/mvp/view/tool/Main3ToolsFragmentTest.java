/*
 * Checks the Tools tab of MainActivity against the in-process backend. Two future campaigns are
 * added to the backend database under its lock. The tab's campaign list must show only two rows,
 * and its 更多 link must open AllMyActActivity with all four titles in a fixed order. The platform
 * tools list must show usage counts, and one of its create buttons must start SendMsgActivity.
 */
package com.ixdenix.android.business.mvp.view.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixdenix.android.business.bean.Activity;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.activity.AllMyActActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 37: the Tools tab shows 2 of my 4 campaigns, 更多 lists all 4; the platform tools are listed and 免费短信 opens SendMsgActivity. */
public class Main3ToolsFragmentTest extends JobTest {

    @Test
    public void showsTwoOfFourCampaignsAllUnderMoreAndThePlatformTools() {
        login();
        // Each campaign starts one day (86,400,000 ms) from now and ends five days from now, so
        // neither has begun and the tab is expected to label them 未开始.
        synchronized (backend.db) {
            for (String title : new String[]{"春节抽奖", "会员日抽奖"}) {
                addCampaign(title, System.currentTimeMillis() + 86_400_000L, System.currentTimeMillis() + 5 * 86_400_000L)
                        .put("activityDesc", title + "说明");
            }
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_tool).performClick();
        // The fragment is attached only after the tab click is processed, so tools returns null
        // until its view exists.
        pumpUntil(() -> tools(main) != null);
        View tab = tools(main);
        // Waiting for the later-added title shows that the backend's answer has been bound to the
        // list, not just that an adapter is set.
        pumpUntil(() -> tab.findViewById(R.id.rv1) instanceof RecyclerView && ((RecyclerView) tab.findViewById(R.id.rv1)).getAdapter() != null
                && texts(tab.findViewById(R.id.rv1)).contains("会员日抽奖"));
        List<String> mine = texts(tab.findViewById(R.id.rv1));
        assertTrue(mine.contains("春节抽奖"));
        assertTrue(mine.contains("未开始"));
        assertFalse(mine.contains("幸运大转盘"));
        assertFalse(mine.contains("开业抽奖"));
        // The tab shows two of the four campaigns: 春节抽奖 plus the awaited 会员日抽奖, while the two
        // titles asserted absent above are left out.
        assertEquals(2, ((RecyclerView) tab.findViewById(R.id.rv1)).getAdapter().getItemCount());

        tab.findViewById(R.id.tv_more_activity).performClick();
        Intent more = next(main);
        assertEquals(AllMyActActivity.class.getName(), more.getComponent().getClassName());
        AllMyActActivity all = start(AllMyActActivity.class, more);
        RecyclerView list = all.findViewById(R.id.rv);
        pumpUntil(() -> texts(list).contains("会员日抽奖"));
        List<String> listed = new ArrayList<>();
        for (Object a : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            listed.add(((Activity) a).getActivityTitle());
        }
        // Titles are read from the adapter's data rather than from the views, so rows that are not
        // laid out still count. The two added campaigns come first, and the later-added one leads.
        assertEquals(List.of("会员日抽奖", "春节抽奖", "开业抽奖", "幸运大转盘"), listed);

        pumpUntil(() -> tab.findViewById(R.id.rv2) instanceof RecyclerView && texts(tab.findViewById(R.id.rv2)).contains("免费短信"));
        List<String> platform = texts(tab.findViewById(R.id.rv2));
        assertTrue(platform.contains("1280人使用"));
        assertTrue(platform.contains("幸运大转盘"));
        assertTrue(platform.contains("860人使用"));
        row(tab.findViewById(R.id.rv2), "免费短信").findViewById(R.id.tv_btn_create).performClick();
        assertEquals(SendMsgActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /**
     * Returns the view of the first Main3ToolsFragment whose view has been created, or null;
     * callers poll on this.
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
