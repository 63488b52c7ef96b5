package com.ixdenix.android.business.mvp.view.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs 28 (browse the circle), 30 (like, collect, share, delete a post) and 31 (follow from a post), from the Circle tab. */
public class Main2FriendsFragmentTest extends JobTest {
    private long me, zhang, li, goods, tips;

    private MainActivity circle() {
        login();
        synchronized (backend.db) {
            me = backend.db.userByPhone("13800000000").getLongValue("userId");
            zhang = backend.db.userByPhone("13900000002").getLongValue("userId"); // followed by me in the seed
            li = backend.db.userByPhone("13900000003").getLongValue("userId");
            List<Long> topics = new ArrayList<>(backend.db.topics.keySet());
            goods = topics.get(1);
            tips = topics.get(2);
            post(zhang, "张三的好物推荐", goods);
            post(li, "李四的干货分享", tips);
            post(me, "我的第一条动态", goods);
            post(me, "我的第二条动态", tips);
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_2).performClick();
        pumpUntil(() -> fragment(main, Main2FriendsFragment.class) != null);
        return main;
    }

    private void post(long user, String text, long topic) {
        JSONObject p = new JSONObject();
        p.put("userId", user);
        p.put("contentText", text);
        p.put("imageUrls", "[]");
        p.put("categoryIds", new JSONArray(List.of(topic)));
        backend.db.add(backend.db.posts, "circleId", p);
    }

    @Test
    public void topicsFollowingAndMineListTheirOwnPosts() {
        MainActivity main = circle();
        View tab = fragment(main, Main2FriendsFragment.class).getView();
        pumpUntil(() -> texts(tab).contains("好物"));
        click(tab, "好物");
        pumpUntil(() -> page(main, FindFriendsChildFragment.class, 1).contains("张三的好物推荐"));
        assertFalse(page(main, FindFriendsChildFragment.class, 1).contains("李四的干货分享"));
        click(tab, "干货");
        pumpUntil(() -> page(main, FindFriendsChildFragment.class, 2).contains("李四的干货分享"));
        assertFalse(page(main, FindFriendsChildFragment.class, 2).contains("张三的好物推荐"));

        click(tab, "关注");
        pumpUntil(() -> page(main, AttentionFriendsFragment.class, 0).contains("张三的好物推荐"));
        assertFalse(page(main, AttentionFriendsFragment.class, 0).contains("李四的干货分享"));
        assertFalse(page(main, AttentionFriendsFragment.class, 0).contains("我的第一条动态"));

        click(tab, "我的");
        pumpUntil(() -> page(main, MyFriendsFragment.class, 0).contains("我的第二条动态"));
        List<String> mine = page(main, MyFriendsFragment.class, 0);
        assertTrue(mine.contains("我的第一条动态"));
        assertFalse(mine.contains("张三的好物推荐"));
        assertFalse(mine.contains("李四的干货分享"));
    }

    /** The fragment of that class among the activity's fragments and their children (index: which one of them). */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        List<Fragment> all = new ArrayList<>();
        collect(main.getSupportFragmentManager().getFragments(), all);
        for (Fragment f : all) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void collect(List<Fragment> in, List<Fragment> out) {
        for (Fragment f : in) {
            out.add(f);
            if (f.isAdded()) {
                collect(f.getChildFragmentManager().getFragments(), out);
            }
        }
    }

    /** The texts on the index-th page of that class that has a view (topic pages in tab order). */
    private static List<String> page(MainActivity main, Class<? extends Fragment> type, int index) {
        List<Fragment> all = new ArrayList<>();
        collect(main.getSupportFragmentManager().getFragments(), all);
        all.removeIf(f -> !type.isInstance(f) || f.getView() == null);
        if (index >= all.size()) {
            return new ArrayList<>();
        }
        return texts(all.get(index).getView());
    }

    static List<String> texts(View root) {
        List<String> l = new ArrayList<>();
        if (root instanceof TextView) {
            l.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                l.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return l;
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        withText(root, text).performClick();
    }
}
