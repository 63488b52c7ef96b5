/*
 * Covers the shop-profile screen a new phone reaches after an SMS-code login: LoginActivity's
 * btn_next, then VerifyPhoneActivity with the code from backend.latestCode, then
 * SetBasicInfoActivity. The first test fills the three text fields, uploads a QR image through the
 * content picker and sets the location by sending the screen's Location broadcast in place of
 * LocationActivity, then saves. The backend row must then hold each field and the coordinates, and
 * a QR URL whose last path segment names a stored file with the same bytes. The second test checks
 * that back is ignored and the order of the validation toasts when the location or the QR image is
 * missing.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 6: a new user's shop profile (name, location, WeChat ID, QR image) on SetBasicInfoActivity, reached by an SMS-code login. */
public class SetBasicInfoActivityTest extends JobTest {

    @Test
    public void newUserSavesShopProfileAndGoesOnToVerification() throws Exception {
        String phone = "13712345001";
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screens start, so the image picker and location actions do not stop
        // at a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.btn_next).performClick();
        VerifyPhoneActivity verify = start(VerifyPhoneActivity.class, next(login));
        pumpUntil(() -> ((TextView) verify.findViewById(R.id.getVerify)).getText().toString().startsWith("已发送"));
        ((EditText) verify.findViewById(R.id.et_code)).setText(backend.latestCode(phone));
        verify.findViewById(R.id.btn).performClick();
        pumpUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        // A phone unknown to the backend goes on to SetBasicInfoActivity after verification
        // instead of MainActivity.
        SetBasicInfoActivity basic = start(SetBasicInfoActivity.class, next(verify));

        // With every field empty, the shop name is the first check to fail.
        basic.findViewById(R.id.btn).performClick();
        assertEquals("请输入正确的店铺名称", toast());

        ((EditText) basic.findViewById(R.id.et_1)).setText("老王烧烤");
        ((EditText) basic.findViewById(R.id.et_2)).setText("3号铺");
        ((EditText) basic.findViewById(R.id.et_3)).setText("laowang88");

        // The file's name matters: the backend stores uploads under a key ending in an underscore
        // plus the original name, which the wait below matches.
        File qr = new File(app.getCacheDir(), "wx_qr.png");
        Files.write(qr.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        basic.findViewById(R.id.up_img).performClick();
        Intent picker = next(basic);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult answers the picker intent as if the user had chosen the file, which starts
        // the upload.
        shadowOf(basic).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr)));
        pumpUntil(() -> {
            synchronized (backend.db) {
                return backend.db.files.keySet().stream().anyMatch(k -> k.endsWith("_wx_qr.png"));
            }
        });
        // Waiting for the latest dialog to stop showing lets the screen finish handling the upload
        // reply before the location is set.
        pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        basic.findViewById(R.id.getLocation).performClick();
        // getLocation only starts LocationActivity; the address itself arrives later by broadcast.
        assertEquals(LocationActivity.class.getName(), next(basic).getComponent().getClassName());
        // What LocationActivity hands back (no GPS here): its Location broadcast.
        app.sendBroadcast(new Intent(SetBasicInfoActivity.Location).putExtra("data", "广东省深圳市福田区华强北路")
                .putExtra("longitude", "114.08").putExtra("latitude", "22.55"));
        // The broadcast's data text becomes the getLocation label, and its longitude and latitude
        // are kept for the save.
        pumpUntil(() -> "广东省深圳市福田区华强北路".equals(((TextView) basic.findViewById(R.id.getLocation)).getText().toString()));

        basic.findViewById(R.id.btn).performClick();
        pumpUntil(() -> shadowOf(basic).peekNextStartedActivity() != null);
        // Saving a complete profile moves on to VerifyInfoActivity.
        assertEquals(VerifyInfoActivity.class.getName(), next(basic).getComponent().getClassName());
        synchronized (backend.db) {
            JSONObject user = backend.db.userByPhone(phone);
            assertEquals("老王烧烤", user.getString("businessName"));
            assertEquals("广东省深圳市福田区华强北路", user.getString("businessLocation"));
            assertEquals("3号铺", user.getString("businessDetailedLocation"));
            assertEquals("laowang88", user.getString("businessWeixin"));
            assertEquals("114.08", user.getString("businessLongitude"));
            assertEquals("22.55", user.getString("businessLatitude"));
            String url = user.getString("businessQRCodeUrl");
            // The db file key is the URL text after the last slash. For a URL ending in
            // /9_wx_qr.png the key is 9_wx_qr.png, and its stored bytes must equal the file
            // written earlier.
            assertArrayEquals(Files.readAllBytes(qr.toPath()), backend.db.files.get(url.substring(url.lastIndexOf('/') + 1)));
        }
    }

    @Test
    public void backIsBlockedAndLocationWithoutCoordinatesOrMissingQrCodeAreCaught() {
        Application app = RuntimeEnvironment.getApplication();
        SetBasicInfoActivity basic = start(SetBasicInfoActivity.class, null);
        // Back is swallowed on this screen: onBackPressed leaves it unfinished.
        basic.onBackPressed();
        assertFalse(basic.isFinishing());
        ((EditText) basic.findViewById(R.id.et_1)).setText("老王烧烤");
        ((EditText) basic.findViewById(R.id.et_2)).setText("3号铺");
        ((EditText) basic.findViewById(R.id.et_3)).setText("laowang88");
        // With the text fields filled but no location at all, the location toast comes first.
        basic.findViewById(R.id.btn).performClick();
        assertEquals("请选择正确的店铺位置", toast());

        // LocationActivity without a fix hands back the typed address only.
        app.sendBroadcast(new Intent(SetBasicInfoActivity.Location).putExtra("data", "华强北路"));
        // Idling delivers the broadcast. An address without longitude and latitude gives the
        // separate toast 请先定位店铺位置.
        shadowOf(getMainLooper()).idle();
        basic.findViewById(R.id.btn).performClick();
        assertEquals("请先定位店铺位置", toast());

        // The screen also listens for LocationSearchItemClick, which carries an address with
        // coordinates and replaces the label.
        app.sendBroadcast(new Intent("LocationSearchItemClick").putExtra("data", "华强北路1号").putExtra("longitude", "114.08").putExtra("latitude", "22.55"));
        shadowOf(getMainLooper()).idle();
        assertEquals("华强北路1号", ((TextView) basic.findViewById(R.id.getLocation)).getText().toString());
        basic.findViewById(R.id.btn).performClick();
        // With the location complete, the missing QR image is the remaining check, and no screen
        // is started.
        assertEquals("请上传微信的二维码", toast());
        assertNull(next(basic));
    }
}
