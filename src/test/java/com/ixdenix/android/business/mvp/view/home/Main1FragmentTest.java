/*
 * Checks the Home fragment's channel pager against articles seeded into the backend. Each test
 * adds articles under backend.db's lock, logs in, starts MainActivity, takes the fragment
 * registered as "tab0", and then waits for the pager's adapter or the indicator to fill. list()
 * reaches a page's RecyclerView through the FragmentPagerAdapter. title() forces a fixed-size
 * layout so that view holders exist and can be read. Sort options in rv_title are tapped by child
 * index, with index 1 being the 最热 sort.
 */
package com.ixdenix.android.business.mvp.view.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 16: the Home tab lists the backend's channels, each with its own articles; 最热 puts the most-read first; load-more goes past 10. */
public class Main1FragmentTest extends JobTest {

    @Test
    public void feedByChannelSortAndLoadMore() {
        // Channel ids are taken in the map's key order; positions 0 and 2 are 推荐 and 管理, matching
        // the indicator order asserted below.
        long push, manage;
        synchronized (backend.db) {
            List<Long> ch = new ArrayList<>(backend.db.channels.keySet());
            push = ch.get(0);
            manage = ch.get(2);
            // Adds two 管理 articles with 900 and 3 reads, both also in 推荐, plus five 推荐-only
            // fillers. This gives 推荐 a second page: the first load stops at 10 rows and load-more
            // brings the list to 12.
            article("管理文章甲", 900, push, manage);
            article("管理文章乙", 3, push, manage);
            for (int i = 0; i < 5; i++) {
                article("推荐补充" + i, 0, push);
            }
        }
        login();
        MainActivity main = start(MainActivity.class, null);
        Main1Fragment home = (Main1Fragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        ViewPager pager = home.getView().findViewById(R.id.rv);
        pumpUntil(() -> pager.getAdapter() != null);
        assertEquals("[推荐, 营销, 管理, 创业]", texts(home.getView().findViewById(R.id.indicator)).toString());

        RecyclerView first = list(pager, 0);
        pumpUntil(() -> first.getAdapter().getItemCount() == 10);

        pager.setCurrentItem(2);
        RecyclerView managed = list(pager, 2);
        // 管理 lists three articles: the two added here and the existing 小团队的管理之道. In the default
        // order 管理文章乙 comes first and the existing article comes last.
        pumpUntil(() -> managed.getAdapter().getItemCount() == 3);
        assertEquals("管理文章乙", title(managed, 0));
        assertEquals("小团队的管理之道", title(managed, 2));

        RecyclerView sorts = home.getView().findViewById(R.id.rv_title);
        sorts.getChildAt(1).performClick();
        // With 最热 selected, 管理文章甲 (900 reads) moves to the top and 管理文章乙 (3 reads) drops to the
        // bottom.
        pumpUntil(() -> "管理文章甲".equals(title(managed, 0)));
        assertEquals("小团队的管理之道", title(managed, 1));
        assertEquals("管理文章乙", title(managed, 2));

        pager.setCurrentItem(0);
        // Back on 推荐, pulling up fetches the next page, which adds the two rows beyond the first
        // ten.
        pullUp(first);
        pumpUntil(() -> first.getAdapter().getItemCount() == 12);
    }

    /** A feed row names at most three of its channels; the search hint turns through the hot searches every 3 s and starts over. */
    @Test
    public void rowChannelsCappedAndHintRotates() {
        synchronized (backend.db) {
            List<Long> ch = new ArrayList<>(backend.db.channels.keySet());
            // One article in the first four channels, to show that the row's channel label stops
            // at three.
            article("四个频道的文章", 0, ch.get(0), ch.get(1), ch.get(2), ch.get(3));
        }
        login();
        MainActivity main = start(MainActivity.class, null);
        Main1Fragment home = (Main1Fragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        ViewPager pager = home.getView().findViewById(R.id.rv);
        pumpUntil(() -> pager.getAdapter() != null && withText(layout(list(pager, 0)), "四个频道的文章") != null);
        // tv2 joins the channel names with " | " and shows only the first three: 推荐, 营销 and 管理,
        // leaving out 创业.
        assertEquals("推荐 | 营销 | 管理", ((TextView) row(list(pager, 0), "四个频道的文章").findViewById(R.id.tv2)).getText().toString());
        TextView hint = home.getView().findViewById(R.id.evTv);
        // The hint is set by a timer, so each poll advances the main looper by 600 ms until the
        // first hint text appears.
        pumpUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return hint.getText().length() > 0;
        });
        List<String> shown = new ArrayList<>(List.of(hint.getText().toString()));
        // Three further steps of 3000 ms record three more hints. The expected 营销, 创业, 管理, 营销
        // shows three hot searches, with the fourth wrapping back to the first.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            shown.add(hint.getText().toString());
        }
        assertEquals(List.of("营销", "创业", "管理", "营销"), shown);
    }

    /** Channels edited while a later tab is open on 最热: the tabs start again at 推荐 on the first sort, and 最热 then reorders 推荐's list. */
    @Test
    public void sortAfterChannelEditFromLaterTab() {
        synchronized (backend.db) {
            // The first key is 推荐. 最热的文章 has 900 reads and 最新的文章 has none, so the default order
            // and 最热 put different articles on top.
            long push = backend.db.channels.keySet().iterator().next();
            article("最热的文章", 900, push);
            article("最新的文章", 0, push);
        }
        login();
        MainActivity main = start(MainActivity.class, null);
        Main1Fragment home = (Main1Fragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        View indicator = home.getView().findViewById(R.id.indicator);
        pumpUntil(() -> texts(indicator).size() == 4);
        ((ViewPager) home.getView().findViewById(R.id.rv)).setCurrentItem(3);
        RecyclerView sorts = home.getView().findViewById(R.id.rv_title);
        sorts.getChildAt(1).performClick();
        while (next(main) != null) { }
        home.getView().findViewById(R.id.tag_edit).performClick();
        View channels = start(EditTagActivity.class, next(main)).findViewById(R.id.channelView);
        withText(channels, "编辑").performClick();
        ((View) withText(channels, "创业").getParent()).performClick();
        withText(channels, "完成").performClick();
        pumpUntil(() -> texts(indicator).size() == 3);

        RecyclerView first = list(home.getView().findViewById(R.id.rv), 0);
        // After the rebuild, 推荐's list is back in its default order, with 最新的文章 on top.
        pumpUntil(() -> "最新的文章".equals(title(first, 0)));
        sorts.getChildAt(1).performClick();
        // Selecting 最热 now reorders 推荐's list and puts 最热的文章 first.
        pumpUntil(() -> "最热的文章".equals(title(first, 0)));
    }

    /**
     * Adds an article by a second seeded account, using the given string as both title and body,
     * in the given channels, and sets its readNumber.
     */
    private void article(String title, int reads, long... channels) {
        addArticle("13900000001", title, title, 1, channels).put("readNumber", reads);
    }

    private static RecyclerView list(ViewPager pager, int page) {
        // Relies on getItem returning the fragment the pager already holds, because the page
        // fragment's view must already exist for findViewById.
        Fragment f = (Fragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return f.getView().findViewById(R.id.rv);
    }

    private static String title(RecyclerView rv, int i) {
        // Measures and lays out the list at 480×8000 so the RecyclerView binds a holder for
        // position i. It returns null when no holder exists at that position, otherwise the text
        // of the row's tv.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        return h == null ? null : ((TextView) h.itemView.findViewById(R.id.tv)).getText().toString();
    }

    /** Drags the list's refresh layout up, as a finger pulling for more does. */
    private static void pullUp(RecyclerView rv) {
        // Lays the list out first so it has children, then drags its parent (the refresh layout)
        // upward from 600 to 200.
        title(rv, 0);
        pull((View) rv.getParent(), 600, 200);
    }
}
