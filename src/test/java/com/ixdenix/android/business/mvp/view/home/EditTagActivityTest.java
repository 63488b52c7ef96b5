/*
 * Drives the Home tab's channel editor end to end against the backend that JobTest provides. Each
 * test logs in, starts MainActivity, takes the Home fragment registered as "tab0", taps tag_edit
 * and starts EditTagActivity from the intent that tap launched. The first test edits the channels,
 * then checks both the stored channelIds and the rebuilt tab indicator. The second shows that 编辑
 * followed by 完成, with nothing changed, sends no request and leaves the editor open. Every read of
 * backend.db is done inside a block synchronized on it.
 */
package com.ixdenix.android.business.mvp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 17: tag_edit opens EditTagActivity; removing 营销 and adding 生活, then 完成, saves my channels and rebuilds the Home tabs. */
public class EditTagActivityTest extends JobTest {

    @Test
    public void removeAndAddChannelSavesAndRebuildsTabs() {
        login();
        MainActivity main = start(MainActivity.class, null);
        Main1Fragment home = (Main1Fragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        View indicator = home.getView().findViewById(R.id.indicator);
        // Waits until the indicator holds all four channels, so the editor opens on a fully loaded
        // list.
        pumpUntil(() -> texts(indicator).size() == 4);

        home.getView().findViewById(R.id.tag_edit).performClick();
        Intent intent = next(main);
        assertEquals(EditTagActivity.class.getName(), intent.getComponent().getClassName());
        EditTagActivity edit = start(EditTagActivity.class, intent);
        View channels = edit.findViewById(R.id.channelView);

        // After 编辑 the channel view is in edit mode: tapping one of my channels removes it and
        // tapping one under 更多标签 adds it, while tapping 推荐 leaves it in place.
        byText(channels, "编辑").performClick();
        byText(channels, "推荐").performClick(); // the fixed channel stays
        byText(channels, "营销").performClick();
        byText(channels, "生活").performClick();
        // Rendered order after the edits: the 我的标签 header and the 完成 button, then my channels 推荐,
        // 管理, 创业, 生活 (营销 removed, 生活 appended), then the 更多标签 section, which now holds 营销.
        assertEquals("[我的标签, 完成, 推荐, 管理, 创业, 生活, 更多标签, 营销]", texts(channels).toString());
        byText(channels, "完成").performClick();

        // The database is read only once the editor is finishing, which this test takes to mean
        // the save is complete.
        pumpUntil(edit::isFinishing);
        synchronized (backend.db) {
            List<String> names = new ArrayList<>();
            // channelIds is stored as one comma-separated string of ids; each id is looked up in
            // channels and turned into its categoryName, so the saved order can be compared as
            // names.
            for (String id : backend.db.userByPhone("13800000000").getString("channelIds").split(",")) {
                names.add(backend.db.channels.get(Long.parseLong(id)).getString("categoryName"));
            }
            assertEquals("[推荐, 管理, 创业, 生活]", names.toString());
        }
        // Home rebuilds its tabs asynchronously, so the test waits for 生活 to appear before
        // checking the whole order.
        pumpUntil(() -> texts(indicator).contains("生活"));
        assertEquals("[推荐, 管理, 创业, 生活]", texts(indicator).toString());
    }

    /** 编辑 then 完成 with nothing changed: nothing is saved and the screen stays open. */
    @Test
    public void unchangedEditSavesNothing() {
        // Records the stored channelIds before anything runs, so the final assertion can show that
        // they were not rewritten.
        String saved;
        synchronized (backend.db) {
            saved = backend.db.userByPhone("13800000000").getString("channelIds");
        }
        login();
        MainActivity main = start(MainActivity.class, null);
        Main1Fragment home = (Main1Fragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        pumpUntil(() -> texts(home.getView().findViewById(R.id.indicator)).size() == 4);
        // Drains the intents MainActivity has already started, so the next call to next(main)
        // returns the one launched by tag_edit.
        while (next(main) != null) { }
        home.getView().findViewById(R.id.tag_edit).performClick();
        EditTagActivity edit = start(EditTagActivity.class, next(main));
        View channels = edit.findViewById(R.id.channelView);
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits until OkGo's OkHttp dispatcher has no running or queued calls, so any call counted
        // later can only come from the 编辑 and 完成 taps.
        pumpUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        byText(channels, "编辑").performClick();
        byText(channels, "完成").performClick();
        shadowOf(Looper.getMainLooper()).idle(); // a save would be sent by now, or answered and its answer posted
        // No call is running or queued, so 完成 sent no save request.
        assertEquals(0, calls.runningCallsCount() + calls.queuedCallsCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The view shows 编辑 again, so 完成 left edit mode without closing the screen.
        assertTrue(texts(channels).contains("编辑"));
        assertFalse(edit.isFinishing());
        synchronized (backend.db) {
            assertEquals(saved, backend.db.userByPhone("13800000000").getString("channelIds"));
        }
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string. It returns
     * that view if it is clickable or has a listener, otherwise its parent, because some labels
     * sit inside a clickable container. It returns null when nothing matches.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.isClickable() || v.hasOnClickListeners() ? v : (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
