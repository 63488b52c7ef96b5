/*
 * Covers password reset on ForGetPwdActivity, opened from AccountLoginActivity's forgetPwd link.
 * The first test submits before requesting a code and is refused. It then requests a code, reads
 * it with backend.latestCode and submits a new password. Afterwards the old password must be
 * rejected, while the new one logs in and is what backend.db holds. The second test checks that a
 * bad phone gets no code and that mismatched passwords stop the submit, leaving the stored
 * password at 123456.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

/** Job 5: reset a forgotten password, from AccountLoginActivity → ForGetPwdActivity. */
public class ForGetPwdActivityTest extends JobTest {

    @Test
    public void codeSetsNewPasswordWhichLogsInAndOldOneIsRefused() {
        String phone = "13900000003";
        AccountLoginActivity account = start(AccountLoginActivity.class, null);
        account.findViewById(R.id.forgetPwd).performClick();
        Intent intent = next(account);
        assertEquals(ForGetPwdActivity.class.getName(), intent.getComponent().getClassName());
        ForGetPwdActivity forget = start(ForGetPwdActivity.class, intent);

        ((EditText) forget.findViewById(R.id.username)).setText(phone);
        ((EditText) forget.findViewById(R.id.pwd)).setText("abc789");
        ((EditText) forget.findViewById(R.id.repwd)).setText("abc789");
        // Even with every other field filled, submitting before a code request is refused with
        // 请先获取验证码.
        forget.findViewById(R.id.btn).performClick();
        assertEquals("请先获取验证码", toast());

        forget.findViewById(R.id.getVerify).performClick();
        // The send button's text starts with 已发送 once the code request has returned, so waiting on
        // it ensures backend.latestCode has a code for this phone.
        pumpUntil(() -> ((TextView) forget.findViewById(R.id.getVerify)).getText().toString().startsWith("已发送"));
        ((EditText) forget.findViewById(R.id.verify)).setText(backend.latestCode(phone));
        forget.findViewById(R.id.btn).performClick();
        // A successful reset finishes the reset screen and shows 密码设置成功.
        pumpUntil(forget::isFinishing);
        assertEquals("密码设置成功", toast());

        ((EditText) account.findViewById(R.id.phone)).setText(phone);
        ((EditText) account.findViewById(R.id.password)).setText("123456");
        account.findViewById(R.id.btn_login).performClick();
        pumpUntil(() -> String.valueOf(toast()).startsWith("账号或密码错误"));
        assertNull(Util.getUserBean());

        // Logging in with the new password must store this phone as the current user, and the
        // backend row must hold abc789.
        login(phone, "abc789");
        assertEquals(phone, Util.getUserBean().getUserAccount());
        synchronized (backend.db) {
            assertEquals("abc789", backend.db.userByPhone(phone).getString("userPassword"));
        }
    }

    @Test
    public void badPhoneGetsNoCodeAndUnequalPasswordsAreNotSent() {
        ForGetPwdActivity forget = start(ForGetPwdActivity.class, null);
        ((EditText) forget.findViewById(R.id.username)).setText("1390000000");
        forget.findViewById(R.id.getVerify).performClick();
        assertEquals("请输入正确的手机号码", toast());

        ((EditText) forget.findViewById(R.id.username)).setText("13900000003");
        forget.findViewById(R.id.getVerify).performClick();
        // The test waits for both the stored code and the 获取成功 toast, so the code field holds a
        // real code. The submit below can then fail only on the password mismatch.
        pumpUntil(() -> backend.latestCode("13900000003") != null && "获取成功".equals(toast()));
        ((EditText) forget.findViewById(R.id.verify)).setText(backend.latestCode("13900000003"));
        ((EditText) forget.findViewById(R.id.pwd)).setText("abc789");
        ((EditText) forget.findViewById(R.id.repwd)).setText("abc788");
        forget.findViewById(R.id.btn).performClick();
        // abc789 and abc788 differ only in the last character, and the mismatch is still caught
        // locally. The screen stays open.
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(forget.isFinishing());
        synchronized (backend.db) {
            // The stored password is still 123456, which shows no reset request was sent.
            assertEquals("123456", backend.db.userByPhone("13900000003").getString("userPassword"));
        }
    }
}
