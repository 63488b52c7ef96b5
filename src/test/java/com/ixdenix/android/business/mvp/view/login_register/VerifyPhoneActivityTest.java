/*
 * Drives the SMS-code login end to end through the JobTest helpers start, next and pumpUntil, with
 * the fake backend supplying the code it sent. A seven-digit phone is refused on LoginActivity,
 * and a wrong code leaves no stored user. The right code for a new phone opens
 * SetBasicInfoActivity, finishes the login screen and stores a user whose id matches the backend
 * row. The seeded phone 13800000000 goes straight to MainActivity with its business name 示范商户.
 * openVerify is the shared path from the login screen to a VerifyPhoneActivity whose code has been
 * sent.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

/** Job 2: log in with an SMS code, from LoginActivity; a new phone goes to onboarding, a known one to MainActivity. */
public class VerifyPhoneActivityTest extends JobTest {

    @Test
    public void smsCodeLogsInNewPhoneToOnboardingAndSeedPhoneToMain() {
        String phone = "13712345678";
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.phone)).setText("1371234");
        login.findViewById(R.id.btn_next).performClick();
        // "1371234" has only seven digits, so the screen answers with a toast and opens nothing.
        pumpUntil(() -> "请输入正确的手机号码".equals(toast()));
        // A null next intent means the refused number never left the login screen.
        assertNull(next(login));

        VerifyPhoneActivity verify = openVerify(login, phone);
        // The code the backend issued to this phone is read back, so the test never needs to know
        // how codes are made.
        String code = backend.latestCode(phone);
        ((EditText) verify.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btn).performClick();
        pumpUntil(() -> String.valueOf(toast()).startsWith("验证码错误"));
        // After a wrong code, no user may be stored locally.
        assertNull(Util.getUserBean());

        ((EditText) verify.findViewById(R.id.et_code)).setText(code);
        verify.findViewById(R.id.btn).performClick();
        // The test waits for the started activity before reading it, because the login result
        // arrives asynchronously.
        pumpUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(SetBasicInfoActivity.class.getName(), next(verify).getComponent().getClassName());
        // A successful login also closes the LoginActivity that opened the verify screen.
        assertTrue(login.isFinishing());
        assertEquals(phone, Util.getUserBean().getUserAccount());
        // The backend's db is read only while holding its monitor, as the other reads in these
        // tests do.
        synchronized (backend.db) {
            assertEquals(Util.getUserId(), backend.db.userByPhone(phone).getIntValue("userId"));
        }

        LoginActivity again = start(LoginActivity.class, null);
        // 13800000000 is the seeded account, so the same flow must now skip onboarding.
        VerifyPhoneActivity seed = openVerify(again, "13800000000");
        ((EditText) seed.findViewById(R.id.et_code)).setText(backend.latestCode("13800000000"));
        seed.findViewById(R.id.btn).performClick();
        pumpUntil(() -> shadowOf(seed).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(seed).getComponent().getClassName());
        assertEquals("13800000000", Util.getUserBean().getUserAccount());
        assertEquals("示范商户", Util.getUserBean().getBusinessName());
    }

    /** Enters the phone on LoginActivity, follows 下一步 and waits until the screen has its code sent (the countdown runs). */
    private VerifyPhoneActivity openVerify(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.btn_next).performClick();
        // The intent that 下一步 started is checked and then used to start the screen by hand.
        Intent intent = next(login);
        assertEquals(VerifyPhoneActivity.class.getName(), intent.getComponent().getClassName());
        VerifyPhoneActivity verify = start(VerifyPhoneActivity.class, intent);
        // The getVerify label switches to text starting with 已发送 once the code request has gone
        // through.
        pumpUntil(() -> ((TextView) verify.findViewById(R.id.getVerify)).getText().toString().startsWith("已发送"));
        return verify;
    }
}
