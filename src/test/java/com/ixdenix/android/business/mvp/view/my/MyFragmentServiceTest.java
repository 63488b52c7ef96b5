package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: customer service from the Me tab: the backend's service WeChat ID, dial, copy. */
public class MyFragmentServiceTest extends JobTest {

    @Test
    public void theDialogShowsTheServiceWeChatIdDialsAndCopiesIt() {
        login();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        main.getSupportFragmentManager().findFragmentByTag("tab5").getView().findViewById(R.id.item_5).performClick();
        pumpUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx) != null);
        Dialog service = ShadowDialog.getLatestDialog();
        assertEquals("ixdenix_service", text(service, R.id.tv_wx));
        assertEquals("添加客服微信，获取一对一营销指导", text(service, R.id.tv_content));
        assertEquals("哈喽 ~ 示范商户", text(service, R.id.title));

        service.findViewById(R.id.btn2).performClick();
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        service.findViewById(R.id.btn1).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ixdenix_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("您还没有安装微信", toast());
        assertFalse(service.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
