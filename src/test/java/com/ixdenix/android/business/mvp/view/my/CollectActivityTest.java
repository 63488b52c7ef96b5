/*
 * Seeds backend.db with collection entries for the seeded user, two articles and one post, then
 * opens CollectActivity from the Me tab's item_4. The articles tab must list exactly the collected
 * articles. Un-collecting one through its confirm dialog removes it both from the list and from
 * db.collects. The posts tab (CollectFriendsFragment) is then read from its adapter's Friends
 * data. The id helper reads the first matching row, and page finds a fragment's view once it
 * exists.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixdenix.android.business.bean.Friends;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import example.backend.Db;

/** Job 36: my collections from the Me tab list the collected articles and posts; un-collecting an article removes it. */
public class CollectActivityTest extends JobTest {

    @Test
    public void listsCollectedArticlesAndPostsAndUncollectsOne() {
        login();
        long me, art1, art2;
        synchronized (backend.db) {
            // The ids are read under the db lock before the app is started, and the entries are
            // written in the same block.
            me = backend.db.userByPhone("13800000000").getLongValue("userId");
            art1 = id(Db.where(backend.db.articles, a -> "如何做好社群营销".equals(a.getString("articleTitle"))), "articleId");
            art2 = id(Db.where(backend.db.articles, a -> "小团队的管理之道".equals(a.getString("articleTitle"))), "articleId");
            long post = id(Db.where(backend.db.posts, p -> "今天店里到了一批新货。".equals(p.getString("contentText"))), "circleId");
            // Each entry is "user:type:id", type 1 for an article and 2 for a post. For example,
            // user 5 and article 12 give "5:1:12".
            backend.db.collects.add(me + ":1:" + art1);
            backend.db.collects.add(me + ":1:" + art2);
            backend.db.collects.add(me + ":2:" + post);
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        // The Me page is created asynchronously after the tab click, so the test waits for its
        // view.
        pumpUntil(() -> page(main, MyFragment.class) != null);
        page(main, MyFragment.class).findViewById(R.id.item_4).performClick();
        Intent intent = next(main);
        assertEquals(CollectActivity.class.getName(), intent.getComponent().getClassName());
        CollectActivity collect = start(CollectActivity.class, intent);

        View articles = collect.findViewById(R.id.rv);
        pumpUntil(() -> texts(articles).contains("如何做好社群营销") && texts(articles).contains("小团队的管理之道"));
        // An article that was never collected must not be listed.
        assertFalse(texts(articles).contains("门店引流的五个方法"));
        row(articles, "如何做好社群营销").findViewById(R.id.tv_del).performClick();
        // The delete button asks first. Only the positive button un-collects.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消收藏？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pumpUntil(() -> !texts(articles).contains("如何做好社群营销"));
        assertTrue(texts(articles).contains("小团队的管理之道"));
        synchronized (backend.db) {
            // The entry for the first article is gone from the db, while the second remains.
            assertFalse(backend.db.collects.contains(me + ":1:" + art1));
            assertTrue(backend.db.collects.contains(me + ":1:" + art2));
        }

        collect.findViewById(R.id.tv_tab_2).performClick();
        // The posts tab is read once its fragment has a view and a bound row shows the collected
        // post.
        pumpUntil(() -> page(collect, CollectFriendsFragment.class) != null
                && texts(page(collect, CollectFriendsFragment.class)).contains("今天店里到了一批新货。"));
        RecyclerView list = page(collect, CollectFriendsFragment.class).findViewById(R.id.rv);
        List<String> posts = new ArrayList<>();
        // The posts are read from the adapter data rather than from the views, so rows off screen
        // count too.
        for (Object f : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            posts.add(((Friends) f).getContentText());
        }
        // Two posts are listed: the one collected above and 欢迎来到商家圈，分享你的经营心得。
        assertEquals(2, posts.size());
        assertTrue(posts.contains("欢迎来到商家圈，分享你的经营心得。"));
    }

    /**
     * Takes the first row's value; an empty list throws.
     */
    private static long id(List<com.alibaba.fastjson.JSONObject> rows, String key) {
        return rows.get(0).getLongValue(key);
    }

    /**
     * Returns the view of the first fragment of that type whose view exists, else null. A null
     * return lets pumpUntil retry.
     */
    private static View page(androidx.fragment.app.FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
