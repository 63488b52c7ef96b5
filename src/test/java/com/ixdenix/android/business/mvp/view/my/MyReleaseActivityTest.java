/*
 * Checks the 我的发布 screen against the in-process backend: the test seeds articles with different
 * statuses, opens the screen from the Me tab or directly, and reads the rows that the pager's
 * pages show. Each step waits with pumpUntil, because lists fill only after the backend answers.
 * Rows are deleted through the delete button inside each row's swipe menu, which is clicked
 * directly without a swipe. Small helpers find a page's RecyclerView, read row titles and status
 * labels, and locate the swipe menu.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.home.ArticleDetail2Activity;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Job 27: Me item_1 → 我的发布: the 审核被拒 filter lists only my rejected articles; deleting one removes it from the list and the backend. */
public class MyReleaseActivityTest extends JobTest {

    @Test
    public void filterByStatusAndDelete() {
        // Status 2 is the rejected state and status 0 is under review; only the rejected id is
        // kept, so the backend can be checked after the delete.
        long rejected = mine("我的被拒文章", 2);
        mine("我的审核中文章", 0);
        login();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        // The tab's fragment is added and inflated later, so the test waits until both the
        // fragment and its view exist before reaching into it.
        pumpUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab5") != null
                && main.getSupportFragmentManager().findFragmentByTag("tab5").getView() != null);
        main.getSupportFragmentManager().findFragmentByTag("tab5").getView().findViewById(R.id.item_1).performClick();
        // next returns the Intent that the click started; the screen is then started from that
        // Intent so it gets the same extras.
        Intent intent = next(main);
        assertEquals(MyReleaseActivity.class.getName(), intent.getComponent().getClassName());
        MyReleaseActivity release = start(MyReleaseActivity.class, intent);

        ViewPager pager = release.findViewById(R.id.vp);
        RecyclerView all = list(pager, 0);
        pumpUntil(() -> titles(all).size() == 4);
        // The four rows are the two articles added here, newest first, followed by two articles
        // the account already has in the backend.
        assertEquals(List.of("我的审核中文章", "我的被拒文章", "周末优惠活动", "本店新品上市"), titles(all));

        // rl_4 selects the 审核被拒 filter, which is page 1 of the ViewPager.
        release.findViewById(R.id.rl_4).performClick();
        RecyclerView refused = list(pager, 1);
        pumpUntil(() -> titles(refused).size() == 2);
        // Only the rejected articles remain: the one added by the test and the account's existing
        // rejected article.
        assertEquals(List.of("我的被拒文章", "周末优惠活动"), titles(refused));
        assertEquals(View.VISIBLE, release.findViewById(R.id.red_dot_4).getVisibility());

