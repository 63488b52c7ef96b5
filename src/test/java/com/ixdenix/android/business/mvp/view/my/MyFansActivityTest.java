package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
        assertFalse(shown.contains("官方小助手"));
        assertEquals("互相关注", ((TextView) row(fansPage, "张三").findViewById(R.id.btn_ll_tv)).getText().toString());
        View wangRow = row(fansPage, "王五");
        TextView button = wangRow.findViewById(R.id.btn_ll_tv);
        assertEquals("关注", button.getText().toString());
        wangRow.findViewById(R.id.btn_ll).performClick();
        pumpUntil(() -> "互相关注".equals(button.getText().toString()));
        synchronized (backend.db) {
            assertEquals(3, backend.db.followStatus(me, wang));
        }

        fans.findViewById(R.id.cb_2).performClick();
        pumpUntil(() -> page(fans, MyAttentionFragment.class) != null && texts(page(fans, MyAttentionFragment.class)).contains("官方小助手"));
        List<String> following = texts(page(fans, MyAttentionFragment.class));
        assertTrue(following.contains("张三"));
        assertFalse(following.contains("李四"));
    }

    private static View page(androidx.fragment.app.FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
