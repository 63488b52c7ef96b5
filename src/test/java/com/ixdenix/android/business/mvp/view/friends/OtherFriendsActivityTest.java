/*
 * Checks the other-user page reached from a post's name, using posts seeded straight into the
 * backend under its lock before any screen starts. The first test follows the main-activity intent
 * to open the page, then checks whose posts appear and what the add-contact button puts on the
 * clipboard. The second opens the page directly for the account whose welcome post the first test
 * expects to be absent, and checks that it hides that button. The third checks that each share
 * path dismisses its loading dialog and ends with the expected toast.
 */
package com.ixdenix.android.business.mvp.view.friends;

import static com.ixdenix.android.business.mvp.view.friends.Main2FriendsFragmentTest.fragment;
import static com.ixdenix.android.business.mvp.view.friends.Main2FriendsFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.view.CommonPopWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 32: a name tap opens another user's page, which shows that author's posts and copies their WeChat ID. */
public class OtherFriendsActivityTest extends JobTest {

    @Test
    public void showsTheAuthorsPostsAndCopiesTheirWeChatId() {
        login();
        synchronized (backend.db) {
            long li = backend.db.userByPhone("13900000003").getLongValue("userId");
            // The posts are filed under the third topic key in the map's iteration order; the test
            // then expects to find them on the 干货 tab, at page index 2.
            long tips = new ArrayList<>(backend.db.topics.keySet()).get(2);
            for (String text : new String[]{"李四的第一条", "李四的第二条"}) {
                JSONObject p = new JSONObject();
                p.put("userId", li);
                p.put("contentText", text);
                // The image list is stored as a JSON string, so "[]" makes these text-only posts.
                p.put("imageUrls", "[]");
                p.put("categoryIds", new JSONArray(List.of(tips)));
                backend.db.add(backend.db.posts, "circleId", p);
            }
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_2).performClick();
        pumpUntil(() -> fragment(main, Main2FriendsFragment.class) != null);
        View tab = fragment(main, Main2FriendsFragment.class).getView();
        // The 干货 tab label is loaded asynchronously, so the test waits for it before tapping.
        pumpUntil(() -> texts(tab).contains("干货"));
        withText(tab, "干货").performClick();
        pumpUntil(() -> page(main, FindFriendsChildFragment.class, 2).contains("李四的第二条"));
        // The tap goes to the title view inside the row, not to the row itself.
        row(tab, "李四的第二条").findViewById(R.id.title).performClick();

        // Robolectric records a started activity without launching it, so the test takes the
        // recorded intent and starts the target itself.
        Intent intent = next(main);
        assertEquals(OtherFriendsActivity.class.getName(), intent.getComponent().getClassName());
        OtherFriendsActivity other = start(OtherFriendsActivity.class, intent);
        View screen = other.getWindow().getDecorView();
        pumpUntil(() -> texts(screen).contains("李四的第一条") && texts(screen).contains("李四的第二条"));
        // The page must show the author's name and an older post of theirs, and must not show the
        // official account's welcome post, which the second test finds on that account's page.
        assertTrue(texts(screen).contains("李四"));
        assertTrue(texts(screen).contains("分享一个提升复购的小技巧：会员日。"));
        assertFalse(texts(screen).contains("欢迎来到商家圈，分享你的经营心得。"));

        assertEquals(View.VISIBLE, other.findViewById(R.id.add_wx).getVisibility());
        other.findViewById(R.id.add_wx).performClick();
        ClipboardManager clipboard = (ClipboardManager) other.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is "wx" followed by the seeded user's phone number.
        assertEquals("wx13900000003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信号已复制成功\n您是否要跳转到微信？", shadowOf(ask).getMessage().toString());
        // The negative button leads to the not-installed toast, because the app is absent under
        // Robolectric.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> "您还没有安装微信".equals(toast()));
    }

    @Test
    public void anOfficialAccountOffersNoWeChat() {
        login();
        int official;
        synchronized (backend.db) {
            // The id is narrowed to int, so the extra is put as an int, as in the third test's
            // direct start.
            official = (int) backend.db.userByPhone("13900000001").getLongValue("userId");
        }
        OtherFriendsActivity other = start(OtherFriendsActivity.class,
                new Intent().putExtra("authorId", official).putExtra("authorType", 1));
        pumpUntil(() -> texts(other.getWindow().getDecorView()).contains("官方小助手")
                && texts(other.getWindow().getDecorView()).contains("欢迎来到商家圈，分享你的经营心得。"));
        assertEquals(View.GONE, other.findViewById(R.id.add_wx).getVisibility());
        // With authorType 1, the follow label reads 已关注 and the add-contact button is GONE.
        assertEquals("已关注", ((TextView) other.findViewById(R.id.btn_ll_tv)).getText().toString());
    }

    @Test
    public void aTextOnlyPostOrAFailedImageStillEndsTheShareLoading() {
        login();
        // This URL is never stored in the backend files, so loading it fails.
        String gone = "\"http://file-server.example:7010/files/gone.png\"";
        int li;
        synchronized (backend.db) {
            li = (int) backend.db.userByPhone("13900000003").getLongValue("userId");
            // Three posts cover the cases: no images, a single missing image, and one image
            // present beside one missing.
            String[][] posts = {{"只有文字", "[]"}, {"一张图没了", "[" + gone + "]"}, {"两张图缺一张", "[\"http://file-server.example:7010/files/p1.png\"," + gone + "]"}};
            for (String[] post : posts) {
                JSONObject p = new JSONObject();
                p.put("userId", li);
                p.put("contentText", post[0]);
                p.put("imageUrls", post[1]);
                p.put("categoryIds", new JSONArray());
                backend.db.add(backend.db.posts, "circleId", p);
            }
        }
        OtherFriendsActivity other = start(OtherFriendsActivity.class, new Intent().putExtra("authorId", li).putExtra("authorType", 2));
        View screen = other.getWindow().getDecorView();
        // The test waits for the last seeded post so that all three rows are on screen.
        pumpUntil(() -> texts(screen).contains("两张图缺一张"));
        // 朋友圈 opens WeChat for a post without images; a lost single image shares nothing; 微博 shares the images that came
        Object[][] shares = {{"只有文字", R.id.share_2, "您还没有安装微信"}, {"一张图没了", R.id.share_2, "内容已复制剪贴板"},
                {"两张图缺一张", R.id.share_4, "您还没有安装微博"}};
        for (Object[] share : shares) {
            row(screen, (String) share[0]).findViewById(R.id.ll_fenxiang).performClick();
            // The pop-up content is read from a static accessor, so it is the pop-up this row's
            // share tap just opened.
            CommonPopWindow.getmContentView().findViewById((int) share[1]).performClick();
            // The latest dialog right after the tap is the loading dialog; the toast is checked
            // only once it closes, because it comes after the share ends.
            Dialog loading = ShadowDialog.getLatestDialog();
            pumpUntil(() -> !loading.isShowing());
            assertEquals(share[2], toast());
        }
    }
}
