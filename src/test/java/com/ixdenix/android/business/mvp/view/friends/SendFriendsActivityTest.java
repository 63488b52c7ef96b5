/*
 * Drives the publish screen from the Circle tab's 我的 page and checks both the stored backend post
 * and the refreshed list. Images go in as a faked picker result carrying two file URIs. The files
 * are written from a fixed byte array, so the upload can be checked by its stored size. The tag
 * tests find each tag by its text and click the flow layout's direct child that holds it. The
 * second test seeds a fourth topic before starting, so the three-tag limit can be hit.
 */
package com.ixdenix.android.business.mvp.view.friends;

import static com.ixdenix.android.business.mvp.view.friends.Main2FriendsFragmentTest.fragment;
import static com.ixdenix.android.business.mvp.view.friends.Main2FriendsFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import example.backend.Db;

/** Job 29: publish a circle post with images and tags, and one with text only, from the Circle tab. */
public class SendFriendsActivityTest extends JobTest {
    /**
     * These fixed image bytes are written to both picked files, and their length is compared with
     * what the backend stored.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void publishesAPostWithImagesAndOneWithTextOnly() throws Exception {
        login();
        // Both permissions are granted up front, because the add-image tap below is expected to
        // start a GET_CONTENT intent at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_2).performClick();
        pumpUntil(() -> fragment(main, Main2FriendsFragment.class) != null);
        View tab = fragment(main, Main2FriendsFragment.class).getView();
        withText(tab, "我的").performClick();
        // An existing post must be listed before publishing, so the later check sees the list
        // actually refresh.
        pumpUntil(() -> page(main, MyFriendsFragment.class, 0).contains("周末活动开始报名啦！"));

        tab.findViewById(R.id.ll_send_friends).performClick();
        SendFriendsActivity send = start(SendFriendsActivity.class, next(main));
        pumpUntil(() -> texts(send.getWindow().getDecorView()).contains("好物"));
        ((EditText) send.findViewById(R.id.et_content)).setText("新品两张图");
        send.findViewById(R.id.send_friends).performClick();
        // Content with no tag is rejected at once with a toast and no pumping; the empty-content
        // case is checked separately below.
        assertEquals("请最少选择一个标签", toast());
        tag(send, "好物");
        tag(send, "干货");

        RecyclerView images = send.findViewById(R.id.rv);
        ((ViewGroup) images.getChildAt(images.getChildCount() - 1)).getChildAt(0).performClick();
        Intent pick = next(send);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A ClipData holding two URIs stands in for a multi-select pick, and its label is left
        // empty.
        ClipData clip = ClipData.newRawUri("", picture("a.png"));
        clip.addItem(new ClipData.Item(picture("b.png")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, picked);
        send.findViewById(R.id.send_friends).performClick();
        // The publish is treated as done once the screen is finishing.
        pumpUntil(send::isFinishing);
        JSONObject post = stored("新品两张图");
        assertEquals(2, post.getJSONArray("categoryIds").size());
        List<String> urls = com.alibaba.fastjson.JSON.parseArray(post.getString("imageUrls"), String.class);
        assertEquals(2, urls.size());
        synchronized (backend.db) {
            // Files are stored under the last path segment of their URL. For "…/files/x.png" the
            // key is "x.png", and its stored length must equal the source bytes.
            assertEquals(PNG.length, backend.db.files.get(urls.get(1).substring(urls.get(1).lastIndexOf('/') + 1)).length);
        }
        pumpUntil(() -> page(main, MyFriendsFragment.class, 0).contains("新品两张图"));

        tab.findViewById(R.id.ll_send_friends).performClick();
        SendFriendsActivity text = start(SendFriendsActivity.class, next(main));
        pumpUntil(() -> texts(text.getWindow().getDecorView()).contains("日常"));
        tag(text, "日常");
        text.findViewById(R.id.send_friends).performClick();
        // With a tag chosen but no content, the rejection message changes to the content prompt.
        assertEquals("请输入想要发布的内容", toast());
        ((EditText) text.findViewById(R.id.et_content)).setText("只有文字的动态");
        text.findViewById(R.id.send_friends).performClick();
        pumpUntil(text::isFinishing);
        // A post without images stores the string "[]", not null.
        assertEquals("[]", stored("只有文字的动态").getString("imageUrls"));
        pumpUntil(() -> page(main, MyFriendsFragment.class, 0).contains("只有文字的动态"));
        assertTrue(page(main, MyFriendsFragment.class, 0).contains("新品两张图"));
    }

    @Test
    public void atMostThreeTags() {
        login();
        synchronized (backend.db) {
            JSONObject topic = new JSONObject();
            topic.put("categoryName", "活动");
            backend.db.add(backend.db.topics, "categoryId", topic);
        }
        SendFriendsActivity send = start(SendFriendsActivity.class, null);
        pumpUntil(() -> texts(send.getWindow().getDecorView()).contains("活动"));
        tag(send, "日常");
        tag(send, "好物");
        tag(send, "干货");
        // A fourth tag is refused with a toast and left unchecked.
        tag(send, "活动");
        assertEquals("最多选择三个标签", toast());
        assertFalse(box(send, "活动").isChecked());
        // Unticking 好物 frees a slot, so 活动 is then accepted.
        tag(send, "好物");
        tag(send, "活动");
        assertTrue(box(send, "活动").isChecked());
        assertFalse(box(send, "好物").isChecked());
    }

    private static CheckBox box(Activity screen, String name) {
        // The view carrying the tag text is cast to CheckBox, so a tag's label view must be that
        // CheckBox.
        return (CheckBox) withText(screen.getWindow().getDecorView(), name);
    }

    private JSONObject stored(String text) {
        synchronized (backend.db) {
            List<JSONObject> l = Db.where(backend.db.posts, p -> text.equals(p.getString("contentText")));
            // Exactly one stored post must have that text, so a double publish fails here.
            assertEquals(1, l.size());
            return l.get(0);
        }
    }

    private static void tag(Activity screen, String name) {
        View v = withText(screen.getWindow().getDecorView(), name);
        // TagFlowLayout handles clicks on its direct children, so the click goes to the ancestor
        // of the label that sits directly in the layout.
        while (!(v.getParent() instanceof TagFlowLayout)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static Uri picture(String name) throws Exception {
        // The file is written to the app cache, and a file: URI is returned for the faked pick.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), PNG);
        return Uri.fromFile(f);
    }
}
