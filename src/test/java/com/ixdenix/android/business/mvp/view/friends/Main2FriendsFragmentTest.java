/*
 * Covers the Circle tab: topic pages, the followed-users page and the user's own page, plus
 * liking, collecting, sharing, deleting and following. circle() logs in, records ids in fields,
 * seeds four posts and opens the tab; every test calls it first, because the fields are unset
 * until then. Views are found by text and by fragment type through fragment(), collect() and
 * page(), which walk the activity's fragments and their children. Backend reads go through db()
 * under the same lock the seeding uses.
 */
package com.ixdenix.android.business.mvp.view.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.view.CommonPopWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Supplier;

import java.util.ArrayList;
import java.util.List;

import example.backend.Db;

/** Jobs 28 (browse the circle), 30 (like, collect, share, delete a post) and 31 (follow from a post), from the Circle tab. */
public class Main2FriendsFragmentTest extends JobTest {
    /**
     * Filled by circle(); zero until it runs.
     */
    private long me, zhang, li, goods, tips;

    private MainActivity circle() {
        login();
        synchronized (backend.db) {
            me = backend.db.userByPhone("13800000000").getLongValue("userId");
            zhang = backend.db.userByPhone("13900000002").getLongValue("userId"); // followed by me in the seed
            li = backend.db.userByPhone("13900000003").getLongValue("userId");
            // Topic ids in the key order of the topics map; positions 1 and 2 are the topics shown
            // as the 好物 and 干货 tabs.
            List<Long> topics = new ArrayList<>(backend.db.topics.keySet());
            goods = topics.get(1);
            tips = topics.get(2);
            // The first post gets two image URLs, so the image share later sends two files.
            post(zhang, "张三的好物推荐", goods).put("imageUrls", "[\"http://file-server.example:7010/files/p1.png\",\"http://file-server.example:7010/files/p2.png\"]");
            post(li, "李四的干货分享", tips);
            // Two posts of my own, one per topic, for the 我的 page.
            post(me, "我的第一条动态", goods);
            post(me, "我的第二条动态", tips);
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_2).performClick();
        pumpUntil(() -> fragment(main, Main2FriendsFragment.class) != null);
        return main;
    }

    /**
     * Adds a post by the user under one topic with no images and returns the stored row, whose
     * circleId the backend assigns; callers hold the lock.
     */
    private JSONObject post(long user, String text, long topic) {
        JSONObject p = new JSONObject();
        p.put("userId", user);
        p.put("contentText", text);
        p.put("imageUrls", "[]");
        p.put("categoryIds", new JSONArray(List.of(topic)));
        return backend.db.add(backend.db.posts, "circleId", p);
    }

    @Test
    public void topicsFollowingAndMineListTheirOwnPosts() {
        MainActivity main = circle();
        View tab = fragment(main, Main2FriendsFragment.class).getView();
        // Topic tabs arrive from the backend, so the test waits for the label before clicking it.
        pumpUntil(() -> texts(tab).contains("好物"));
        click(tab, "好物");
        // Topic pages are indexed in tab order among the FindFriendsChildFragment instances that
        // have a view, so 好物 is page 1 and 干货 page 2.
        pumpUntil(() -> page(main, FindFriendsChildFragment.class, 1).contains("张三的好物推荐"));
        assertFalse(page(main, FindFriendsChildFragment.class, 1).contains("李四的干货分享"));
        click(tab, "干货");
        pumpUntil(() -> page(main, FindFriendsChildFragment.class, 2).contains("李四的干货分享"));
        assertFalse(page(main, FindFriendsChildFragment.class, 2).contains("张三的好物推荐"));

        click(tab, "关注");
        pumpUntil(() -> page(main, AttentionFriendsFragment.class, 0).contains("张三的好物推荐"));
        assertFalse(page(main, AttentionFriendsFragment.class, 0).contains("李四的干货分享"));
        assertFalse(page(main, AttentionFriendsFragment.class, 0).contains("我的第一条动态"));

        click(tab, "我的");
        pumpUntil(() -> page(main, MyFriendsFragment.class, 0).contains("我的第二条动态"));
        List<String> mine = page(main, MyFriendsFragment.class, 0);
        assertTrue(mine.contains("我的第一条动态"));
        assertFalse(mine.contains("张三的好物推荐"));
        assertFalse(mine.contains("李四的干货分享"));
    }

