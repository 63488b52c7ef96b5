/*
 * Checks the referral posters reached from the Me tab. The backend's poster addresses are put on
 * every item, and the two tui rows must pass the matching address and a flag to
 * PopularizeActivity. Saving the loaded poster must add one JPEG to MediaStore.
 */
package com.ixdenix.android.business.mvp.view.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/** Job 55: the Me tab's referral posters: ll_tui_1 / ll_tui_2 open PopularizeActivity with the backend's poster; 保存海报 stores a JPEG. */
public class PopularizeActivityTest extends JobTest {
    /**
     * The two poster addresses that every backend item carries in this test; they are compared as
     * plain strings.
     */
    private static final String VIP_POSTER = "http://file-server.example:7010/files/poster.png", PIONEER_POSTER = "http://file-server.example:7010/files/qr.png";

    @Test
    public void postersFromTheBackendAreShownAndSaved() {
        login();
        synchronized (backend.db) { // the posters the backend hands out with the prices
            // Both image fields are set on every item, so whichever item the Me tab reads carries
            // both posters.
            backend.db.items.values().forEach(i -> {
                i.put("vip_image", VIP_POSTER);
                i.put("pioneer_image", PIONEER_POSTER);
            });
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        View my = main.getSupportFragmentManager().findFragmentByTag("tab5").getView();
        my.findViewById(R.id.ll_tui_1).performClick(); // before the prices have come
        // Before the prices have loaded, the tap only shows this toast.
        assertEquals("获取会员信息失败,请下拉刷新后重试!", toast());
        pumpUntil(() -> ((TextView) my.findViewById(R.id.ll_item_2_tv)).getText().toString().contains("元"));

        my.findViewById(R.id.ll_tui_2).performClick();
        Intent pioneer = next(main);
        assertEquals(PopularizeActivity.class.getName(), pioneer.getComponent().getClassName());
        // ll_tui_2 sends flag 2 with pioneer_image, and ll_tui_1 sends flag 1 with vip_image.
        assertEquals(2, pioneer.getIntExtra("flag", 0));
        assertEquals(PIONEER_POSTER, pioneer.getStringExtra("imgUrl"));
        my.findViewById(R.id.ll_tui_1).performClick();
        Intent vip = next(main);
        assertEquals(1, vip.getIntExtra("flag", 0));
        assertEquals(VIP_POSTER, vip.getStringExtra("imgUrl"));

        PopularizeActivity screen = start(PopularizeActivity.class, vip);
        ImageView iv = screen.findViewById(R.id.iv);
        // Saving is tried only after the image view has a drawable, so there is a bitmap to store.
        pumpUntil(() -> iv.getDrawable() != null);
        screen.findViewById(R.id.tv_btn).performClick();
        assertEquals("保存成功", toast());
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // Exactly one insert, into external images, with a JPEG MIME type and a .jpg display name.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".jpg"));
    }
}
