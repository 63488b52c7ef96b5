/*
 * Covers SearchActivity's article search: opening it from the home top_bar with the hot hint as
 * SearchContent, keyword results read through titles(), history and hot tags, and an empty box
 * searching the hint. It also checks that the soft keyboard's search action and a hardware Enter
 * each add exactly one to backend.db.searches. The helpers read tag texts from a flow layout, find
 * a tag by its text, send Enter down and up, and wait for the HTTP client to drain before reading
 * a count.
 */
package com.ixdenix.android.business.mvp.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.home.Main1Fragment;
import com.lzy.okgo.OkGo;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 18: top_bar opens SearchActivity with the hot hint; a keyword lists the matching articles, the history keeps it, an empty box searches the hint. */
public class SearchActivityTest extends JobTest {

    @Test
    public void keywordListsMatchesHistoryAndHintSearch() {
        for (String title : new String[]{"咖啡店开业指南", "咖啡拉花教程"}) {
            // Articles are added before login so the first search can find them.
            addArticle("13900000001", title, title, 1);
        }
        login();
        MainActivity main = start(MainActivity.class, null);
        Main1Fragment home = (Main1Fragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        TextView hint = home.getView().findViewById(R.id.evTv);
        pumpUntil(() -> {
            // The hint arrives after a delay, so each poll also moves the main looper's clock on
            // by 600 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return hint.getText().length() > 0;
        });
        assertEquals("营销", hint.getText().toString());
        home.getView().findViewById(R.id.top_bar).performClick();
        Intent intent = next(main);
        assertEquals("营销", intent.getStringExtra("SearchContent"));
        SearchActivity search = start(SearchActivity.class, intent);

        EditText et = search.findViewById(R.id.et);
        et.setText("咖啡");
        enter(et);
        pumpUntil(() -> titles(search).size() == 2);
        // The later-added article is expected first.
        assertEquals("[咖啡拉花教程, 咖啡店开业指南]", titles(search).toString());
        synchronized (backend.db) {
            assertEquals(Integer.valueOf(1), backend.db.searches.get("1:咖啡"));
        }

        // Clearing the box switches back to the recommend layout, whose history now holds 咖啡.
        et.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.recommend_layout).getVisibility());
        assertTrue(texts(search.findViewById(R.id.tag1)).contains("咖啡"));
        // Enter on an empty box copies the hint into it and searches that word.
        enter(et);
        assertEquals("营销", et.getText().toString());
        pumpUntil(() -> titles(search).equals(List.of("如何做好社群营销")));

        et.setText("");
        // The delete button clears the history, so its layout is hidden.
        search.findViewById(R.id.deleted).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.history_layout).getVisibility());
    }

    /** A hot tag searches its word, a word without matches shows the empty view, and a history tag searched again moves to the front. */
    @Test
    public void hotTagEmptyResultAndRepeatedHistory() {
        login();
        SearchActivity search = start(SearchActivity.class, new Intent()
                .putExtra(SearchActivity.Search_Flag, SearchActivity.Search_Article).putExtra("SearchContent", "营销"));
        ViewGroup hot = search.findViewById(R.id.tag_2);
        // Hot tags arrive from the backend, so the test pumps until all three are laid out.
        pumpUntil(() -> tags(hot).size() == 3);
        assertEquals(List.of("营销", "创业", "管理"), tags(hot));
        // Only the first hot tag is checked for its hot marker.
        assertEquals(View.VISIBLE, hot.getChildAt(0).findViewById(R.id.hot).getVisibility());
        // Clicking a hot tag puts its word in the box and searches it.
        tag(hot, "创业").performClick();
        EditText et = search.findViewById(R.id.et);
        assertEquals("创业", et.getText().toString());
        pumpUntil(() -> titles(search).contains("第一次创业要注意什么"));

        et.setText("火星来信");
        enter(et);
        View results = search.findViewById(R.id.results_layout);
        // A word with no matches shows the 暂无数据 view and no titles.
        pumpUntil(() -> withText(results, "暂无数据") != null);
        assertTrue(titles(search).isEmpty());

        et.setText("");
        ViewGroup history = search.findViewById(R.id.tag1);
        // History lists the newest search first.
        assertEquals(List.of("火星来信", "创业"), tags(history).subList(0, 2));
        tag(history, "创业").performClick();
        pumpUntil(() -> titles(search).contains("第一次创业要注意什么"));
        et.setText("");
        // Searching 创业 again moves it back to the front; the frequency check shows it is not
        // stored twice.
        assertEquals(List.of("创业", "火星来信"), tags(history).subList(0, 2));
        assertEquals(1, java.util.Collections.frequency(tags(history), "创业"));
        synchronized (backend.db) {
            assertEquals(Integer.valueOf(7), backend.db.searches.get("1:创业"));
        }
    }

    /** The soft keyboard's search key (it sends no key event) searches once, and so does a hardware Enter (key down and up). */
    @Test
    public void searchKeyAndEnterSearchOnce() {
        addArticle("13900000001", "咖啡店开业指南", "咖啡店开业指南", 1);
        login();
        SearchActivity search = start(SearchActivity.class, new Intent()
                .putExtra(SearchActivity.Search_Flag, SearchActivity.Search_Article).putExtra("SearchContent", "营销"));
        EditText et = search.findViewById(R.id.et);
        et.setText("咖啡");
        // onEditorAction sends only the IME action, with no key event at all.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pumpUntil(() -> titles(search).equals(List.of("咖啡店开业指南")));
        // One search action counts exactly one search.
        assertEquals(1, searchesWhenIdle("1:咖啡"));
        et.setText("咖啡");
        // enter() sends both key down and key up, and the count must rise by one, not two.
        enter(et);
        assertEquals(2, searchesWhenIdle("1:咖啡"));
    }

    /** How often the backend was asked for that search, once the app's calls are done. */
    private int searchesWhenIdle(String key) {
        // The app's requests go through OkGo's OkHttp client, so its dispatcher shows when they
        // are all done.
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        pumpUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Idling the main looper runs the callbacks the finished calls posted before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (backend.db) {
            // A key never searched reads as 0.
            return backend.db.searches.getOrDefault(key, 0);
        }
    }

    private static List<String> tags(ViewGroup flow) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Each tag's text is read from its R.id.tv child, in child order.
            out.add(((TextView) flow.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }
        return out;
    }

    private static View tag(ViewGroup flow, String text) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Returns the first child that holds a view with that text, or null if none does.
            if (withText(flow.getChildAt(i), text) != null) {
                return flow.getChildAt(i);
            }
        }
        return null;
    }

    private static void enter(EditText et) {
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static List<String> titles(SearchActivity search) {
        View results = search.findViewById(R.id.results_layout);
        // Only the first RecyclerView under the results layout is read.
        RecyclerView rv = find(results, RecyclerView.class);
        List<String> out = new ArrayList<>();
        // No list or no adapter yet gives an empty list, so callers can poll before results exist.
        if (rv == null || rv.getAdapter() == null) {
            return out;
        }
        // Laying the list out makes its rows exist as children.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv1);
            // Children without tv1, such as the empty view, are skipped, and only rows attached
            // after layout are read.
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }
}
