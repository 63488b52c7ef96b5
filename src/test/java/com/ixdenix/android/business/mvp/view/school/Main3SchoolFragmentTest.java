/*
 * Drives the School tab of MainActivity against the backend database: courses are written into
 * backend.db under its monitor, then the test logs in or registers and clicks through the screens.
 * Rows are read with rowText, which scrolls the RecyclerView and pumps until that position has a
 * holder. The store test checks a first page of ten, a pull-up that grows the list to twelve, and
 * that both a row and the banner open SchoolWebViewActivity with the course's goodsId. The
 * my-courses test sees a new user's empty view and then two paid orders. A third test sets a
 * comma-decimal default locale and restores it in finally.
 */
package com.ixdenix.android.business.mvp.view.school;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.login_register.LoginActivity;
import com.ixdenix.android.business.mvp.view.login_register.SetBasicInfoActivity;
import com.ixdenix.android.business.mvp.view.login_register.VerifyPhoneActivity;

import org.junit.Test;

import java.util.Locale;

/** The School tab: the course store (job 60) and my bought courses (job 62). */
public class Main3SchoolFragmentTest extends JobTest {

    @Test
    public void storeShowsTenThenLoadsTwelveAndARowOrBannerOpensTheCourse() {
        // Overwritten on each pass, so after the loop it holds the id of the last course added,
        // 测试课程9, which row 0 is expected to show.
        long first = 0;
        // Every write to backend.db here, and every read of it in these tests, is made inside its
        // monitor.
        synchronized (backend.db) {
            for (int i = 1; i <= 9; i++) {
                // The price is 10 × i, so the ninth course costs 90 and row 0 must read ¥90.00.
                first = course(backend, "测试课程" + i, 10 * i);
            }
            // Puts the last course on the banner; the final banner check expects this course's id
            // from the banner's first clickable view.
            backend.db.goods.get(first).fluentPut("bannerStatus", 1).fluentPut("bannerOrderNumber", -1);
        }
        login();
        MainActivity main = start(MainActivity.class, null);
        // The tab_3 button shows the fragment tagged "tab2", so the lookup on the next line uses
        // that tag.
        main.findViewById(R.id.tab_3).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        RecyclerView rv = tab.findViewById(R.id.rv);
        // The nine courses added here and the ones the backend already holds make twelve; the
        // first page stops at ten, so row 9 is a course not added by this test.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("测试课程9", rowText(rv, 0, R.id.goodsName));
        assertEquals("¥90.00", rowText(rv, 0, R.id.tv_price));
        assertEquals("短视频带货技巧", rowText(rv, 9, R.id.goodsName));

        // A drag at the end of the list asks for the next page, which brings the count from ten to
        // the full twelve.
        pullUp(tab.findViewById(R.id.refreshLayout));
        pumpUntil(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("门店营销实战课", rowText(rv, 11, R.id.goodsName));

        // The click goes to the row's R.id.item child, not to the holder's itemView itself.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        Intent open = next(main);
        assertEquals(SchoolWebViewActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries goodsId as an int; assertEquals widens it to long to compare it with
        // first.
        assertEquals(first, open.getIntExtra("goodsId", 0));
        SchoolWebViewActivity detail = start(SchoolWebViewActivity.class, open);
        // The detail page fills its title from the backend after it starts, so the test pumps
        // until the text matches.
        pumpUntil(() -> "测试课程9".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));

        // The banner fills in after the list does, so the test pumps until a clickable page exists
        // before clicking it.
        pumpUntil(() -> clickable(tab.findViewById(R.id.banner)) != null);
        clickable(tab.findViewById(R.id.banner)).performClick();
        assertEquals(first, next(main).getIntExtra("goodsId", 0));
    }

    /** The first clickable view under root (the banner's first page). */
    private static View clickable(View root) {
        // Depth-first search in pre-order: the root wins if it has a listener, otherwise children
        // are searched in index order and the first hit is returned.
        if (root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when neither the root nor any descendant has a click listener.
        return null;
    }

    @Test
    public void myCoursesListsTheBoughtOnesAndANewUserSeesTheEmptyView() {
        // A phone with no account goes through login and phone verification, so the user has
        // bought nothing yet.
        LoginActivity start = start(LoginActivity.class, null);
        ((EditText) start.findViewById(R.id.phone)).setText("13812345678");
        start.findViewById(R.id.btn_next).performClick();
        VerifyPhoneActivity verify = start(VerifyPhoneActivity.class, next(start));
        // The code is created by the backend when the verify page requests it, so the test waits
        // until one is recorded for this phone before typing it.
        pumpUntil(() -> backend.latestCode("13812345678") != null);
        ((EditText) verify.findViewById(R.id.et_code)).setText(backend.latestCode("13812345678"));
        verify.findViewById(R.id.btn).performClick();
        pumpUntil(() -> verify.isFinishing());
        // Verification sending a user to SetBasicInfoActivity confirms the account was just
        // created.
        assertEquals(SetBasicInfoActivity.class.getName(), next(verify).getComponent().getClassName());

        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_3).performClick();
        // tv_my_course on the School tab opens MyCourseActivity; the same intent is reused below
        // for a second instance.
        main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.tv_my_course).performClick();
        Intent mine = next(main);
        MyCourseActivity empty = start(MyCourseActivity.class, mine);
        RecyclerView emptyRv = empty.findViewById(R.id.rv);
        // With no data the adapter still reports one item, the empty view, while its data list
        // holds zero courses.
        pumpUntil(() -> emptyRv.getAdapter().getItemCount() == 1);
        assertEquals(MyCourseActivity.CourseAdapter.EMPTY_VIEW, emptyRv.getAdapter().getItemViewType(0));
        assertEquals(0, ((MyCourseActivity.CourseAdapter) emptyRv.getAdapter()).getData().size());

        // the payment stand-in never pays: two paid orders are set up
        long a, b;
        // Two courses and one paid order for each are added for the new user, found by phone,
        // directly in the database.
        synchronized (backend.db) {
            a = course(backend, "测试课程甲", 20);
            b = course(backend, "测试课程乙", 30);
            long me = backend.db.userByPhone("13812345678").getLongValue("userId");
            for (long goods : new long[]{a, b}) {
                backend.db.add(backend.db.orders, "orderId", new JSONObject().fluentPut("userId", me).fluentPut("goodsId", goods)
                        .fluentPut("payType", 2).fluentPut("purchaseType", 1).fluentPut("amount", 20.0).fluentPut("paid", true));
            }
        }
        // A new activity started from the same intent loads the list again, now with the two
        // orders.
        MyCourseActivity courses = start(MyCourseActivity.class, mine);
        RecyclerView rv = courses.findViewById(R.id.rv);
        pumpUntil(() -> ((MyCourseActivity.CourseAdapter) rv.getAdapter()).getData().size() == 2);
        // 测试课程乙 was added last and is expected in row 0, with 测试课程甲 in row 1.
        assertEquals("测试课程乙", rowText(rv, 0, R.id.goodsName));
        assertEquals("测试课程甲", rowText(rv, 1, R.id.goodsName));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item).performClick();
        // Row 1's item opens course a.
        assertEquals(a, next(courses).getIntExtra("goodsId", 0));
    }

    @Test
    public void aCommaDecimalLocaleStillShowsTheStorePrices() {
        Locale before = Locale.getDefault();
        // GERMANY's default number format writes 12.5 as 12,50, yet the price must still read with
        // a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            synchronized (backend.db) {
                course(backend, "测试课程德语", 12.5);
            }
            login();
            MainActivity main = start(MainActivity.class, null);
            main.findViewById(R.id.tab_3).performClick();
            RecyclerView rv = main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.rv);
            // One course added here plus the three already in the store make four rows.
            pumpUntil(() -> rv.getAdapter().getItemCount() == 4);
            assertEquals("¥12.50", rowText(rv, 0, R.id.tv_price));
        } finally {
            // Restoring in finally keeps the JVM-wide default for later tests even when an
            // assertion fails.
            Locale.setDefault(before);
        }
    }

    /** Adds a course to the store (the store has no screen to add one). */
    private static long course(example.backend.BackendServer backend, String name, double price) {
        // The course's group price is half its price, its group buy is on, its delete flag is 0
        // and it is off the banner; the link and subtitle are derived from the name.
        JSONObject row = new JSONObject().fluentPut("goodsType", 3).fluentPut("goodsName", name).fluentPut("goodsSubtitle", name + "副标题")
                .fluentPut("goodsImage", "http://file-server.example:7010/files/g2.png").fluentPut("goodsPrice", price)
                .fluentPut("assemblePrice", price / 2).fluentPut("assembleStatus", 1).fluentPut("delStatus", 0).fluentPut("introduction", name)
                .fluentPut("goodsLink", "http://app.webapp.example/course?name=" + name).fluentPut("bannerStatus", 0);
        // db.add hands back the stored row, which carries the generated goodsId.
        return backend.db.add(backend.db.goods, "goodsId", row).getLongValue("goodsId");
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        // A holder exists only for a position that is laid out, so the list is scrolled there
        // first and pumped until the holder is bound.
        rv.scrollToPosition(position);
        pumpUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Scrolls the content to its end and drags it up, as a user asks for more. */
    private static void pullUp(View refreshLayout) {
        // Child 0 of the refresh layout is the scrolling content that is moved before the drag.
        View content = ((android.view.ViewGroup) refreshLayout).getChildAt(0);
        content.scrollTo(0, 100_000);
        long t = SystemClock.uptimeMillis();
        // All four events share downTime t: down at y 400, moves to 300 and then 100, up at 100, a
        // 300-pixel upward drag over 30 ms.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 100, 0));
    }
}
