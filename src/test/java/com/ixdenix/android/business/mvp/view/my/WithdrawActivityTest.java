/*
 * Drives the withdrawal screen against the backend's income and withdrawal records. The balance
 * shown in tv_hitn is income less earlier withdrawals. The amount field rewrites what is typed,
 * capping it at the balance and limiting its format, and the submit button checks the amount,
 * account and name before it calls the backend. The backend recomputes the balance and may refuse,
 * and each new screen shows the lowered balance.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

import java.util.List;

import example.backend.Db;

/** Job 58: withdraw income; a missing name is refused, an amount above the balance is capped, a withdrawal lowers the balance. */
public class WithdrawActivityTest extends JobTest {

    @Test
    public void withdrawalIsCappedAtTheBalanceAndLowersIt() {
        login();
        long me = Util.getUserId();
        WithdrawActivity screen = start(WithdrawActivity.class, null);
        TextView hint = screen.findViewById(R.id.tv_hitn);
        pumpUntil(() -> hint.getText().toString().contains("¥"));
        assertEquals("可提现余额¥140.00 ,", hint.getText().toString()); // seed income 170 less 30 withdrawn

        EditText money = screen.findViewById(R.id.et_money);
        money.setText("500");
        // Typing more than the balance is replaced at once by the balance, written with two
        // decimals.
        assertEquals("140.00", money.getText().toString());
        ((EditText) screen.findViewById(R.id.et_account)).setText("alipay@test.example");
        screen.findViewById(R.id.tv_btn).performClick();
        // With an amount and account but no name, submitting is refused before any request is
        // sent.
        assertEquals("请填写姓名", toast());

        money.setText("40.5");
        ((EditText) screen.findViewById(R.id.et_name)).setText("测试人");
        screen.findViewById(R.id.tv_btn).performClick();
        pumpUntil(screen::isFinishing);
        assertEquals("提现申请已提交", toast());
        synchronized (backend.db) {
            List<JSONObject> mine = Db.where(backend.db.withdrawals, w -> w.getLongValue("userId") == me);
            // Two records: the seeded 30 and the new 40.5, with the newest at index 0.
            assertEquals(2, mine.size());
            assertEquals(40.5, mine.get(0).getDoubleValue("amount"), 0.001);
            assertEquals("测试人", mine.get(0).getString("userName"));
            assertEquals("alipay@test.example", mine.get(0).getString("account"));
        }

        WithdrawActivity again = start(WithdrawActivity.class, null);
        TextView hint2 = again.findViewById(R.id.tv_hitn);
        pumpUntil(() -> hint2.getText().toString().contains("¥"));
        // 140.00 less 40.50 leaves 99.50, read from the backend by a fresh screen.
        assertEquals("可提现余额¥99.50 ,", hint2.getText().toString());
        // performClick returns true, which shows a click listener is set on tv_btn_all; it fills
        // in the whole balance.
        assertTrue(again.findViewById(R.id.tv_btn_all).performClick());
        assertEquals("99.50", ((EditText) again.findViewById(R.id.et_money)).getText().toString());
    }

    /** The amount rules: empty fields refused, a lone dot taken as no amount yet, no leading 0 or dot, two decimals; a balance lowered behind the screen is refused by the backend; under 1 yuan nothing can be withdrawn. */
    @Test
    public void amountRulesAndRefusals() {
        login();
        long me = Util.getUserId();
        WithdrawActivity screen = start(WithdrawActivity.class, null);
        TextView hint = screen.findViewById(R.id.tv_hitn);
        pumpUntil(() -> hint.getText().toString().contains("¥"));
        screen.findViewById(R.id.tv_btn).performClick();
        // With every field empty, the amount is checked first.
        assertEquals("请输入正确的提现金额", toast());

        EditText money = screen.findViewById(R.id.et_money);
        money.append("1");
        money.append(".");
        // Deleting the 1 from 1. would leave a leading dot; the filter lets it stand as no amount
        // yet.
        money.getText().delete(0, 1); // a lone dot left is no amount yet
        assertEquals(".", money.getText().toString());
        money.setText("");
        for (String key : new String[]{"0", ".", "1", ".", "2", "3", "4"}) {
            // Traced per key: the leading 0 and the leading dot are dropped, then 1, dot, 2 and 3
            // give 1.23, and the 4 is dropped as a third decimal.
            money.append(key);
        }
        assertEquals("1.23", money.getText().toString());
        screen.findViewById(R.id.tv_btn).performClick();
        // The amount is valid, so the check reaching the account is what refuses the submit.
        assertEquals("请填写正确的账号", toast());

        ((EditText) screen.findViewById(R.id.et_account)).setText("alipay@test.example");
        ((EditText) screen.findViewById(R.id.et_name)).setText("测试人");
        synchronized (backend.db) { // the balance drops to 0.50 while the screen is open
            // The added record is stored already dealt with, so the balance drops to 0.50 while
            // the screen still shows 140.00.
            backend.db.add(backend.db.withdrawals, "withdrawalId", new JSONObject().fluentPut("userId", me).fluentPut("amount", 139.5)
                    .fluentPut("dealStatus", 1));
        }
        screen.findViewById(R.id.tv_btn).performClick();
        // The refusal comes from the backend after the call, so the test waits for its message.
        pumpUntil(() -> "余额不足 (insufficient balance)".equals(toast()));
        assertFalse(screen.isFinishing());
        synchronized (backend.db) {
            // Still only the seeded record and the one added here; the refused request stored
            // nothing.
            assertEquals(2, Db.where(backend.db.withdrawals, w -> w.getLongValue("userId") == me).size());
        }

        WithdrawActivity poor = start(WithdrawActivity.class, null);
        TextView hint2 = poor.findViewById(R.id.tv_hitn);
        pumpUntil(() -> hint2.getText().toString().contains("¥"));
        assertEquals("可提现余额¥0.50 ,", hint2.getText().toString());
        poor.findViewById(R.id.tv_btn_all).performClick();
        // A balance under 1 yuan cannot be filled in with the all button.
        assertEquals("最低提现金额大于1元", toast());
        EditText money2 = poor.findViewById(R.id.et_money);
        money2.append("5");
        assertEquals("余额不足", toast());
        // Typing 5 is over the 0.50 balance, so the key is removed and a toast explains why.
        assertEquals("", money2.getText().toString());
    }
}
