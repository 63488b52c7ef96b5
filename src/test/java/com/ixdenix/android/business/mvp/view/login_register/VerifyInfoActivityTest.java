/*
 * Covers the identity and licence verification screens: VerifyInfoActivity during onboarding, and
 * VerifyInfo2Activity reached from Me → 设置 → 账户信息. The tests cover an onboarding submit with three
 * uploaded images and a rejected user (userIdentification 3 with a reviewRemark) resubmitting.
 * They also cover onboarding's local checks and the read-only view of a verified user, each
 * checked against the backend.db user row. openFromAccount walks the tab, setting and account
 * screens to VerifyInfo2Activity. pick feeds a file to a screen's image picker and returns the
 * stored file key, which the URL assertions match.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.my.AccountActivity;
import com.ixdenix.android.business.mvp.view.my.SettingActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 7: real-name and licence verification, on onboarding's VerifyInfoActivity and on VerifyInfo2Activity (Me → 设置 → 账户信息). */
public class VerifyInfoActivityTest extends JobTest {

    @Before
    public void grantPicker() {
        // Camera and storage permissions are granted before each test, because pick relies on a
        // tap starting the picker intent at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void newUserSubmitsVerificationFromOnboarding() throws Exception {
        String phone = "13712345002";
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.btn_next).performClick();
        VerifyPhoneActivity code = start(VerifyPhoneActivity.class, next(login));
        pumpUntil(() -> ((TextView) code.findViewById(R.id.getVerify)).getText().toString().startsWith("已发送"));
        ((EditText) code.findViewById(R.id.et_code)).setText(backend.latestCode(phone));
        code.findViewById(R.id.btn).performClick();
        pumpUntil(() -> shadowOf(code).peekNextStartedActivity() != null);
        SetBasicInfoActivity basic = start(SetBasicInfoActivity.class, next(code));
        // jump skips the shop profile and goes straight to VerifyInfoActivity.
        basic.findViewById(R.id.jump).performClick();
        VerifyInfoActivity verify = start(VerifyInfoActivity.class, next(basic));