    @Test
    public void likeCollectShareAndDeleteAPost() throws Exception {
        MainActivity main = circle();
        View tab = fragment(main, Main2FriendsFragment.class).getView();
        pumpUntil(() -> texts(tab).contains("好物"));
        click(tab, "好物");
        pumpUntil(() -> page(main, FindFriendsChildFragment.class, 1).contains("张三的好物推荐"));
        View row = row(tab, "张三的好物推荐");
        long id;
        synchronized (backend.db) {
            id = Db.where(backend.db.posts, x -> "张三的好物推荐".equals(x.getString("contentText"))).get(0).getLongValue("circleId");
        }
        // Likes and collects are stored as strings of the form "<user>:2:<post id>".
        row.findViewById(R.id.ll_zan).performClick();
        pumpUntil(() -> "1".equals(((TextView) row.findViewById(R.id.tv_zan)).getText().toString()));
        assertTrue(db(() -> backend.db.likes.contains(me + ":2:" + id)));
        row.findViewById(R.id.ll_shoucang).performClick();
        pumpUntil(() -> "1".equals(((TextView) row.findViewById(R.id.tv_shoucang)).getText().toString()));
        assertTrue(db(() -> backend.db.collects.contains(me + ":2:" + id)));
        // Collect toggles: the first tap counts 1, and the second brings it back to 0 and removes
        // the entry.
        row.findViewById(R.id.ll_shoucang).performClick();
        pumpUntil(() -> "0".equals(((TextView) row.findViewById(R.id.tv_shoucang)).getText().toString()));
        assertFalse(db(() -> backend.db.collects.contains(me + ":2:" + id)));

        // Installing a package with this name makes the app treat the sharing app as present.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wechat);
        // Clears FileProvider's cached roots so the shared file URIs are built for this test's
        // files directory.
        clearFileProviderRoots();
        // Opening the share popup already copies the post text to the clipboard and shows a toast.
        row.findViewById(R.id.ll_fenxiang).performClick();
        assertEquals("内容已复制剪贴板", toast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("张三的好物推荐", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        while (next(main) != null) { // screens started earlier (login) are listed too
        }
        CommonPopWindow.getmContentView().findViewById(R.id.share_1).performClick();
        Intent[] shared = new Intent[1];
        // The share intent comes only after the images are downloaded, so the test waits for it;
        // the one-element array lets the lambda hand the intent out.
        pumpUntil(() -> (shared[0] = next(main)) != null);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", shared[0].getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared[0].getAction());
        // One stream per image URL of the post: two.
        assertEquals(2, shared[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Each share raises the post's shareNumber by one, here from 0 to 1.
        pumpUntil(() -> db(() -> backend.db.posts.get(id).getIntValue("shareNumber")) == 1);

        click(tab, "我的");
        pumpUntil(() -> page(main, MyFriendsFragment.class, 0).contains("我的第二条动态"));
        // On my own post this button opens a delete confirmation instead of following.
        row(tab, "我的第二条动态").findViewById(R.id.btn_ll).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The post disappears from the page, and the check below confirms the backend no longer
        // holds it.
        pumpUntil(() -> !page(main, MyFriendsFragment.class, 0).contains("我的第二条动态"));
        assertTrue(page(main, MyFriendsFragment.class, 0).contains("我的第一条动态"));
        synchronized (backend.db) {
            assertTrue(Db.where(backend.db.posts, x -> "我的第二条动态".equals(x.getString("contentText"))).isEmpty());
        }
    }

    @Test
    public void aFailedImageOrATextOnlyPostStillSharesAndEndsTheLoading() {
        MainActivity main = circle();
        long zhangs, lis;
        synchronized (backend.db) {
            JSONObject p = Db.where(backend.db.posts, x -> "张三的好物推荐".equals(x.getString("contentText"))).get(0);
            // One of the two URLs points to a file the server does not have, so one download
            // fails.
            p.put("imageUrls", "[\"http://file-server.example:7010/files/p1.png\",\"http://file-server.example:7010/files/gone.png\"]");
            zhangs = p.getLongValue("circleId");
            lis = Db.where(backend.db.posts, x -> "李四的干货分享".equals(x.getString("contentText"))).get(0).getLongValue("circleId");
        }
        View tab = fragment(main, Main2FriendsFragment.class).getView();
        pumpUntil(() -> texts(tab).contains("好物"));
        click(tab, "好物");
        pumpUntil(() -> page(main, FindFriendsChildFragment.class, 1).contains("张三的好物推荐"));
        row(tab, "张三的好物推荐").findViewById(R.id.ll_fenxiang).performClick();
        // share_3 targets an app that is not installed, and the test waits for the toast saying
        // so.
        CommonPopWindow.getmContentView().findViewById(R.id.share_3).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        pumpUntil(() -> "您还没有安装QQ".equals(toast()));
        // The loading dialog opened for the share is closed even though a download failed.
        assertFalse(loading.isShowing());
        // The share still counts.
        pumpUntil(() -> db(() -> backend.db.posts.get(zhangs).getIntValue("shareNumber")) == 1);

        // A text-only post goes through the share with no images; its toast and share count are
        // checked the same way.
        click(tab, "干货");
        pumpUntil(() -> page(main, FindFriendsChildFragment.class, 2).contains("李四的干货分享"));
        row(tab, "李四的干货分享").findViewById(R.id.ll_fenxiang).performClick();
        // No package was installed in this test, so this share reports the app as missing.
        CommonPopWindow.getmContentView().findViewById(R.id.share_1).performClick();
        assertFalse(loading.isShowing());
        assertEquals("您还没有安装微信", toast());
        pumpUntil(() -> db(() -> backend.db.posts.get(lis).getIntValue("shareNumber")) == 1);
    }

    @Test
    public void followFromAPostThenToggleOnTheAuthorsPage() {
        MainActivity main = circle();
        View tab = fragment(main, Main2FriendsFragment.class).getView();
        pumpUntil(() -> texts(tab).contains("干货"));
        click(tab, "干货");
        pumpUntil(() -> page(main, FindFriendsChildFragment.class, 2).contains("李四的干货分享"));
        View row = row(tab, "李四的干货分享");
        assertEquals("关注", ((TextView) row.findViewById(R.id.btn_ll_tv)).getText().toString());
        row.findViewById(R.id.btn_ll).performClick();
        pumpUntil(() -> "已关注".equals(toast()));
        assertEquals(1, db(() -> backend.db.followStatus(me, li)) & 1);

        // Tapping the post's title opens the author's page for that author's id.
        row(tab, "李四的干货分享").findViewById(R.id.title).performClick();
        Intent intent = next(main);
        assertEquals(OtherFriendsActivity.class.getName(), intent.getComponent().getClassName());
        OtherFriendsActivity other = start(OtherFriendsActivity.class, intent);
        TextView button = other.findViewById(R.id.btn_ll_tv);
        // The author's page loads the follow state from the backend, so it starts as followed.
        pumpUntil(() -> "已关注".equals(button.getText().toString()));
        other.findViewById(R.id.btn_ll).performClick();
        // Each tap toggles both the backend bit and the label: off, then on again.
        pumpUntil(() -> "关注".equals(button.getText().toString()));
        assertEquals(0, db(() -> backend.db.followStatus(me, li)) & 1);
        other.findViewById(R.id.btn_ll).performClick();
        pumpUntil(() -> "已关注".equals(button.getText().toString()));
        assertEquals(1, db(() -> backend.db.followStatus(me, li)) & 1);
    }

    /** Reads the backend's state under its lock. */
    private <T> T db(Supplier<T> read) {
        synchronized (backend.db) {
            return read.get();
        }
    }

    /** androidx's FileProvider keeps the roots of the first app it served; each test has its own files dir. */
    static void clearFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map of path strategies keyed by authority; it is
        // reached by reflection because FileProvider offers no public way to reset it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The fragment of that class among the activity's fragments and their children (index: which one of them). */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Searches depth-first over the activity's fragments; the first instance of the type that
        // has a view wins, and null means none is ready yet.
        List<Fragment> all = new ArrayList<>();
        collect(main.getSupportFragmentManager().getFragments(), all);
        for (Fragment f : all) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Adds each fragment and then its children; only added fragments are asked for their child
     * manager, which throws for a fragment that is not attached.
     */
    private static void collect(List<Fragment> in, List<Fragment> out) {
        for (Fragment f : in) {
            out.add(f);
            if (f.isAdded()) {
                collect(f.getChildFragmentManager().getFragments(), out);
            }
        }
    }

    /** The texts on the index-th page of that class that has a view (topic pages in tab order). */
    static List<String> page(MainActivity main, Class<? extends Fragment> type, int index) {
        // Keeps the instances of the type that have a view, in the order collect() finds them.
        List<Fragment> all = new ArrayList<>();
        collect(main.getSupportFragmentManager().getFragments(), all);
        all.removeIf(f -> !type.isInstance(f) || f.getView() == null);
        // An index past the end gives an empty list instead of throwing, so a pumpUntil on a page
        // not yet built keeps waiting.
        if (index >= all.size()) {
            return new ArrayList<>();
        }
        return texts(all.get(index).getView());
    }

    /**
     * Clicks the view under root whose text matches, as found by withText.
     */
    private static void click(View root, String text) {
        withText(root, text).performClick();
    }
}