        // Row 1 of the full list is 我的被拒文章, and child 0 of its swipe menu is the delete button.
        menu(layout(all).getChildAt(1)).getChildAt(0).performClick();
        pumpUntil(() -> titles(all).size() == 3);
        assertEquals(List.of("我的审核中文章", "周末优惠活动", "本店新品上市"), titles(all));
        // The backend store is read while holding its lock, as every test here does for
        // backend.db.
        synchronized (backend.db) {
            assertFalse(backend.db.articles.containsKey(rejected));
        }
    }

    /** Each row's status label, a row opening its detail, and the 审核被拒 page's empty view once its last article is deleted. */
    @Test
    public void statusLabelsOpenDetailAndEmptyPage() {
        // Status 0 (under review) gives the 审核中 label; the id is compared later with the extra of
        // the detail Intent.
        long pending = mine("新写的文章", 0);
        login();
        MyReleaseActivity release = start(MyReleaseActivity.class, null);
        ViewPager pager = release.findViewById(R.id.vp);
        RecyclerView all = list(pager, 0);
        pumpUntil(() -> titles(all).size() == 3);
        assertEquals(List.of("新写的文章", "周末优惠活动", "本店新品上市"), titles(all));
        // The labels read, in order: pending, the existing rejected article, and an empty label
        // for the existing approved one.
        assertEquals(List.of("审核中", "审核被拒", ""), labels(all));
        // Drains every Intent the screen has started so far, so that the next call returns the
        // detail Intent.
        while (next(release) != null) { }
        row(all, "新写的文章").findViewById(R.id.item).performClick();
        Intent detail = next(release);
        assertEquals(ArticleDetail2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(pending, detail.getLongExtra("articleId", 0));

        release.findViewById(R.id.rl_4).performClick();
        RecyclerView refused = list(pager, 1);
        // This test added no rejected article, so the filter shows only the account's single
        // existing rejected one.
        pumpUntil(() -> titles(refused).size() == 1);
        menu(layout(refused).getChildAt(0)).getChildAt(0).performClick();
        // Deleting the last row leaves only the empty view, whose text 暂无数据 is searched for in the
        // laid-out list.
        pumpUntil(() -> withText(layout(refused), "暂无数据") != null);
        assertEquals(List.of("暂无数据"), texts(refused));
    }

    /** Rows bound again on a refresh show their own status (an approved one no label); a closed 我的发布 no longer listens for released articles. */
    @Test
    public void refreshedLabelsAndClosedScreen() {
        for (int i = 0; i < 5; i++) {
            // Articles 0 to 2 get status 0 (审核中) and articles 3 and 4 get status 1, which shows no
            // label, so a refresh has mixed rows to rebind.
            mine("文章" + i, i < 3 ? 0 : 1);
        }
        login();
        ActivityController<MyReleaseActivity> release = Robolectric.buildActivity(MyReleaseActivity.class).setup();
        RecyclerView all = list(release.get().findViewById(R.id.vp), 0);
        // Seven rows: the five just added and the account's two existing articles.
        pumpUntil(() -> titles(all).size() == 7);
        mine("新文章", 0);
        // Drags down from y 100 to y 600 on the list's parent, which triggers a refresh that picks
        // up 新文章.
        pull((View) all.getParent(), 100, 600);
        pumpUntil(() -> titles(all).size() == 8);
        // Newest first: 新文章, then 文章4 and 文章3 (status 1, empty label), then 文章2 down to 文章0, then
        // the existing rejected and approved articles.
        assertEquals(List.of("审核中", "", "", "审核中", "审核中", "审核中", "审核被拒", ""), labels(all));

        // While the screen is alive, exactly two receivers are registered for the Release_Success
        // action; after destroy there must be none.
        assertEquals(2, shadowOf(release.get().getApplication()).getReceiversForIntent(new Intent("Release_Success")).size());
        release.pause().stop().destroy();
        assertEquals(0, shadowOf(release.get().getApplication()).getReceiversForIntent(new Intent("Release_Success")).size());
    }

    /**
     * Reads tv3 from every attached row, so it assumes each child is an article row; titles must
     * have settled the list first.
     */
    private static List<String> labels(RecyclerView rv) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            labels.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv3)).getText().toString());
        }
        return labels;
    }

    private long mine(String title, int status) {
        // Adds the article under the logged-in account's phone number with fixed body text, and
        // returns the id the backend assigned.
        return addArticle("13800000000", title, "正文", status).getLongValue("articleId");
    }

    private static RecyclerView list(ViewPager pager, int page) {
        // Relies on getItem returning the page's live fragment, because its view must already
        // exist to find swrv.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.swrv);
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Before an adapter is set there are no rows to read, so the result is an empty list
        // instead of an error.
        if (rv.getAdapter() == null) {
            return out;
        }
        // Forces a layout so that rows bound since the last frame are attached as children before
        // they are read.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv);
            // Children without a tv view, such as the empty view, are skipped, so only article
            // rows count.
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    /** The row's swipe menu (the delete button sits in it, shown by a swipe). */
    private static ViewGroup menu(View v) {
        if (v instanceof SwipeMenuView && ((SwipeMenuView) v).getChildCount() > 0) {
            return (ViewGroup) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewGroup m = menu(((ViewGroup) v).getChildAt(i));
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }
}
