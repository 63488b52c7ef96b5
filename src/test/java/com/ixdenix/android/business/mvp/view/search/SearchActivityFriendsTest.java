/*
 * Seeds three posts for one existing user, opens the Circle tab's search bar from MainActivity and
 * checks that an Enter search for a keyword shows only the posts containing it. It also checks
 * that the backend counted one search under the key "2:奶茶". circle() returns the friends fragment
 * once its view exists.
 */
package com.ixdenix.android.business.mvp.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.friends.Main2FriendsFragment;

import org.junit.Test;

import java.util.List;

/** Job 34: the Circle tab's search lists the posts matching a keyword. */
public class SearchActivityFriendsTest extends JobTest {

    @Test
    public void aKeywordListsTheMatchingPosts() {
        login();
        synchronized (backend.db) {
            // The posts belong to the user with phone 13900000003.
            long li = backend.db.userByPhone("13900000003").getLongValue("userId");
            for (String text : new String[]{"新品奶茶上市", "奶茶第二杯半价", "蛋糕买一送一"}) {
                JSONObject p = new JSONObject();
                p.put("userId", li);
                p.put("contentText", text);
                // imageUrls is stored as a JSON text while categoryIds is a real array.
                p.put("imageUrls", "[]");
                p.put("categoryIds", new JSONArray());
                backend.db.add(backend.db.posts, "circleId", p);
            }
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_2).performClick();
        // The fragment and its view appear after the tab click, so the test pumps until circle()
        // finds them.
        pumpUntil(() -> circle(main) != null);
        circle(main).getView().findViewById(R.id.search_bar).performClick();
        Intent intent = next(main);
        // The Search_Friends flag is what sends the query to the posts search.
        assertEquals("Search_Friends", intent.getStringExtra("Search_Flag"));
        SearchActivity search = start(SearchActivity.class, intent);

        EditText et = search.findViewById(R.id.et);
        et.setText("奶茶");
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View results = search.findViewById(R.id.results_layout);
        pumpUntil(() -> texts(results).contains("奶茶第二杯半价"));
        List<String> shown = texts(results);
        assertTrue(shown.contains("新品奶茶上市"));
        assertFalse(shown.contains("蛋糕买一送一"));
        // A post the test did not add must not show either, since it lacks the keyword.
        assertFalse(shown.contains("今天店里到了一批新货。"));
        assertEquals(View.VISIBLE, results.getVisibility());
        synchronized (backend.db) {
            // Search counts are keyed by a prefix and the keyword; the article search tests use
            // the prefix 1:.
            assertEquals(1, (int) backend.db.searches.get("2:奶茶"));
        }
    }

    private static Main2FriendsFragment circle(MainActivity main) {
        // Returns the first Main2FriendsFragment whose view exists, or null if there is none yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Main2FriendsFragment && f.getView() != null) {
                return (Main2FriendsFragment) f;
            }
        }
        return null;
    }
}
