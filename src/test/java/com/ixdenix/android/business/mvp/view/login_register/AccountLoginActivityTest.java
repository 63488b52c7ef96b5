/*
 * Covers password login on AccountLoginActivity, reached from LoginActivity's account_login
 * button. The first test sends a wrong and then a right password for the same phone. Only the
 * successful reply stores the user through Util, opens MainActivity and finishes LoginActivity as
 * well. The second test checks the local checks that answer with a toast before any request: a
 * malformed phone and a five-character password.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

/** Job 3: log in with phone and password, from LoginActivity → AccountLoginActivity. */
public class AccountLoginActivityTest extends JobTest {

    @Test
    public void wrongPasswordIsRefusedRightOneStoresUserAndOpensMain() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.account_login).performClick();
        Intent intent = next(login);
        assertEquals(AccountLoginActivity.class.getName(), intent.getComponent().getClassName());
        AccountLoginActivity account = start(AccountLoginActivity.class, intent);
        EditText phone = account.findViewById(R.id.phone);
        EditText password = account.findViewById(R.id.password);

        // 654321 differs from this phone's password in the backend, which the second attempt shows
        // is 123456.
        phone.setText("13900000002");
        password.setText("654321");
        account.findViewById(R.id.btn_login).performClick();
        // Login is a network call, so the test pumps until the error toast arrives. After it no
        // user is stored and no screen is started.
        pumpUntil(() -> String.valueOf(toast()).startsWith("账号或密码错误"));
        assertNull(Util.getUserBean());
        assertNull(next(account));

        password.setText("123456");
        account.findViewById(R.id.btn_login).performClick();
        pumpUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(account).getComponent().getClassName());
        assertEquals("13900000002", Util.getUserBean().getUserAccount());
        assertEquals("张三", Util.getUserBean().getBusinessName());
        // A successful login also finishes the LoginActivity that opened this screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void badPhoneAndShortPasswordAreCaughtBeforeAsking() {
        AccountLoginActivity account = start(AccountLoginActivity.class, null);
        ((EditText) account.findViewById(R.id.phone)).setText("2390000000");
        ((EditText) account.findViewById(R.id.password)).setText("123456");
        // The button stays enabled with a six-character password, so the bad phone is caught by
        // the click handler's check rather than by disabling the button.
        assertTrue(account.findViewById(R.id.btn_login).isEnabled());
        account.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号码", toast());

        ((EditText) account.findViewById(R.id.phone)).setText("13900000002");
        ((EditText) account.findViewById(R.id.password)).setText("12345");
        // Five characters disable the button, yet performClick still runs the handler, which shows
        // the short-password toast.
        assertFalse(account.findViewById(R.id.btn_login).isEnabled());
        account.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入至少6位密码", toast());
        // Draining the main looper confirms no pending work stores a user after the refused
        // attempts.
        shadowOf(getMainLooper()).idle();
        assertNull(Util.getUserBean());
    }
}
