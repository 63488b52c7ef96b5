/*
 * Changes the bound phone from Me → 设置 → 账户信息, reusing openAccount from ModifyPwdActivityTest. An
 * unchanged number is refused without a code being sent. The code the backend sent to the new
 * number then saves it. The test checks that the same userId now sits under the new phone and that
 * the old phone finds no one, and it confirms that a fresh login with the new phone reaches the
 * same user.
 */
package com.ixdenix.android.business.mvp.view.my;

import static android.os.Looper.getMainLooper;
import static com.ixdenix.android.business.mvp.view.my.ModifyPwdActivityTest.openAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

/** Job 10: change my bound phone, from Me → 设置 → 账户信息 → ModifyPhoneActivity. */
public class ModifyPhoneActivityTest extends JobTest {

    @Test
    public void newPhoneIsSavedAndLogsIn() {
        String phone = "13712349999";
        login();
        int me = Util.getUserId();
        AccountActivity account = openAccount();
        // The phone is shown masked: the first three digits, four stars, then the last four.
        assertEquals("138****0000", ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());
        account.findViewById(R.id.rl_phone).performClick();
        Intent intent = next(account);
        assertEquals(ModifyPhoneActivity.class.getName(), intent.getComponent().getClassName());
        ModifyPhoneActivity modify = start(ModifyPhoneActivity.class, intent);

        ((EditText) modify.findViewById(R.id.oldPhone)).setText("13800000000");
        ((EditText) modify.findViewById(R.id.newPhone)).setText("13800000000");
        modify.findViewById(R.id.getVerify).performClick();
        // The same-number check runs at the click itself, so the toast is read without waiting.
        assertEquals("手机号相同", toast());
        // Idling the main looper lets any queued request run before the test checks that no code
        // was issued.
        shadowOf(getMainLooper()).idle();
        assertNull(backend.latestCode("13800000000"));

        ((EditText) modify.findViewById(R.id.newPhone)).setText(phone);
        modify.findViewById(R.id.getVerify).performClick();
        pumpUntil(() -> ((TextView) modify.findViewById(R.id.getVerify)).getText().toString().startsWith("已发送"));
        ((EditText) modify.findViewById(R.id.verify)).setText(backend.latestCode(phone));
        modify.findViewById(R.id.btn).performClick();
        // The screen finishes on success, and only then is the toast read.
        pumpUntil(modify::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(phone, Util.getUserBean().getUserAccount());
        synchronized (backend.db) {
            assertEquals(me, backend.db.userByPhone(phone).getIntValue("userId"));
            // The account moved rather than being copied, so the old phone no longer matches a
            // user.
            assertNull(backend.db.userByPhone("13800000000"));
        }
        // A new AccountActivity shows the new number masked as 137****9999.
        assertEquals("137****9999", ((TextView) start(AccountActivity.class, null).findViewById(R.id.tv_phone)).getText().toString());

        // Clearing the stored preferences drops the session, so the login that follows starts
        // fresh.
        SPStaticUtils.clear();
        login(phone, "123456");
        assertEquals(me, Util.getUserId());
        assertEquals(phone, Util.getUserBean().getUserAccount());
    }
}
