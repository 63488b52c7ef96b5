/*
 * Checks two Settings rows. Glide's photo cache is filled with two files of known size before the
 * screen opens, so the size label can be compared before and after clearing. The notification row
 * rl_2 always opens the system's per-app notification settings. It shows the 通知已开启 toast only
 * while notifications are enabled, and the test checks this by turning them off in Robolectric's
 * NotificationManager.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Job 13: Settings clears the image cache (its shown size drops to 0) and opens the system's notification settings. */
public class SettingActivitySettingsTest extends JobTest {

    @Test
    public void clearingTheImageCacheShowsZeroAndTheNotificationRowOpensTheSystemSettings() throws IOException {
        // Resetting Glide first makes the cache directory and the size shown depend only on the
        // files written here.
        Glide.tearDown();
        Context app = RuntimeEnvironment.getApplication();
        File cache = Glide.getPhotoCacheDir(app);
        // The files hold 2048 and 1024 bytes, 3072 in all, which the label shows as 3.00KB.
        write(new File(cache, "cached_1.0"), 2048);
        write(new File(cache, "cached_2.0"), 1024);
        login();
        SettingActivity settings = start(SettingActivity.class, null);
        TextView size = settings.findViewById(R.id.tv_6);
        assertEquals("3.00KB", size.getText().toString());

        settings.findViewById(R.id.rl_6).performClick();
        assertEquals("已清除", toast());
        // Files are deleted in the background after the toast, so the test waits until the
        // directory is empty or gone.
        pumpUntil(() -> cache.listFiles() == null || cache.listFiles().length == 0);
        // The size label is refreshed later, so the looper runs for 500 ms before 0.00B is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("0.00B", size.getText().toString());

        settings.findViewById(R.id.rl_2).performClick();
        assertEquals("通知已开启", toast());
        Intent system = next(settings);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        // The Intent names this app's package so the system page opens for it.
        assertEquals(app.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        int toasts = ShadowToast.shownToastCount();
        settings.findViewById(R.id.rl_2).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next(settings).getAction());
        // With notifications off, the same click opens the settings but shows no new toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    private static void write(File file, int bytes) throws IOException {
        // Creates the cache directory if Glide has not yet, then writes the given number of zero
        // bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
