/*
 * Covers the public article reader: opening from the home feed, read counting, recommendations,
 * collecting, sharing, back handling and a removed article. Articles are seeded through the
 * article helper with a read count of seven per unit, so opening one can be checked as an
 * increment. Backend state is read under the db lock, except in open's wait. The reader starts
 * from an intent the test builds or takes from a tap. Pop-up, dialog and intent checks compare
 * state from before and after each tap.
 */
package com.ixdenix.android.business.mvp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.view.CommonPopWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 19-21 on ArticleDetailActivity: read an article (read count, recommendations), collect it, share it. */
public class ArticleDetailActivityTest extends JobTest {

    @Test
    public void readingCountsAndListsRecommendations() {
        long read = article("阅读测试文章", 1);
        article("推荐文章一", 1);
        long r2 = article("推荐文章二", 1);
        login();
        // A null intent has no articleId, so the screen finishes with a toast.
        assertTrue(start(ArticleDetailActivity.class, null).isFinishing());
        assertEquals("文章不存在", toast());
        MainActivity main = start(MainActivity.class, null);
        // The home fragment is found by its "tab0" tag, and its pager's first page holds the feed
        // list.
        Main1Fragment home = (Main1Fragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        ViewPager pager = home.getView().findViewById(R.id.rv);
        pumpUntil(() -> pager.getAdapter() != null);
        RecyclerView feed = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv);
        pumpUntil(() -> row(feed, "阅读测试文章") != null);
        row(feed, "阅读测试文章").performClick();
        Intent intent = next(main);
        assertEquals(read, intent.getLongExtra("articleId", 0));

        ArticleDetailActivity detail = start(ArticleDetailActivity.class, intent);
        TextView title = detail.findViewById(R.id.title);
        pumpUntil(() -> "阅读测试文章".equals(title.getText().toString()));
        synchronized (backend.db) {
            // The article was seeded with reads 1, so readNumber starts at 7; opening it must
            // raise it to 8.
            assertEquals(8, backend.db.articles.get(read).getIntValue("readNumber"));
        }
        WebView web = detail.findViewById(R.id.web_view);
        // The page-finished callback is fired by hand, then the main looper is idled for 1.5 s
        // before the recommendation list is read.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        RecyclerView more = detail.findViewById(R.id.rv);
        assertNotNull(row(more, "推荐文章一"));
        row(more, "推荐文章二").performClick();
        assertEquals(r2, next(detail).getLongExtra("articleId", 0));
    }

    @Test
    public void collectingTwoThenAgainRemovesOne() {
        long a = article("收藏文章甲", 0), b = article("收藏文章乙", 0);
        login();
        ArticleDetailActivity first = open(a), second = open(b);
        first.findViewById(R.id.ll_shoucang).performClick();
        second.findViewById(R.id.ll_shoucang).performClick();
        long me;
        synchronized (backend.db) {
            me = backend.db.userByPhone("13800000000").getLongValue("userId");
        }
        // Both screens must switch to the filled icon before the backend is checked.
        pumpUntil(() -> icon(first) == R.mipmap.shoucang_1 && icon(second) == R.mipmap.shoucang_1);
        // Collect entries are keyed "userId:1:articleId", and the expected order follows the
        // articles map's key order.
        assertEquals(List.of(a + "", b + ""), collected(me));

        // A second tap on the same article removes only that entry; the other screen's icon is
        // unchanged.
        second.findViewById(R.id.ll_shoucang).performClick();
        pumpUntil(() -> collected(me).size() == 1);
        assertEquals(List.of(a + ""), collected(me));
        pumpUntil(() -> icon(second) == R.mipmap.shoucang_0);
        assertEquals(R.mipmap.shoucang_1, icon(first));
    }

    @Test
    public void sharePopupPosterCancelledShareAndSavedImage() {
        long a = article("分享测试文章", 0);
        login();
        ArticleDetailActivity detail = open(a);
        detail.findViewById(R.id.ll_share).performClick();
        View poster = CommonPopWindow.getmContentView();
        assertEquals("分享测试文章", ((TextView) poster.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("示范商户", ((TextView) poster.findViewById(R.id.tv_name)).getText().toString());

        // The dialog count is taken first, so the wait below sees a new dialog appear and then
        // close.
        int dialogs = ShadowDialog.getShownDialogs().size();
        poster.findViewById(R.id.share_3).performClick();
        pumpUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing());
        synchronized (backend.db) {
            // This share_3 path leaves the article's share counter at 0.
            assertEquals(0, backend.db.articles.get(a).getIntValue("shareNumber"));
        }

        detail.findViewById(R.id.ll_share).performClick();
        CommonPopWindow.getmContentView().findViewById(R.id.share_7).performClick();
        assertEquals("保存成功", toast());
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Saving the poster inserts an image row through the content resolver; the test reads the
        // most recent insert.
        ContentValues row = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1).getContentValues();
        assertEquals("image/jpeg", row.getAsString("mime_type"));
    }

