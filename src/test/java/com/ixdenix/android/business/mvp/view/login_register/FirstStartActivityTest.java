package com.ixdenix.android.business.mvp.view.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.ixdenix.android.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start job: the launcher shows the consent dialog, and agreeing leads to LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartActivityTest {

    @Test
    public void agreeingToConsentLeadsToLogin() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstStartActivity.class.getName(), launch.getComponent().getClassName());
        FirstStartActivity activity = Robolectric.buildActivity(FirstStartActivity.class, launch).setup().get();

        activity.findViewById(R.id.btn).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.tv_2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
