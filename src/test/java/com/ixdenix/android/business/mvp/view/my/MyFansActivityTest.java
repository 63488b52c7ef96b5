/*
 * Fills the fan list (MyFansFragment) and the following list (MyAttentionFragment) from
 * backend.db.follows. Entries are keyed "a>b", meaning a follows b. The first test makes 王五 a fan
 * and follows him back from his row, then checks that the button, the backend's follow status and
 * both lists agree. The second test scrolls a fan list of eight rows so that rows are rebound, and
 * checks that the follow-back survives. names reads adapter data, and page finds a fragment's
 * view.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixdenix.android.business.bean.Fans;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;

import org.junit.Test;

import java.util.List;

/** Job 35: my fans and the people I follow, from the Me tab; following a fan back shows 互相关注. */
public class MyFansActivityTest extends JobTest {

    @Test
    public void listsFansAndFollowingAndFollowsAFanBack() {
        login();
        long me, wang;
        synchronized (backend.db) {
            me = backend.db.userByPhone("13800000000").getLongValue("userId");
            wang = backend.db.userByPhone("13900000004").getLongValue("userId");
            // The key "wang>me" means 王五 follows me. The value is a time in milliseconds.
            backend.db.follows.put(wang + ">" + me, System.currentTimeMillis());
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_5).performClick();
        pumpUntil(() -> page(main, MyFragment.class) != null);
        page(main, MyFragment.class).findViewById(R.id.item_3).performClick();
        Intent intent = next(main);
        assertEquals(MyFansActivity.class.getName(), intent.getComponent().getClassName());
        MyFansActivity fans = start(MyFansActivity.class, intent);

        pumpUntil(() -> page(fans, MyFansFragment.class) != null && texts(page(fans, MyFansFragment.class)).contains("王五"));
        View fansPage = page(fans, MyFansFragment.class);
        List<String> shown = texts(fansPage);
        assertTrue(shown.contains("张三"));
        assertTrue(shown.contains("李四"));
        // 官方小助手 is followed by me but is not a fan, so it shows only on the following tab.
        assertFalse(shown.contains("官方小助手"));
        assertEquals("互相关注", ((TextView) row(fansPage, "张三").findViewById(R.id.btn_ll_tv)).getText().toString());
        View wangRow = row(fansPage, "王五");
        TextView button = wangRow.findViewById(R.id.btn_ll_tv);
        assertEquals("关注", button.getText().toString());
        // btn_ll is the clickable container. btn_ll_tv is its label, checked after the reply
        // arrives.
        wangRow.findViewById(R.id.btn_ll).performClick();
        pumpUntil(() -> "互相关注".equals(button.getText().toString()));
        synchronized (backend.db) {
            // Once both follow, the backend reports 3 for the pair.
            assertEquals(3, backend.db.followStatus(me, wang));
        }

        fans.findViewById(R.id.cb_2).performClick();
        pumpUntil(() -> page(fans, MyAttentionFragment.class) != null && texts(page(fans, MyAttentionFragment.class)).contains("官方小助手"));
        List<String> following = texts(page(fans, MyAttentionFragment.class));
        assertTrue(following.contains("张三"));
        assertFalse(following.contains("李四"));
    }

    /** A fan followed back stays 互相关注 when scrolled away and back. */
    @Test
    public void followBackKeptOnScrolling() {
        login();
        synchronized (backend.db) { // 5 users and I follow each other, 王五 follows me: 8 fans, one page
            long me = backend.db.userByPhone("13800000000").getLongValue("userId");
            for (int i = 0; i < 5; i++) {
                // The phones run from 13700003000 to 13700003004, with the names 互粉0 to 互粉4.
                long u = backend.db.newUser("1370000300" + i, "互粉" + i, null).getLongValue("userId");
                backend.db.follows.put(u + ">" + me, 1L);
                backend.db.follows.put(me + ">" + u, 1L);
            }
            backend.db.follows.put(backend.db.userByPhone("13900000004").get("userId") + ">" + me, 2L);
        }
        MyFansActivity fans = start(MyFansActivity.class, null);
        pumpUntil(() -> page(fans, MyFansFragment.class) != null);
        RecyclerView rv = page(fans, MyFansFragment.class).findViewById(R.id.rv);
        // The eight fans are the five new users, 张三, 李四 and 王五, all held by the adapter.
        pumpUntil(() -> names(rv).size() == 8);
        View wang = row(layout(rv), "王五");
        wang.findViewById(R.id.btn_ll).performClick();
        pumpUntil(() -> "互相关注".equals(((TextView) wang.findViewById(R.id.btn_ll_tv)).getText().toString()));
        // A 100-pixel-high list holds only a few rows. Scrolling to the end and back rebinds 王五's
        // row from the adapter data, so the label must come from the data, not from the old view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 100);
        rv.scrollBy(0, 10_000);
        rv.scrollBy(0, -10_000);
        assertEquals("互相关注", ((TextView) row(rv, "王五").findViewById(R.id.btn_ll_tv)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView rv) {
        return ((BaseQuickAdapter<Fans, ?>) rv.getAdapter()).getData().stream().map(Fans::getUserName).toList();
    }

    /**
     * Same lookup as in CollectActivityTest: it returns the first fragment of the type that has a
     * view, or null.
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
