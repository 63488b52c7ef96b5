/*
 * Follows the Me tab's link to the user's own HomeFriendsActivity page after adding a follower and
 * two posts in the backend. It then checks the header counts, which items are shown and the share
 * poster. The poster's save button is checked through Robolectric's record of ContentResolver
 * inserts, which holds one entry for the saved image.
 */
package com.ixdenix.android.business.mvp.view.friends;

import static com.ixdenix.android.business.mvp.view.friends.Main2FriendsFragmentTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.my.MyFragment;
import com.ixdenix.android.business.view.CommonPopWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/** Job 33: my own page from the Me tab shows my counts, posts and articles; its poster carries my name and saves as a JPEG. */
public class HomeFriendsActivityTest extends JobTest {

    @Test
    public void showsMyCountsPostsAndArticlesAndSavesMyPoster() {
        login();
        synchronized (backend.db) {
            long me = backend.db.userByPhone("13800000000").getLongValue("userId");
            long wang = backend.db.userByPhone("13900000004").getLongValue("userId");
            // This follow entry, keyed by the other user's id and then mine, adds one to my fans
            // count.
            backend.db.follows.put(wang + ">" + me, System.currentTimeMillis());
            for (String text : new String[]{"我主页的第一条", "我主页的第二条"}) {
                JSONObject p = new JSONObject();
                p.put("userId", me);
                p.put("contentText", text);
                // imageUrls is stored as JSON array text, empty here.
                p.put("imageUrls", "[]");
                p.put("categoryIds", new com.alibaba.fastjson.JSONArray());
                backend.db.add(backend.db.posts, "circleId", p);
            }
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        // fragment() returns null until the Me tab's view exists.
        pumpUntil(() -> fragment(main, MyFragment.class) != null);
        fragment(main, MyFragment.class).getView().findViewById(R.id.tv_fang_wen_zhu_ye).performClick();
        Intent intent = next(main);
        assertEquals(HomeFriendsActivity.class.getName(), intent.getComponent().getClassName());
        HomeFriendsActivity home = start(HomeFriendsActivity.class, intent);
        View screen = home.getWindow().getDecorView();
        // Waits for both the second post and the fans count before asserting.
        pumpUntil(() -> texts(screen).contains("我主页的第二条") && texts(screen).contains("3 粉丝"));
        assertEquals("示范商户", ((TextView) home.findViewById(R.id.name)).getText().toString());
        assertEquals("2 关注", ((TextView) home.findViewById(R.id.tv_attention)).getText().toString());
        List<String> shown = texts(screen);
        assertTrue(shown.contains("我主页的第一条"));
        // The page shows my posts alongside my articles, and leaves out the two seeded texts
        // checked below.
        assertTrue(shown.contains("周末活动开始报名啦！"));
        assertTrue(shown.contains("本店新品上市"));
        assertFalse(shown.contains("今天店里到了一批新货。"));
        assertFalse(shown.contains("门店引流的五个方法"));

        home.findViewById(R.id.share).performClick();
        View poster = CommonPopWindow.getmContentView();
        assertEquals("我是 示范商户", ((TextView) poster.findViewById(R.id.tv_1)).getText().toString());
        // Waits until the poster image has been laid out before saving.
        pumpUntil(() -> poster.findViewById(R.id.share_img).getMeasuredWidth() > 0);
        poster.findViewById(R.id.share_5).performClick();
        assertEquals("保存成功", toast());
        ShadowContentResolver resolver = shadowOf(home.getContentResolver());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(1, inserts.size());
        // The save inserts into MediaStore's shared external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }
}
