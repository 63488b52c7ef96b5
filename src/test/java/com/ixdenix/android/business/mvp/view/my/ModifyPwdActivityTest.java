/*
 * Changes the password from Me → 设置 → 账户信息 → ModifyPwdActivity. The code must be requested first,
 * and both password fields must match. The new password then logs in again after the stored
 * preferences are cleared, and the backend row holds it. openAccount walks from MainActivity
 * through SettingActivity to AccountActivity by following each started intent;
 * ModifyPhoneActivityTest reuses it.
 */
package com.ixdenix.android.business.mvp.view.my;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

/** Job 9: change my password, from Me → 设置 → 账户信息 → ModifyPwdActivity. */
public class ModifyPwdActivityTest extends JobTest {

    @Test
    public void codeAndRepeatedPasswordChangeItAndNewOneLogsIn() {
        login();
        AccountActivity account = openAccount();
        account.findViewById(R.id.rl_pwd).performClick();
        Intent intent = next(account);
        assertEquals(ModifyPwdActivity.class.getName(), intent.getComponent().getClassName());
        ModifyPwdActivity modify = start(ModifyPwdActivity.class, intent);
        // The current phone is shown unmasked in oldPhone.
        assertEquals("13800000000", ((TextView) modify.findViewById(R.id.oldPhone)).getText().toString());

        modify.findViewById(R.id.getVerify).performClick();
        pumpUntil(() -> ((TextView) modify.findViewById(R.id.getVerify)).getText().toString().startsWith("已发送"));
        ((EditText) modify.findViewById(R.id.verify)).setText(backend.latestCode("13800000000"));
        ((EditText) modify.findViewById(R.id.newPwd)).setText("newpass1");
        ((EditText) modify.findViewById(R.id.newPwd2)).setText("newpass2");
        modify.findViewById(R.id.btn).performClick();
        // The mismatch is found at the click, before any request. The screen stays open.
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(modify.isFinishing());

        ((EditText) modify.findViewById(R.id.newPwd2)).setText("newpass1");
        modify.findViewById(R.id.btn).performClick();
        pumpUntil(modify::isFinishing);
        assertEquals("修改成功", toast());

        SPStaticUtils.clear();
        login("13800000000", "newpass1");
        assertEquals("示范商户", Util.getUserBean().getBusinessName());
        synchronized (backend.db) {
            // The backend keeps the password exactly as it was typed.
            assertEquals("newpass1", backend.db.userByPhone("13800000000").getString("userPassword"));
        }
    }

    /**
     * Typing a code without requesting one is refused, and the backend issues nothing.
     */
    @Test
    public void saveBeforeAskingForCodeIsRefused() {
        login();
        // The screen is started directly. The refusal does not depend on how it was reached.
        ModifyPwdActivity modify = start(ModifyPwdActivity.class, null);
        ((EditText) modify.findViewById(R.id.verify)).setText("123456");
        ((EditText) modify.findViewById(R.id.newPwd)).setText("newpass1");
        ((EditText) modify.findViewById(R.id.newPwd2)).setText("newpass1");
        modify.findViewById(R.id.btn).performClick();
        assertEquals("请先获取验证码", toast());
        shadowOf(getMainLooper()).idle();
        assertNull(backend.latestCode("13800000000"));
        assertFalse(modify.isFinishing());
    }

    /** Me → 设置 → 账户信息. */
    static AccountActivity openAccount() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = start(SettingActivity.class, next(main));
        setting.findViewById(R.id.rl_1).performClick();
        return start(AccountActivity.class, next(setting));
    }
}
