/*
 * Checks that tutorials reach their web pages through the tutorial paths the test follows.
 * Tutorials written into the backend's courses table appear as rows in CourseActivity, opened from
 * the Me tab's item_6. Tapping a row builds a useTutorial URL and opens WebViewActivity, which
 * loads it. Each of the Clients tab's three sub-tabs opens WebViewActivity with its own flag and
 * title. A second test checks that back goes back in the WebView history and only closes the
 * screen when there is no history left.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.WebViewActivity;
import com.ixdenix.android.business.mvp.view.tool.CourseActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Job 63: the tutorials from Me (使用教程) open their page; the Clients tab's tutorial button opens flags 5, 6 and 8. */
public class MyFragmentTutorialsTest extends JobTest {

    @Test
    public void aTutorialRowOpensItsPageAndTheClientsTabOpensItsTutorials() {
        long second;
        synchronized (backend.db) {
            // Tutorials are added before login. The second one's courseId is kept to build the
            // expected URL.
            tutorial("测试教程：如何发文");
            second = tutorial("测试教程：如何建表单");
        }
        login();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        main.getSupportFragmentManager().findFragmentByTag("tab5").getView().findViewById(R.id.item_6).performClick();
        Intent open = next(main);
        // item_6 opens CourseActivity with CourseType 1, the same courseType the added tutorials
        // carry.
        assertEquals(1, open.getIntExtra(CourseActivity.CourseType, 0));
        CourseActivity course = start(CourseActivity.class, open);
        assertEquals("使用教程", ((TextView) course.findViewById(R.id.title)).getText().toString());
        RecyclerView rv = course.findViewById(R.id.rv);
        // Four rows are expected, and the two added tutorials sit at positions 2 and 3, so two
        // existing rows come before them.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("测试教程：如何发文", rowText(rv, 2));
        assertEquals("测试教程：如何建表单", rowText(rv, 3));

        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item).performClick();
        Intent page = next(course);
        // The expected URL joins the tapped tutorial's courseId, the logged-in user's id and
        // share=1.
        String url = "http://app.webapp.example/useTutorial?courseId=" + second + "&userid=" + Util.getUserId() + "&share=1";
        assertEquals(url, page.getStringExtra("url"));
        assertEquals("测试教程：如何建表单", page.getStringExtra("description"));
        WebViewActivity web = start(WebViewActivity.class, page);
        assertEquals("傻瓜引流", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The WebView itself is checked to have loaded the same URL that the intent carried.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        main.findViewById(R.id.tab_4).performClick();
        View clients = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        // The three arrays are parallel, so index i pairs a sub-tab with the flag and page title
        // it must produce.
        String[] titles = {"文章引流教程", "表单新增和运用", "短信群发"};
        int[] tabs = {R.id.tab_1, R.id.tab_2, R.id.tab_3};
        int[] flags = {5, 6, 8};
        for (int i = 0; i < 3; i++) {
            clients.findViewById(tabs[i]).performClick();
            clients.findViewById(R.id.tv_btn_jiao_cheng).performClick();
            Intent tutorial = next(main);
            assertEquals(flags[i], tutorial.getIntExtra("flag", 0));
            assertEquals(titles[i], ((TextView) start(WebViewActivity.class, tutorial).findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void backGoesBackInThePageBeforeClosingIt() {
        login();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_4).performClick();
        main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.tv_btn_jiao_cheng).performClick();
        WebViewActivity web = start(WebViewActivity.class, next(main));
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.web_view));
        // When the page can go back, back calls goBack once and keeps the screen open. Once
        // canGoBack is false, back finishes the activity.
        page.setCanGoBack(true);
        pressBack(web);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        page.setCanGoBack(false);
        pressBack(web);
        assertTrue(web.isFinishing());
    }

    /** Adds a how-to tutorial (the platform writes them; the app only reads them). */
    private long tutorial(String title) {
        return backend.db.add(backend.db.courses, "courseId", new JSONObject().fluentPut("courseType", 1).fluentPut("title", title)
                .fluentPut("imageUrl", "http://file-server.example:7010/files/c1.png")).getLongValue("courseId");
    }

    private static String rowText(RecyclerView rv, int position) {
        // Rows past the visible area have no view holder, so the list is scrolled to the position
        // and the test waits for the holder before reading tv1.
        rv.scrollToPosition(position);
        pumpUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv1)).getText().toString();
    }
}
