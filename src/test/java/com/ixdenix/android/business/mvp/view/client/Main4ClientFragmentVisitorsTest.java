/*
 * Drives the app's Clients tab under Robolectric against an in-process backend whose tables the
 * tests read and edit directly, holding the lock on backend.db whenever they do. Each test logs
 * in, seeds or changes backend rows, opens MainActivity's fourth tab through clients() and reaches
 * the visitor list in the tab's first pager page through visitorsList(). It then checks the
 * counters, the rows, the overlay and the screens that taps start. Visits are made through the
 * real screens rather than inserted, so the counts also show that opening an article or a home
 * page records a visit for its owner.
 */
package com.ixdenix.android.business.mvp.view.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.WebViewActivity;
import com.ixdenix.android.business.mvp.view.friends.OtherFriendsActivity;
import com.ixdenix.android.business.mvp.view.home.ArticleDetailActivity;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import example.backend.Db;

/** Job 47: the Clients tab's visitors: counts and rows from visits other users made in the app, the non-member overlay, a row to the visitor's page. */
public class Main4ClientFragmentVisitorsTest extends JobTest {

    @Test
    public void visitsByOtherUsersAreCountedListedAndOpen() {
        // Ids are read inside the lock and kept for the assertions, which run after the locked
        // block ends.
        long me, article, reader, caller;
        synchronized (backend.db) {
            me = backend.db.userByPhone("13800000000").getLongValue("userId");
            // Finds the seeded article by its title; get(0) throws if the seed lacks it.
            article = Db.where(backend.db.articles, a -> a.getString("articleTitle").equals("本店新品上市")).get(0).getLongValue("articleId");
            reader = visitor("13700006666", "读者甲");
            caller = visitor("13700007777", "访客乙");
        }
        // Logs in as the new reader account, whose password visitor() set.
        login("13700006666", "123456"); // reads my article
        start(ArticleDetailActivity.class, new Intent().putExtra("articleId", article));
        // The owner starts with three seeded visits, so the article view brings the count to four
        // and the home-page view below brings it to five.
        pumpUntil(() -> visits(me) == 4);
        SPStaticUtils.clear(); // log out, so the next login is awaited
        login("13700007777", "123456"); // opens my home page
        // The author id goes in as an int extra, the same type the visitor row's tap is later read
        // back with.
        start(OtherFriendsActivity.class, new Intent().putExtra("authorId", (int) me).putExtra("authorType", 2));
        pumpUntil(() -> visits(me) == 5);

        SPStaticUtils.clear();
        login();
        View tab = clients();
        // tv_1_1 holds the total: three seeded visits plus two new ones make 5.
        pumpUntil(() -> text(tab, R.id.tv_1_1).equals("5"));
        assertEquals("4", text(tab, R.id.tv_1_3)); // two seed visits unread, plus the two new ones
        RecyclerView rv = visitorsList(tab);
        // The item count covers all five visits, while the child count only needs the first two
        // rows bound so that row() can read them.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 5 && rv.getChildCount() >= 2);
        // Newest visit first: the home-page visit by the second account sits above the earlier
        // article read.
        assertEquals("访客乙 访问了你的主页 去主页", row(rv, 0));
        assertEquals("读者甲 阅读了文章《本店新品上市》 去主页", row(rv, 1));
        // The overlay is set after a delay, so the looper's clock is moved on a second before its
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_meng_ban).getVisibility()); // a non-member's trial has run out

        MainActivity main = (MainActivity) tab.getContext();
        // Tapping the row's button opens the visitor's page and marks that visit read, taking the
        // unread count from 4 to 3.
        rv.getChildAt(0).findViewById(R.id.tv_btn).performClick();
        Intent page = next(main);
        assertEquals(OtherFriendsActivity.class.getName(), page.getComponent().getClassName());
        // The extra carries the visitor's user id, so the page opened belongs to the second
        // account.
        assertEquals(caller, page.getIntExtra("authorId", 0));
        pumpUntil(() -> text(tab, R.id.tv_1_3).equals("3"));
        // Tapping the body of the second row marks it read too, from 3 to 2.
        rv.getChildAt(1).findViewById(R.id.rl_item).performClick();
        pumpUntil(() -> text(tab, R.id.tv_1_3).equals("2"));
        synchronized (backend.db) {
            // The backend shows the same result: of the owner's five visits, two remain unread.
            assertEquals(2, Db.where(backend.db.visitors, v -> v.getLongValue("ownerId") == me && v.getIntValue("read_status") == 0).size());
            // The second of the owner's visits, in the order Db.where returns them, belongs to the
            // reader account.
            assertEquals(reader, Db.where(backend.db.visitors, v -> v.getLongValue("ownerId") == me).get(1).getLongValue("userId"));
        }
    }

    @Test
    public void tappingARowWithNoBadgeDoesNotCrash() {
        // Runs on the seeded data only, where the owner has three visits.
        login();
        long me = Util.getUserId();
        View first = clients();
        RecyclerView rows = visitorsList(first);
        pumpUntil(() -> rows.getChildCount() == 3);
        for (int i = 0; i < 3; i++) { // read every visit through the app
            rows.getChildAt(i).findViewById(R.id.rl_item).performClick();
        }
        // Waits on the backend table rather than the screen, so the next step starts only after
        // every read request has landed.
        pumpUntil(() -> {
            synchronized (backend.db) {
                return Db.where(backend.db.visitors, v -> v.getLongValue("ownerId") == me && v.getIntValue("read_status") == 0).isEmpty();
            }
        });

        // A fresh MainActivity is started so the counters are loaded anew from the backend.
        View tab = clients();
        pumpUntil(() -> text(tab, R.id.tv_1_1).equals("3"));
        // With nothing unread, the unread counter is hidden rather than showing 0.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_1_3).getVisibility());
        RecyclerView rv = visitorsList(tab);
        pumpUntil(() -> rv.getChildCount() == 3);
        // Tapping a row that is already read must leave the badge hidden; the tap still sends a
        // request, and its answer is awaited below.
        rv.getChildAt(0).findViewById(R.id.rl_item).performClick();
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // OkGo's shared OkHttp dispatcher has no running or queued calls once that request's
        // answer has come back.
        pumpUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0); // the answer to the tap has been handled
        // Runs the main-thread work the answer posted, so the badge is checked after the app has
        // reacted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tab.findViewById(R.id.tv_1_3).getVisibility());
    }

    /** Leaving the tab within a second of its list coming: the overlay's delayed check no longer runs on the closed screen. */
    @Test
    public void leavingRightAfterTheListCame() {
        login();
        Constants.member_info_data = null; // a fresh process: nothing known yet
        // Builds MainActivity through its controller instead of start(), so the test can later
        // take it through pause, stop and destroy itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the app has filled in the member info the test cleared.
        pumpUntil(() -> Constants.member_info_data != null);
        main.get().findViewById(R.id.tab_4).performClick();
        RecyclerView rv = visitorsList(main.get().getSupportFragmentManager().findFragmentByTag("tab4").getView());
        pumpUntil(() -> rv.getChildCount() == 3);
        // The activity is destroyed before the delayed check's second has passed.
        main.pause().stop().destroy();
        // Advances past that second; the test passes as long as the pending check runs without
        // throwing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Adds a user with this phone and name and gives it the password the tests log in with,
     * returning the new user id; callers hold the backend lock.
     */
    private long visitor(String phone, String name) {
        JSONObject u = backend.db.newUser(phone, name, null);
        u.put("userPassword", "123456");
        return u.getLongValue("userId");
    }

    /**
     * Counts every visit owned by the given user, under the backend lock because the app's
     * requests change the same table.
     */
    private int visits(long owner) {
        synchronized (backend.db) {
            return Db.where(backend.db.visitors, v -> v.getLongValue("ownerId") == owner).size();
        }
    }

    /** Opens the Clients tab from MainActivity. */
    static View clients() {
        // Each call starts a new MainActivity, so the tab shows data fetched after the latest
        // backend changes.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_4).performClick();
        // tab4 is the fragment tag MainActivity gives the Clients tab; its root view is returned
        // so checks can look up ids in it.
        return main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
    }

    private static RecyclerView visitorsList(View tab) {
        MainActivity main = (MainActivity) tab.getContext();
        Fragment clients = main.getSupportFragmentManager().findFragmentByTag("tab4");
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; the first page is attached later, so the test waits for it.
        pumpUntil(() -> clients.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0") != null);
        return clients.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView().findViewById(R.id.rv);
    }

    /**
     * Reads the text of the TextView with that id under the view; a view of another type makes the
     * cast throw.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Joins the name, the action text and the button label of the i-th attached row with single
     * spaces, as the row assertions above expect.
     */
    private static String row(RecyclerView rv, int i) {
        View v = rv.getChildAt(i);
        return text(v, R.id.tv_name) + " " + text(v, R.id.tv_title2) + " " + text(v, R.id.tv_btn);
    }

    /** A running trial shows the visits unmasked; an ended one masks them and the mask's button opens the Me tab; no visits: the empty view's tutorial and its button back to the home tab. */
    @Test
    public void maskByTrialAndEmptyVisits() {
        login();
        long me = Util.getUserId();
        synchronized (backend.db) {
            // Moves the trial's end a day ahead (24 × 3,600,000 ms), so the trial is still
            // running.
            backend.db.user(me).put("experienceEndTime", System.currentTimeMillis() + 24 * 3600_000L);
        }
        View trial = clients();
        RecyclerView rows = visitorsList(trial);
        pumpUntil(() -> rows.getChildCount() == 3);
        // Advances the clock past the overlay's delayed check before reading it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, trial.findViewById(R.id.rl_meng_ban).getVisibility());

        synchronized (backend.db) {
            // An end time of 0 lies in the past, so the trial has ended.
            backend.db.user(me).put("experienceEndTime", 0);
        }
        // A new activity again, so the tab reloads the member state.
        View ended = clients();
        MainActivity main = (MainActivity) ended.getContext();
        RecyclerView masked = visitorsList(ended);
        pumpUntil(() -> masked.getChildCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, ended.findViewById(R.id.rl_meng_ban).getVisibility());
        // The overlay's button switches MainActivity to tab5 and hides the Clients tab instead of
        // starting a screen.
        ended.findViewById(R.id.tv_btn_meng_ban).performClick();
        pumpUntil(() -> shown(main, "tab5") && main.getSupportFragmentManager().findFragmentByTag("tab4").isHidden());

        synchronized (backend.db) {
            // Removing every visit leaves the list empty, so its empty view shows.
            backend.db.visitors.clear();
        }
        View empty = clients();
        MainActivity home = (MainActivity) empty.getContext();
        RecyclerView none = visitorsList(empty);
        pumpUntil(() -> withText(layout(none), "查看使用教程") != null);
        // Drains the started-activity queue so that the next next() returns the tutorial and not
        // screens started earlier.
        while (next(home) != null) { }
        none.findViewById(R.id.ll_btn_1).performClick();
        Intent tutorial = next(home);
        assertEquals(WebViewActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals(5, tutorial.getIntExtra("flag", 0));
        none.findViewById(R.id.tv_btn_2).performClick();
        // The empty view's second button goes back to the home tab, tab0.
        pumpUntil(() -> shown(home, "tab0") && home.getSupportFragmentManager().findFragmentByTag("tab4").isHidden());
    }

    /**
     * True only when a fragment with that tag exists and is not hidden; a tab never opened has no
     * fragment.
     */
    private static boolean shown(MainActivity main, String tab) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tab);
        return f != null && !f.isHidden();
    }
}
