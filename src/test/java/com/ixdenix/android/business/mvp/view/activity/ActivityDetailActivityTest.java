/*
 * Two tests of the campaign detail screen. The first reaches a running campaign through the Tools
 * tab list. There it checks its stats and participant list against seeded plays, saves the share
 * poster as a JPEG and ends the campaign through the confirmation dialog. The second opens a
 * campaign starting in a month directly by id. It checks the not-started label and the toasts that
 * the edit and preview buttons give. Both tests seed rows straight into backend.db and then poll
 * the screen until the network answers have been applied.
 */
package com.ixdenix.android.business.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.tool.Main3ToolsFragment;
import com.ixdenix.android.business.view.CommonPopWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/** Job 39: a campaign's stats match the backend, its poster saves as a JPEG, and 结束 ends it after the confirmation. */
public class ActivityDetailActivityTest extends JobTest {

    @Test
    public void statsPosterAndEnd() {
        login();
        long id;
        synchronized (backend.db) {
            long now = System.currentTimeMillis();
            // Started three days ago and ends three days from now; by the time the screen renders,
            // a little under three days remain, which the tv_time check below expects as 2 days.
            JSONObject a = addCampaign("店庆转盘", now - 86_400_000L * 3, now + 86_400_000L * 3);
            // The extra fields are set on the returned row while the lock is still held, as
            // addCampaign allows.
            a.put("activityDesc", "店庆大酬宾");
            a.put("allBrowse", 57);
            a.put("toDayBrowse", 8);
            id = a.getLongValue("activityId");
            // Three plays are seeded: two today by user 701, one of them winning, and one two days
            // ago by user 702, also winning. The counts asserted below come from these rows, e.g.
            // 701's two plays give "参与 2 次".
            play(id, 701, "阿强", now, "一等奖");
            // A null prize seeds a play without a win.
            play(id, 701, "阿强", now, null);
            play(id, 702, "阿珍", now - 86_400_000L * 2, "二等奖");
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_tool).performClick();
        pumpUntil(() -> tools(main) != null);
        View tab = tools(main);
        // rv1 may not yet be a RecyclerView with bound rows, so the wait polls both the type and
        // the campaign title.
        pumpUntil(() -> tab.findViewById(R.id.rv1) instanceof RecyclerView && texts(tab.findViewById(R.id.rv1)).contains("店庆转盘"));
        row(tab.findViewById(R.id.rv1), "店庆转盘").findViewById(R.id.item).performClick();
        Intent intent = next(main);
        assertEquals(ActivityDetailActivity.class.getName(), intent.getComponent().getClassName());
        ActivityDetailActivity detail = start(ActivityDetailActivity.class, intent);

        // Waits for both the header and the participant list, since they fill from separate
        // answers.
        pumpUntil(() -> "店庆转盘".equals(text(detail, R.id.title)) && texts(detail.findViewById(R.id.rv)).contains("阿珍"));
        assertEquals("8", text(detail, R.id.tv_1));
        assertEquals("1", text(detail, R.id.tv_2));
        assertEquals("1", text(detail, R.id.tv_3));
        assertEquals("57", text(detail, R.id.tv_4));
        assertEquals("2", text(detail, R.id.tv_5));
        assertEquals("2", text(detail, R.id.tv_6));
        assertTrue(text(detail, R.id.tv_time).startsWith("活动剩余2天"));
        assertTrue(texts(detail.findViewById(R.id.rv)).contains("参与 2 次"));

        detail.findViewById(R.id.tv_btn_share).performClick();
        // The poster is the content view of the popup that the share button opened, read through
        // CommonPopWindow's static getter.
        View poster = CommonPopWindow.getmContentView();
        assertEquals("店庆转盘", ((TextView) poster.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("示范商户", ((TextView) poster.findViewById(R.id.tv_1)).getText().toString());
        // The image must be laid out with a real size before saving, so the wait runs until its
        // width is non-zero.
        pumpUntil(() -> poster.findViewById(R.id.share_img).getMeasuredWidth() > 0);
        poster.findViewById(R.id.share_3).performClick();
        assertEquals("保存成功", toast());
        // Robolectric's content resolver records each insert; exactly one image row with a JPEG
        // MIME type proves a single save.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(detail.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals("image/jpeg", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        detail.findViewById(R.id.tv_btn_3).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定结束此活动？结束后将无法重新开始!", shadowOf(ask).getMessage().toString());
        // As in the other dialogs in these tests, BUTTON_NEGATIVE carries the confirm action.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> "活动已经结束".equals(text(detail, R.id.tv_time)));
        assertEquals("活动已经结束", text(detail, R.id.tv_btn_share));
        synchronized (backend.db) {
            // The end request must have set the backend row's ended flag, not only changed the
            // screen.
            assertTrue(backend.db.activities.get(id).getBooleanValue("ended"));
        }
    }

    @Test
    public void aCampaignNotYetStartedSaysSoAndEditAndPreviewAreNotReady() {
        login();
        int id;
        // Starts in 30 days and ends in 40; the id is narrowed to int and passed that way as the
        // extra.
        id = (int) addCampaign("下月转盘", System.currentTimeMillis() + 86_400_000L * 30, System.currentTimeMillis() + 86_400_000L * 40)
                .getLongValue("activityId");
        // Opened directly with the id, without the Tools tab, since only this screen is under
        // test.
        ActivityDetailActivity detail = start(ActivityDetailActivity.class, new Intent().putExtra("activityId", id));
        pumpUntil(() -> "活动还未开始".equals(text(detail, R.id.tv_time)));
        assertEquals("分享抽奖", text(detail, R.id.tv_btn_share));
        // No plays are seeded for this campaign, so this count is 0.
        assertEquals("0", text(detail, R.id.tv_5));
        detail.findViewById(R.id.tv_btn_1).performClick();
        assertEquals("暂时无法编辑", toast());
        detail.findViewById(R.id.tv_btn_2).performClick();
        assertEquals("预览活动", toast());
    }

    /**
     * Seeds one participation row; callers hold backend.db. targetId mirrors userId, and the
     * account is "1360000" plus the id, e.g. 701 gives "1360000701".
     */
    private void play(long activity, long user, String name, long time, String prize) {
        JSONObject p = new JSONObject();
        p.put("activityId", activity);
        p.put("userId", user);
        p.put("targetId", user);
        p.put("userNickName", name);
        p.put("userAccount", "1360000" + user);
        p.put("createTime", time);
        p.put("prizeName", prize);
        backend.db.add(backend.db.plays, "participateId", p);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View tools(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Main3ToolsFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
