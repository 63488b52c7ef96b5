/*
 * Follows notifications from the Me tab into MsgActivity and MsgListActivity, with notes inserted
 * straight into the backend's notes table. The first test checks the unread badge and counts, the
 * row order and texts, and that opening a list marks every note read and clears the Me badge. The
 * second test checks where a tap leads: a fans row opens MyFansActivity, a visitor's avatar opens
 * that user's home page, and a visitor row closes both message screens and shows tab4 in
 * MainActivity. Each screen is launched from the intent its predecessor fired, taken with next.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.friends.OtherFriendsActivity;
import com.ixdenix.android.business.mvp.view.msg.MsgActivity;
import com.ixdenix.android.business.mvp.view.msg.MsgListActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

import example.backend.Db;

/** Job 64: notifications from Me: MsgActivity's counts from the backend, a list with its rows, marked read, the Me badge cleared. */
public class MyFragmentNotificationsTest extends JobTest {

    @Test
    public void aListShowsItsRowsIsMarkedReadAndTheMeBadgeClears() {
        login();
        long me = Util.getUserId();
        synchronized (backend.db) {
            // The user's existing notes are removed first, so the expected count of 2 comes only
            // from the two notes added below.
            backend.db.notes.values().removeIf(n -> n.getLongValue("ownerId") == me);
            // Two type-3 notes of different kinds. The one added later (乙, kind 10) is expected as
            // the first row and as MsgActivity's latest content line.
            note(me, 3, "测试粉丝甲", 4);
            note(me, 3, "测试粉丝乙", 10);
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        View my = main.getSupportFragmentManager().findFragmentByTag("tab5").getView();
        TextView badge = my.findViewById(R.id.tv_msg_hint);
        // The badge must read "2", the number of unread notes just added.
        pumpUntil(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));

        my.findViewById(R.id.rl_msg).performClick();
        MsgActivity msg = start(MsgActivity.class, next(main));
        pumpUntil(() -> msg.findViewById(R.id.tv_red3).getVisibility() == View.VISIBLE);
        assertEquals("2", text(msg, R.id.tv_red3));
        // No type-1 notes exist here, so the tv_red counter for that list stays hidden.
        assertEquals(View.GONE, msg.findViewById(R.id.tv_red).getVisibility());
        assertEquals("测试粉丝乙 通过分享关注了你", text(msg, R.id.content3));

        msg.findViewById(R.id.rl_item_3).performClick();
        MsgListActivity list = start(MsgListActivity.class, next(msg));
        assertEquals("新粉丝", text(list, R.id.title));
        RecyclerView rv = list.findViewById(R.id.rv);
        // Both rows must be bound before row() reads them, because row() dereferences the view
        // holder without a null check.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals("测试粉丝乙", row(rv, 0, R.id.title1));
        assertEquals("通过：分享主页关注", row(rv, 0, R.id.content));
        assertEquals("测试粉丝甲", row(rv, 1, R.id.title1));
        assertEquals("通过：APP关注", row(rv, 1, R.id.content));
        // The row's unread marker is still visible on first display, even though the backend marks
        // the notes read below.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.readStatus).getVisibility());

        synchronized (backend.db) {
            // Opening the list has set readStatus to 1 on every note this user owns.
            assertTrue(Db.where(backend.db.notes, n -> n.getLongValue("ownerId") == me).stream().allMatch(n -> n.getIntValue("readStatus") == 1));
        }
        // The same badge view on the Me tab hides once nothing is unread.
        pumpUntil(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void tappingARowFollowsItsKind() {
        login();
        long me = Util.getUserId();
        long fan;
        synchronized (backend.db) {
            fan = backend.db.userByPhone("13900000002").getLongValue("userId");
            // The note's userId is set to the second user's id, so tapping its avatar must open
            // that user's page with authorId equal to fan.
            note(me, 1, "测试访客", 3).put("userId", fan);
        }
        MainActivity main = start(MainActivity.class, null);
        // MsgActivity is started directly, while MainActivity already exists as the screen that
        // tab4 is later checked on.
        MsgActivity msg = start(MsgActivity.class, null);
        msg.findViewById(R.id.rl_item_3).performClick();
        MsgListActivity fans = start(MsgListActivity.class, next(msg));
        RecyclerView fansRv = fans.findViewById(R.id.rv);
        pumpUntil(() -> fansRv.getAdapter().getItemCount() == 1 && fansRv.findViewHolderForAdapterPosition(0) != null);
        fansRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MyFansActivity.class.getName(), next(fans).getComponent().getClassName());

        msg.findViewById(R.id.rl_item_1).performClick();
        MsgListActivity visitors = start(MsgListActivity.class, next(msg));
        RecyclerView rv = visitors.findViewById(R.id.rv);
        // Two rows are expected although this test adds only one visitor note, so the other comes
        // from data the backend already holds.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("《测试文章》", row(rv, 0, R.id.content));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_tou).performClick();
        Intent home = next(visitors);
        assertEquals(OtherFriendsActivity.class.getName(), home.getComponent().getClassName());
        // getIntExtra returns an int, which is widened to long to compare with fan.
        assertEquals(fan, home.getIntExtra("authorId", 0));
        assertEquals(2, home.getIntExtra("authorType", 0));
        // After the avatar tap the row's unread marker hides, so the wait re-fetches the holder
        // until it is rebound.
        pumpUntil(() -> rv.findViewHolderForAdapterPosition(0) != null
                && rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.readStatus).getVisibility() != View.VISIBLE);

        // Tapping the row body finishes both message screens and makes MainActivity show its tab4
        // fragment.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(visitors.isFinishing());
        assertTrue(msg.isFinishing());
        pumpUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab4") != null
                && main.getSupportFragmentManager().findFragmentByTag("tab4").isVisible());
    }

    /** A notice from another user's action (a follow, a visit), set up in the backend. */
    private JSONObject note(long owner, int type, String name, int kind) {
        // userId defaults to 0. The title 测试文章 is what the visitor list shows as 《测试文章》.
        return backend.db.add(backend.db.notes, "notificationId", new JSONObject().fluentPut("ownerId", owner).fluentPut("type", type)
                .fluentPut("userId", 0).fluentPut("userName", name).fluentPut("notificationType", kind)
                .fluentPut("notificationTitle", "测试文章").fluentPut("readStatus", 0));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the holder at that position is bound, so callers wait for it with pumpUntil first.
     */
    private static String row(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
