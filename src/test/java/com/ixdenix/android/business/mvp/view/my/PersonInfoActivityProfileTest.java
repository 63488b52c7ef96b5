/*
 * Walks the profile-edit flow from the Me tab header to PersonInfoActivity and back. A nickname of
 * only spaces is refused. A picked image file is fed back as the activity result and uploaded.
 * Saving the new nickname must then update shared prefs, the header TextView of MainActivity, and
 * the user record in the backend. The steps depend on order: the avatar upload must finish, which
 * the closing dialog shows, before the save is pressed.
 */
package com.ixdenix.android.business.mvp.view.my;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 8: edit my avatar and nickname, from the Me tab's header → PersonInfoActivity. */
public class PersonInfoActivityProfileTest extends JobTest {

    @Test
    public void newAvatarAndNicknameAreSavedAndShownInMeHeader() throws Exception {
        // Granting the permissions up front lets the avatar click go straight to the picker Intent
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        login();
        MainActivity main = start(MainActivity.class, null);
        // The header can only show the name after both stored info strings are present in
        // SPStaticUtils.
        pumpUntil(() -> !SPStaticUtils.getString("enterpriseInfo").isEmpty() && !SPStaticUtils.getString("individualInfo").isEmpty());
        main.findViewById(R.id.tab_5).performClick();
        shadowOf(getMainLooper()).idle();
        TextView header = main.findViewById(R.id.title);
        assertEquals("示范商户", header.getText().toString());
        header.performClick();
        Intent intent = next(main);
        assertEquals(PersonInfoActivity.class.getName(), intent.getComponent().getClassName());
        PersonInfoActivity info = start(PersonInfoActivity.class, intent);

        EditText name = info.findViewById(R.id.name);
        assertEquals("示范商户", name.getText().toString());
        // A name made only of spaces counts as empty, so saving is refused with the 请输入昵称 toast.
        name.setText("   ");
        info.findViewById(R.id.btn).performClick();
        assertEquals("请输入昵称", toast());

        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar_new.png");
        // Four arbitrary bytes are enough: only the uploaded file's name is checked later.
        Files.write(avatar.toPath(), new byte[]{1, 2, 3, 4});
        info.findViewById(R.id.iv_tou).performClick();
        // Answers the picker Intent that the avatar click started with RESULT_OK and the file's
        // Uri, as a gallery would.
        shadowOf(info).receiveResult(next(info), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));
        // The upload shows a dialog and closes it when done, so waiting for it to close orders the
        // upload before the save.
        pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        name.setText("老王的店");
        info.findViewById(R.id.btn).performClick();
        pumpUntil(() -> "老王的店".equals(Util.getUserName()));
        // The success toast and finish come after a short delay, so the looper is run 300 ms past
        // the saved name.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("修改成功", toast());
        assertTrue(info.isFinishing());
        // The header is the same TextView read before, so the new text shows that MainActivity
        // refreshed it while it stayed alive.
        assertEquals("老王的店", header.getText().toString());
        synchronized (backend.db) {
            JSONObject user = backend.db.userByPhone("13800000000");
            assertEquals("老王的店", user.getString("businessName"));
            // The backend stores the upload under a name that ends in _avatar_new.png, after a
            // prefix it adds itself.
            assertTrue(user.getString("userHeadPortraitURL").endsWith("_avatar_new.png"));
        }
        assertTrue(Util.getUserBean().getUserHeadPortraitURL().endsWith("_avatar_new.png"));
    }
}
