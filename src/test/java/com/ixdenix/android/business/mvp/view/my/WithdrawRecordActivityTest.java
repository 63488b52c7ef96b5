/*
 * Checks the withdrawal history screen. The test writes withdrawal records straight into the
 * backend and reads each row's amount, state and remark, which depend on dealStatus. The first
 * test mixes a failed record, a pending record and the account's seeded successful one. The second
 * test starts from an empty store for the empty view, then adds eleven records to check that only
 * ten load at first and that pulling up loads the eleventh.
 */
package com.ixdenix.android.business.mvp.view.my;

import static com.alibaba.fastjson.JSON.parseObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

/** Job 59: the withdrawal history lists my withdrawals with their states. */
public class WithdrawRecordActivityTest extends JobTest {

    @Test
    public void listsWithdrawalsWithTheirStates() {
        login();
        long me = Util.getUserId();
        synchronized (backend.db) { // states only the backend's transfer sets
            // dealStatus 3 shows 提现失败 with the stored remark; dealStatus 1 shows 提现中 with a fixed
            // remark instead of the stored one.
            backend.db.add(backend.db.withdrawals, "withdrawalId", parseObject("{\"transferType\":1,\"amount\":12.5,\"dealStatus\":3,"
                    + "\"transferStatus\":0,\"remark\":\"账号有误\"}").fluentPut("userId", me));
            backend.db.add(backend.db.withdrawals, "withdrawalId", parseObject("{\"transferType\":2,\"amount\":8,\"dealStatus\":1,"
                    + "\"transferStatus\":0,\"remark\":\"处理中\"}").fluentPut("userId", me));
        }
        WithdrawActivity withdraw = start(WithdrawActivity.class, null);
        withdraw.findViewById(R.id.tv_btn_ji_lu).performClick();
        Intent intent = next(withdraw);
        assertEquals(WithdrawRecordActivity.class.getName(), intent.getComponent().getClassName());
        WithdrawRecordActivity screen = start(WithdrawRecordActivity.class, intent);

        RecyclerView rv = screen.findViewById(R.id.rv);
        // Three rows: the two added here and the account's seeded withdrawal of 30.
        pumpUntil(() -> rv.getChildCount() == 3);
        // Rows are newest first, so the last record added comes first.
        assertEquals("¥8.00 提现中 预计24小时后到账", row(rv, 0));
        assertEquals("¥12.50 提现失败 账号有误", row(rv, 1));
        assertEquals("¥30.00 提现成功 已到账", row(rv, 2));
    }

    private static String row(RecyclerView rv, int i) {
        View v = rv.getChildAt(i);
        // Joins the amount, state and remark of a row with single spaces for one comparison.
        return ((TextView) v.findViewById(R.id.tv_1)).getText() + " " + ((TextView) v.findViewById(R.id.tv_3)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_4)).getText();
    }

    /** No withdrawals: the empty view; more than a page: the next page is loaded on pulling up, and a transfer that came back shows as failed. */
    @Test
    public void emptyHistoryAndTheNextPage() {
        login();
        long me = Util.getUserId();
        synchronized (backend.db) {
            // Clears every withdrawal, including the seeded one, so the list starts empty.
            backend.db.withdrawals.clear();
        }
        WithdrawRecordActivity empty = start(WithdrawRecordActivity.class, null);
        RecyclerView none = empty.findViewById(R.id.rv);
        pumpUntil(() -> withText(none, "暂无数据") != null);

        synchronized (backend.db) { // the oldest was dealt with but its transfer came back
            // dealStatus 2 also shows 提现失败, with the remark 已退回.
            backend.db.add(backend.db.withdrawals, "withdrawalId", parseObject("{\"transferType\":1,\"amount\":1,\"dealStatus\":2,"
                    + "\"transferStatus\":0,\"remark\":\"已退回\"}").fluentPut("userId", me));
            for (int i = 2; i <= 11; i++) {
                // Ten more records with amounts 2 to 11, all pending, so eleven in all.
                backend.db.add(backend.db.withdrawals, "withdrawalId", parseObject("{\"transferType\":2,\"dealStatus\":1,\"transferStatus\":0}")
                        .fluentPut("userId", me).fluentPut("amount", i));
            }
        }
        WithdrawRecordActivity screen = start(WithdrawRecordActivity.class, null);
        RecyclerView rv = screen.findViewById(R.id.rv);
        // The first load holds ten items, from ¥11.00 down to ¥2.00, and the oldest, ¥1.00, is not
        // loaded.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 10 && withText(layout(rv), "¥11.00") != null);
        assertNull(withText(rv, "¥1.00"));
        // Dragging from y 600 up to y 200 on the list's parent asks for the next page.
        pull((View) rv.getParent(), 600, 200); // pull the list up
        pumpUntil(() -> rv.getAdapter().getItemCount() == 11);
        layout(rv);
        // After a layout the eleventh row, at index 10, is the oldest record, shown as failed with
        // its remark.
        assertEquals("¥1.00 提现失败 已退回", row(rv, 10));
    }
}
