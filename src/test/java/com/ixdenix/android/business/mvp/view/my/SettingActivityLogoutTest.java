/*
 * Follows logout from the Me tab through Settings. The 退出登录 row shows a PopupWindow asking 确定退出？.
 * The first button cancels and keeps the stored user. Opening the popup again and pressing the
 * second button clears the local user, starts LoginActivity with the Exit_Receiver action,
 * finishes both Settings and MainActivity, and records a logout time in the backend.
 */
package com.ixdenix.android.business.mvp.view.my;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.login_register.LoginActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 11: log out, from Me → 设置 → 退出登录 → 确定. */
public class SettingActivityLogoutTest extends JobTest {

    @Test
    public void confirmedLogoutForgetsUserAndOpensLogin() {
        login();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = start(SettingActivity.class, next(main));

        setting.findViewById(R.id.ll_7).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = pop.getContentView();
        assertEquals("确定退出？", ((TextView) view.findViewById(R.id.content)).getText().toString());
        // tv_btn_1 is the cancel button: the popup closes and the user is still logged in.
        view.findViewById(R.id.tv_btn_1).performClick();
        assertFalse(pop.isShowing());
        shadowOf(getMainLooper()).idle();
        assertEquals("13800000000", Util.getUserBean().getUserAccount());

        setting.findViewById(R.id.ll_7).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is fetched again because the second click shows a new PopupWindow.
        pop.getContentView().findViewById(R.id.tv_btn_2).performClick();
        // Clearing the user waits on the backend logout call, so the test pumps until the stored
        // user bean is gone.
        pumpUntil(() -> Util.getUserBean() == null);
        Intent intent = next(setting);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SettingActivity.Exit_Receiver, intent.getAction());
        assertTrue(setting.isFinishing());
        // MainActivity finishes too, which the Exit_Receiver action of the login Intent goes with.
        assertTrue(main.isFinishing());
        synchronized (backend.db) {
            assertTrue(backend.db.userByPhone("13800000000").getLongValue("logoutTime") > 0);
        }
    }
}
