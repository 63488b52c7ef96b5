/*
 * Covers the launcher screen and the timer that records active time. The first test checks that
 * the launch intent targets FirstStartActivity and that its button opens a consent dialog whose
 * tv_2 leads to LoginActivity. Once consent is given and a user is logged in, a fresh launch goes
 * straight to MainActivity without showing another dialog. The second test lets MainActivity run
 * for simulated minutes and reads the activeSeconds the backend stored, before and after the
 * screen is destroyed.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.Dispatcher;

/** The start job: the launcher shows the consent dialog, agreeing leads to LoginActivity; once agreed, a stored user goes straight on. */
public class FirstStartActivityTest extends JobTest {

    @Test
    public void agreeingToConsentLeadsToLoginThenStraightToMain() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstStartActivity.class.getName(), launch.getComponent().getClassName());
        FirstStartActivity activity = start(FirstStartActivity.class, launch);

        activity.findViewById(R.id.btn).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        // tv_2 agrees to the consent, which starts LoginActivity and finishes the launcher. The
        // second launch below relies on that agreement having been kept.
        consent.findViewById(R.id.tv_2).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        login();
        // The count of shown dialogs is taken before the second launch, so the final assert proves
        // that launch opened none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        FirstStartActivity again = start(FirstStartActivity.class, launch);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void activeTimeIsSavedEachMinuteUntilTheMainScreenCloses() {
        login();
        // setup() takes MainActivity through create, start and resume, which starts the activity
        // timer.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        JSONObject me = backend.db.userByPhone("13800000000");
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Advancing the main looper 60 simulated seconds lets the timer tick. The wait then runs
        // until OkGo's dispatcher has no running or queued calls, so the save has reached the
        // backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        pumpUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // me is the live user object held in backend.db, so the value the save wrote is read
        // directly from it.
        long saved = me.getLongValue("activeSeconds");
        assertTrue(saved > 0);

        // After destroy, a further 120 simulated seconds must leave activeSeconds unchanged,
        // showing the timer stopped with the screen.
        main.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        pumpUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        assertEquals(saved, me.getLongValue("activeSeconds"));
    }
}
