/*
 * Checks MyMarkActivity against marks made through the app's own screens. The first test marks two
 * companies in PublicActivity's first directory page, then checks the mark list and its type and
 * mark filters. The second test filters the list down to its empty view and back. It then opens a
 * person's card from the list, removes the mark there, and checks that the list and the backend
 * both lose it. The helpers work only on laid-out rows and popups, find options by their text, and
 * throw AssertionError when a row or option is missing.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.client.CompanyOrPersonDetailActivity;
import com.ixdenix.android.business.mvp.view.client.PublicActivity;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 52: MyMarkActivity lists the marks I made in the directory; the type and mark filters narrow them. */
public class MyMarkActivityTest extends JobTest {

    @Test
    public void listsDirectoryMarksAndFiltersThem() {
        login();
        MainActivity main = start(MainActivity.class, null);
        // The test waits until MainActivity has saved individualInfo to shared preferences before
        // moving on to the directory.
        pumpUntil(() -> com.blankj.utilcode.util.SPStaticUtils.contains("individualInfo"));
        main.findViewById(R.id.tab_4).performClick();
        main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.ll_jump_renmai).performClick();
        PublicActivity directory = start(PublicActivity.class, next(main));
        // The tag follows the "android:switcher:<pager id>:<position>" form for the ViewPager page
        // at position 0.
        String tag = "android:switcher:" + R.id.vp + ":0";
        pumpUntil(() -> directory.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment companies = directory.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView rv = companies.getView().findViewById(R.id.rv);
        // At least two rows must be laid out as children, because mark() searches only the
        // RecyclerView's current children.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() >= 2);
        mark(rv, "官方平台", "已联系");
        mark(rv, "李四餐饮店", "已成交");

        MyMarkActivity screen = start(MyMarkActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv);
        pumpUntil(() -> list.getAdapter().getItemCount() == 3); // the seed's person mark too
        // Only the first two rows are compared. The row that was marked last, 李四餐饮店, comes first.
        assertEquals(List.of("李四餐饮店 已成交", "张三 意向客户"), names(list).subList(0, 2));

        screen.findViewById(R.id.filter_1).performClick();
        // filter_1 filters by type: 企业 keeps the two marked companies and drops the person 张三.
        clickText(latestPopup().getContentView().findViewById(R.id.rv), "企业");
        pumpUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("李四餐饮店 已成交", "官方平台 已联系"), names(list));
        assertEquals("企业", ((TextView) screen.findViewById(R.id.tv_1)).getText().toString());
        screen.findViewById(R.id.filter_2).performClick();
        // filter_2 narrows the list further, so together with the type filter only the 已成交 company
        // remains.
        clickText(latestPopup().getContentView().findViewById(R.id.rv), "已成交");
        pumpUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("李四餐饮店 已成交"), names(list));
    }

    /** A filter that leaves nothing shows the empty view; a mark taken off on the card opened from this list (its mark tapped again) shows 做标记 here too. */
    @Test
    public void emptyFilterAndAMarkTakenOffOnTheCard() {
        login();
        long me = Util.getUserId();
        start(MainActivity.class, null); // it stores my cards, which the card screen reads
        pumpUntil(() -> com.blankj.utilcode.util.SPStaticUtils.contains("individualInfo"));
        MyMarkActivity screen = start(MyMarkActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.rv);
        pumpUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(List.of("张三 意向客户"), names(list));
        screen.findViewById(R.id.filter_1).performClick();
        clickText(latestPopup().getContentView().findViewById(R.id.rv), "企业");
        // With nothing left, the list shows a row with 暂无数据, which withText finds among the
        // children.
        pumpUntil(() -> withText(list, "暂无数据") != null);
        screen.findViewById(R.id.filter_1).performClick();
        clickText(latestPopup().getContentView().findViewById(R.id.rv), "全部");
        pumpUntil(() -> names(list).equals(List.of("张三 意向客户")));

        // Pending started-activity intents are drained, so the next one read is the intent fired
        // by the row click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        list.getChildAt(0).findViewById(R.id.item).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CompanyOrPersonDetailActivity card = start(CompanyOrPersonDetailActivity.class, open);
        TextView markButton = card.findViewById(R.id.tv_btn_3);
        pumpUntil(() -> markButton.getText().toString().equals("意向客户"));
        // The click is repeated on each pump until a popup is showing.
        pumpUntil(() -> {
            markButton.performClick();
            return latestPopup() != null && latestPopup().isShowing();
        });
        PopupWindow marks = latestPopup();
        // Tapping the current mark 意向客户 again and confirming takes the mark off.
        clickText(marks.getContentView().findViewById(R.id.rv), "意向客户");
        marks.getContentView().findViewById(R.id.tv_btn_2).performClick();
        pumpUntil(() -> markButton.getText().toString().equals("做标记"));
        // Back in MyMarkActivity the same row now shows 做标记, and the row stays in the list.
        pumpUntil(() -> names(list).equals(List.of("张三 做标记")));
        synchronized (backend.db) {
            // Mark keys begin with the user id and a colon, so no key with that prefix means the
            // backend holds no marks for this user.
            assertTrue(backend.db.marks.keySet().stream().noneMatch(k -> k.startsWith(me + ":")));
        }
    }

    /**
     * Finds the row by its tv_1 name, picks the mark in the popup, confirms with tv_btn_2, and
     * waits until the row's button shows that mark.
     */
    private static void mark(RecyclerView rv, String name, String mark) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_1)).getText().toString().equals(name)) {
                row.findViewById(R.id.rl_btn_3).performClick();
                PopupWindow pop = latestPopup();
                clickText(pop.getContentView().findViewById(R.id.rv), mark);
                pop.getContentView().findViewById(R.id.tv_btn_2).performClick();
                pumpUntil(() -> ((TextView) row.findViewById(R.id.tv_btn_3)).getText().toString().equals(mark));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void clickText(RecyclerView rv, String text) {
        // The popup's list is measured and laid out at a fixed 1000×2000 size, so its option rows
        // exist as children before they are searched.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv);
            if (tv != null && tv.getText().toString().equals(text)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /**
     * Each entry is a row's name and its mark button's text, joined by a space. Children without
     * tv_1, such as the empty view, are skipped.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_1);
            if (name != null) {
                l.add(name.getText() + " " + ((TextView) rv.getChildAt(i).findViewById(R.id.tv_btn_3)).getText());
            }
        }
        return l;
    }
}
