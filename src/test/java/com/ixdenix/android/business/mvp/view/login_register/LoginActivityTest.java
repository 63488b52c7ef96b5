/*
 * Covers WeChat sign-in and binding a phone. First it taps wx_btn with no sign-in result and
 * checks that nothing follows. It then calls login.authListener.onComplete directly with a WeChat
 * profile map, in place of the SDK. The flow goes from LoginActivity to BindPhoneActivity,
 * carrying a User with the WeChat name, then to VerifyPhoneActivity with flag 2 and finally to
 * MainActivity. The backend row for the bound phone must carry the unionid and name, and its
 * userId must match the id Util stores.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Job 4: WeChat login from LoginActivity (wx_btn), then binding a phone (BindPhoneActivity → VerifyPhoneActivity flag 2). */
public class LoginActivityTest extends JobTest {

    @Test
    public void cancelledSignInDoesNothingWeChatUserBindsPhoneAndOpensMain() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.wx_btn).performClick();
        // With no sign-in result delivered, idling leaves the latest dialog closed, no screen
        // started and no user stored.
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(login));
        assertNull(Util.getUserBean());

        // The SDK hands the screen's listener the WeChat profile.
        login.authListener.onComplete(SHARE_MEDIA.WEIXIN, 0, Map.of("openid", "o-test-1", "unionid", "u-test-1", "name", "微信老板",
                "iconurl", "http://wx.example/head.png", "gender", "男"));
        // The screen reacts to onComplete asynchronously, so the test waits until an activity has
        // been started.
        pumpUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = next(login);
        assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
        // The user extra is a serialized User built from the profile, and its business name is the
        // WeChat name.
        assertEquals("微信老板", ((User) intent.getSerializableExtra("user")).getBusinessName());
        BindPhoneActivity bind = start(BindPhoneActivity.class, intent);

        EditText phone = bind.findViewById(R.id.et_phone);
        // 23712340000 is refused locally with the phone-number toast, while 13712340000 is
        // accepted and moves on.
        phone.setText("23712340000");
        bind.findViewById(R.id.btn).performClick();
        assertEquals("请输入正确的手机号码", toast());
        phone.setText("13712340000");
        bind.findViewById(R.id.btn).performClick();
        pumpUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        intent = next(bind);
        // The verification screen must be opened with flag extra 2. A missing extra would read as
        // the default 0 and fail this check.
        assertEquals(2, intent.getIntExtra("flag", 0));
        VerifyPhoneActivity verify = start(VerifyPhoneActivity.class, intent);
        // The verification screen sends the code on its own, since the test never taps getVerify
        // and only waits for 已发送.
        pumpUntil(() -> ((TextView) verify.findViewById(R.id.getVerify)).getText().toString().startsWith("已发送"));

        ((EditText) verify.findViewById(R.id.et_code)).setText(backend.latestCode("13712340000"));
        verify.findViewById(R.id.btn).performClick();
        pumpUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(verify).getComponent().getClassName());
        // Finishing verification also finishes the original LoginActivity.
        assertTrue(login.isFinishing());
        assertEquals("13712340000", Util.getUserBean().getUserAccount());
        synchronized (backend.db) {
            JSONObject user = backend.db.userByPhone("13712340000");
            assertEquals("u-test-1", user.getString("unionid"));
            assertEquals("微信老板", user.getString("businessName"));
            // The id Util stores for the current user must be the backend row's userId, so the
            // session belongs to the bound account.
            assertEquals(Util.getUserId(), user.getIntValue("userId"));
        }
    }
}
