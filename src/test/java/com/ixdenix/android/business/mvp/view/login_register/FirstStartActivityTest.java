package com.ixdenix.android.business.mvp.view.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

        consent.findViewById(R.id.tv_2).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        login();
        int dialogs = ShadowDialog.getShownDialogs().size();
        FirstStartActivity again = start(FirstStartActivity.class, launch);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
