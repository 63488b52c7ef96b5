/*
 * Tests the customer-service dialog that both the Me tab's item_5 and MainActivity's timed
 * auto-show open. The first test reads the service WeChat ID and texts from the backend, checks
 * the dial intent, checks the clipboard copy with its toast and dismissal, and checks that
 * reopening keeps the same number of marquee entries. The second advances the main looper to let
 * the dialog open by itself, then checks that the shown time is stored in shared preferences and
 * that a second start on the same day opens no new dialog.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.mvp.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 15: customer service from the Me tab: the backend's service WeChat ID, dial, copy; and the once-a-day dialog at start. */
public class MyFragmentServiceTest extends JobTest {

    @Test
    public void theDialogShowsTheServiceWeChatIdDialsAndCopiesIt() {
        login();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        // The latest dialog is recorded before the click, so the wait can tell a newly opened
        // dialog from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        main.getSupportFragmentManager().findFragmentByTag("tab5").getView().findViewById(R.id.item_5).performClick();
        pumpUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx) != null);
        Dialog service = ShadowDialog.getLatestDialog();
        assertEquals("ixdenix_service", text(service, R.id.tv_wx));
        assertEquals("添加客服微信，获取一对一营销指导", text(service, R.id.tv_content));
        assertEquals("哈喽 ~ 示范商户", text(service, R.id.title));
        // The marquee's child count is kept so the reopened dialog can be compared with it.
        int entries = ((ViewGroup) service.findViewById(R.id.marqueeView)).getChildCount();
        assertTrue(entries > 0);

        service.findViewById(R.id.btn2).performClick();
        // btn2 starts an ACTION_DIAL intent for tel:4000000000, taken from MainActivity's started
        // intents.
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // btn1 copies the ID to the clipboard, shows the "not installed" toast because the test
        // environment has no WeChat, and closes the dialog.
        service.findViewById(R.id.btn1).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ixdenix_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("您还没有安装微信", toast());
        assertFalse(service.isShowing());

        main.getSupportFragmentManager().findFragmentByTag("tab5").getView().findViewById(R.id.item_5).performClick();
        pumpUntil(() -> ShadowDialog.getLatestDialog() != service);
        // The reopened dialog has the same number of marquee entries as the first, so entries are
        // not added a second time.
        assertEquals(entries, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.marqueeView)).getChildCount());
    }

    @Test
    public void theDialogOpensByItselfOnceADay() {
        login();
        start(MainActivity.class, null);
        // The auto dialog needs the customer info loaded first, so the wait precedes advancing the
        // clock.
        pumpUntil(() -> !StringUtils.isEmpty(Constants.customerInfo));
        Dialog before = ShadowDialog.getLatestDialog();
        // idleFor moves the main looper's clock forward 60 seconds, which runs the delayed
        // auto-show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        pumpUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx) != null);
        Dialog auto = ShadowDialog.getLatestDialog();
        // Showing the dialog stores its time under ShowWxDialogTime, and that time is today.
        assertTrue(TimeUtils.isToday(SPStaticUtils.getLong(Constants.ShowWxDialogTime)));
        auto.findViewById(R.id.iv_close).performClick();
        assertFalse(auto.isShowing());

        start(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // On a second start the same day, 60 seconds pass with no new dialog, so the latest dialog
        // is still the one already closed.
        assertSame(auto, ShadowDialog.getLatestDialog());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
