/*
 * Exercises the app's version check against a release record that the test writes into the
 * backend. From Settings, rl_7 reports the current version as latest, or shows an AlertDialog
 * whose positive button queues a DownloadManager request for the release's apk. At start,
 * MainActivity runs the same check after a delay; its dialog also offers muting, which stores the
 * release's code in shared prefs. Helpers publish the release and read the single queued download.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPStaticUtils;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;

/** Job 12: the version check in Settings and at start, with a release the test publishes in the backend. */
public class SettingActivityUpdateTest extends JobTest {

    @Test
    public void sameVersionIsLatestAndANewerOneIsQueuedForDownload() {
        login();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        // This test reaches the fragment's view right after the click, without waiting as the 我的发布
        // test does.
        main.getSupportFragmentManager().findFragmentByTag("tab5").getView().findViewById(R.id.iv_setting).performClick();
        SettingActivity settings = start(SettingActivity.class, next(main));

        settings.findViewById(R.id.rl_7).performClick();
        // Before any release is published the backend reports nothing newer, which shows as
        // 已经是最新版本.
        pumpUntil(() -> "已经是最新版本".equals(toast()));

        // Code 2 is newer than the installed build, so the next check offers version 1.1.0.
        publish("2", "1.1.0", "修复了若干问题");
        settings.findViewById(R.id.rl_7).performClick();
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        DownloadManager.Request request = onlyDownload(settings);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        // URL, title and description all come from the release record that publish wrote.
        assertEquals("http://file-server.example:7010/files/app-1.1.0.apk", shadow.getUri().toString());
        assertEquals("1.1.0", shadow.getTitle().toString());
        assertEquals("修复了若干问题", shadow.getDescription().toString());
    }

    @Test
    public void atStartANewerVersionIsOfferedAndCanBeMutedForThatVersion() {
        login();
        // The release exists before MainActivity starts, so the check at start finds code 3.
        publish("3", "1.2.0", "新的营销工具");
        MainActivity main = start(MainActivity.class, null);
        Dialog before = ShadowDialog.getLatestDialog();
        // The check at start runs only after a delay, so the looper is advanced 15 s before
        // waiting for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Any earlier dialog is excluded by comparing it with the one saved before, so only a
        // newly shown AlertDialog counts.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("不在提示", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("下一次在提示", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Muting stores the release's code 3, which marks that version as not to be offered again.
        pumpUntil(() -> "3".equals(SPStaticUtils.getString("no_hint_up_version")));
    }

    /** Publishes a release in the backend (only the backend's operators can). */
    private void publish(String code, String version, String description) {
        // Writes all four fields under the store's lock so a request never reads half a release;
        // apkUrl comes from the version, for example 1.1.0 gives app-1.1.0.apk.
        synchronized (backend.db) {
            backend.db.release.put("codeVersion", code);
            backend.db.release.put("version", version);
            backend.db.release.put("versionDescription", description);
            backend.db.release.put("apkUrl", "http://file-server.example:7010/files/app-" + version + ".apk");
        }
    }

    private static DownloadManager.Request onlyDownload(Context context) {
        ShadowDownloadManager manager = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits until exactly one request is queued, then looks for it among ids 0 to 2.
        pumpUntil(() -> manager.getRequestCount() == 1);
        for (long id = 0; id < 3; id++) {
            if (manager.getRequest(id) != null) {
                return manager.getRequest(id);
            }
        }
        // This assertion always fails, ending the test with the message when no queued request was
        // found.
        assertNotNull("no queued download", null);
        return null;
    }
}