        // With an empty form, the name is the first check to fail.
        verify.findViewById(R.id.btn).performClick();
        assertEquals("请输入姓名", toast());
        ((EditText) verify.findViewById(R.id.name)).setText("王小二");
        ((EditText) verify.findViewById(R.id.idCard)).setText("110105198506150021");
        // pick is called for each image slot, and each call returns the stored key that the saved
        // URLs must end with.
        String front = pick(verify, R.id.sfz_0, "front.png"), back = pick(verify, R.id.sfz_1, "back.png"), licence = pick(verify, R.id.yyzz, "licence.png");
        verify.findViewById(R.id.btn).performClick();
        pumpUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(verify).getComponent().getClassName());
        // A successful submit opens MainActivity with the review toast and sets the row's
        // userIdentification to 1.
        assertEquals("资料提交，请等待审核", toast());
        synchronized (backend.db) {
            JSONObject user = backend.db.userByPhone(phone);
            assertEquals(1, user.getIntValue("userIdentification"));
            assertEquals("王小二", user.getString("name"));
            assertEquals("110105198506150021", user.getString("IDCard"));
            assertTrue(user.getString("IDCardFrontUrl").endsWith(front));
            assertTrue(user.getString("IDCardTailsUrl").endsWith(back));
            assertTrue(user.getString("businessLicenseUrl").endsWith(licence));
        }
    }

    @Test
    public void rejectedUserResubmitsFromAccountAndThenSeesReviewNotice() throws Exception {
        synchronized (backend.db) {
            // Before login, the seeded user is set to userIdentification 3 with a review remark.
            // The verification screen then opens with a notice whose tv_3 shows that remark.
            backend.db.userByPhone("13800000000").putAll(new JSONObject().fluentPut("userIdentification", 3).fluentPut("reviewRemark", "营业执照不清晰"));
        }
        login();
        VerifyInfo2Activity verify = openFromAccount();
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("营业执照不清晰", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_3)).getText().toString());
        // Closing the notice with iv_close lets the form be edited.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();

        ((EditText) verify.findViewById(R.id.name)).setText(" ");
        // A name of a single space counts as empty and gives 请输入姓名.
        verify.findViewById(R.id.btn).performClick();
        assertEquals("请输入姓名", toast());
        ((EditText) verify.findViewById(R.id.name)).setText("示范新");
        // Only the licence image is picked again before resubmitting.
        String licence = pick(verify, R.id.yyzz, "licence2.png");
        verify.findViewById(R.id.btn).performClick();
        // VerifyInfo2Activity finishes after a successful resubmit.
        pumpUntil(verify::isFinishing);
        synchronized (backend.db) {
            JSONObject user = backend.db.userByPhone("13800000000");
            assertEquals(1, user.getIntValue("userIdentification"));
            assertEquals("示范新", user.getString("name"));
            assertTrue(user.getString("businessLicenseUrl").endsWith(licence));
        }
        // The locally stored user bean is updated to 1 as well, not only the backend row.
        assertEquals(1, Util.getUserBean().getUserIdentification());

        VerifyInfo2Activity again = openFromAccount();
        // The wait also requires tv_1, because the latest dialog may be a different one until the
        // review notice is shown.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_1) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("审核中", ((TextView) notice.findViewById(R.id.tv_1)).getText().toString());
        assertFalse(again.findViewById(R.id.name).isEnabled());
    }

    @Test
    public void onboardingChecksIdNumberAndImagesBlocksBackAndMaySkip() {
        login();
        VerifyInfoActivity verify = start(VerifyInfoActivity.class, null);
        ((EditText) verify.findViewById(R.id.name)).setText("王小二");
        ((EditText) verify.findViewById(R.id.idCard)).setText("11010519850615002");
        // A 17-character ID number is refused. The 18-character one then passes, and the front
        // image is the next check.
        verify.findViewById(R.id.btn).performClick();
        assertEquals("请输入正确身份证号码", toast());
        ((EditText) verify.findViewById(R.id.idCard)).setText("110105198506150021");
        verify.findViewById(R.id.btn).performClick();
        assertEquals("请上传身份证正面", toast());
        // Back is ignored during onboarding.
        verify.onBackPressed();
        assertFalse(verify.isFinishing());

        // jump skips verification, opens MainActivity and finishes the screen.
        verify.findViewById(R.id.jump).performClick();
        assertEquals(MainActivity.class.getName(), next(verify).getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void verifiedUserSeesReadOnlyInfoAndLeavesWithoutSubmitting() {
        login();
        // The seeded user already reads userIdentification 2, as the final check confirms, so its
        // fields are filled in and disabled.
        VerifyInfo2Activity verify = start(VerifyInfo2Activity.class, null);
        EditText name = verify.findViewById(R.id.name);
        assertEquals("示范", name.getText().toString());
        assertEquals("440300199001011234", ((EditText) verify.findViewById(R.id.idCard)).getText().toString());
        assertFalse(name.isEnabled());
        assertFalse(verify.findViewById(R.id.sfz_0).isEnabled());
        // Here btn only finishes the screen. After idling, the row still reads 2, showing nothing
        // was submitted.
        verify.findViewById(R.id.btn).performClick();
        assertTrue(verify.isFinishing());
        shadowOf(getMainLooper()).idle();
        synchronized (backend.db) {
            assertEquals(2, backend.db.userByPhone("13800000000").getIntValue("userIdentification"));
        }
    }

    /** Me → 设置 → 账户信息 → 认证信息. */
    private VerifyInfo2Activity openFromAccount() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        // The looper is idled after switching to tab_5, so that tab's views, including iv_setting,
        // are in place before the click.
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.iv_setting).performClick();
        Intent intent = next(main);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity setting = start(SettingActivity.class, intent);
        setting.findViewById(R.id.rl_1).performClick();
        AccountActivity account = start(AccountActivity.class, next(setting));
        account.findViewById(R.id.rl_verify).performClick();
        return start(VerifyInfo2Activity.class, next(account));
    }

    /** Picks an image through the picker intent and waits for its upload; returns the stored file's name. */
    private String pick(Activity screen, int view, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Each file's content is its own name, so every picked file has distinct, known bytes.
        Files.write(file.toPath(), name.getBytes());
        screen.findViewById(view).performClick();
        // The picker intent must be the next started activity, and receiveResult answers it with
        // the file's URI as if the user had chosen it.
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        synchronized (backend.db) {
            // orElseThrow fails the test if no stored key ends with an underscore plus the picked
            // name.
            return backend.db.files.keySet().stream().filter(k -> k.endsWith("_" + name)).findFirst().orElseThrow();
        }
    }
}