    private ArticleDetailActivity open(long id) {
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, new Intent().putExtra("articleId", id));
        // The shown title only has to start with the stored title. This wait reads backend.db
        // without its lock.
        pumpUntil(() -> ((TextView) detail.findViewById(R.id.title)).getText().toString().startsWith(backend.db.articles.get(id).getString("articleTitle")));
        return detail;
    }

    private static int icon(ArticleDetailActivity detail) {
        // The icon state is read as the resource id the drawable was created from.
        return shadowOf(((ImageView) detail.findViewById(R.id.iv_shoucang)).getDrawable()).getCreatedFromResId();
    }

    private List<String> collected(long me) {
        List<String> out = new ArrayList<>();
        synchronized (backend.db) {
            // Every article key is checked for a "userId:1:articleId" collect entry, so the list
            // order is the articles map's key order.
            for (long id : backend.db.articles.keySet()) {
                if (backend.db.collects.contains(me + ":1:" + id)) {
                    out.add(id + "");
                }
            }
        }
        return out;
    }

    /** Back on a page with history goes back in the page and keeps the screen; with none left it closes the screen. */
    @Test
    public void backKeyGoesBackInPageFirst() {
        long a = article("多页文章", 0);
        login();
        ArticleDetailActivity detail = open(a);
        WebView web = detail.findViewById(R.id.web_view);
        shadowOf(web).setCanGoBack(true);
        pressBack(detail);
        // With history, back calls goBack once and keeps the activity; with none, back finishes
        // it.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        shadowOf(web).setCanGoBack(false);
        pressBack(detail);
        assertTrue(detail.isFinishing());
    }

    /** An article gone from the backend since it was listed: the reader gets the backend's message, and no article is shown or counted; 收藏, 分享 and 更正 then do nothing. */
    @Test
    public void removedArticleShowsBackendMessage() {
        long gone = article("已删除的文章", 1);
        synchronized (backend.db) {
            backend.db.articles.remove(gone);
        }
        login();
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, new Intent().putExtra("articleId", gone));
        pumpUntil(() -> ("文章不存在 (not found): " + gone).equals(toast()));
        assertNotEquals("已删除的文章", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // After a failed load, no URL reaches the web view.
        assertEquals(null, shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        View popup = CommonPopWindow.getmContentView();
        // Earlier intents are drained, so the final null check covers only these three taps.
        while (next(detail) != null) { }
        detail.findViewById(R.id.ll_shoucang).performClick();
        detail.findViewById(R.id.ll_share).performClick();
        detail.findViewById(R.id.tv_btn).performClick();
        // The pop-up content is unchanged, so 分享 opened nothing.
        assertEquals(popup, CommonPopWindow.getmContentView());
        assertEquals(null, next(detail));
        assertFalse(detail.isFinishing());
    }

    /** An approved article in the 管理 channel (and 推荐), by the official helper. */
    private long article(String title, int reads) {
        synchronized (backend.db) {
            List<Long> ch = new ArrayList<>(backend.db.channels.keySet());
            JSONObject a = addArticle("13900000001", title, title, 1, ch.get(0), ch.get(2));
            // readNumber is seven times reads, so reads 1 gives 7 and reads 0 gives 0.
            a.put("readNumber", reads * 7);
            // The article's own id is appended to its URL.
            a.put("articleUrl", "http://file-server.example:7010/h5/article?articleId=" + a.get("articleId"));
            return a.getLongValue("articleId");
        }
    }

    /** The row showing that title, laid out in full. */
    private static View row(RecyclerView rv, String title) {
        if (rv.getAdapter() == null) {
            return null;
        }
        // The list is measured and laid out at 480×8000 so that all its rows exist as children
        // before they are searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // A row matches when its R.id.tv text equals the title exactly. With no match, or no
            // adapter yet, the result is null, so it can be polled.
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv);
            if (tv != null && title.equals(tv.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }
}
