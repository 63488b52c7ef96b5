/*
 * Checks the invited-friends flow. Two users are seeded in the backend with this user as referrer,
 * and the programme page must show their count as a badge. MyFriendsActivity must list them with
 * unread markers. Opening the list marks the friends as read, so a later start of the programme
 * page hides the badge.
 */
package com.ixdenix.android.business.mvp.view.vip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;

import org.junit.Test;

/** Job 56: the programme page shows the unread invited friends; MyFriendsActivity lists the friends I invited. */
public class ToUnderstandBianZhenTest extends JobTest {

    @Test
    public void listsTheFriendsIInvited() {
        // Both friends point at the new user through referrerId, and the user gets a password so
        // it can log in.
        synchronized (backend.db) { // sign-ups through my referral link happen outside the app
            JSONObject me = backend.db.newUser("13700001111", "推荐人", null);
            me.put("userPassword", "654321");
            backend.db.newUser("13700002222", "好友甲", null).put("referrerId", me.get("userId"));
            backend.db.newUser("13700003333", "好友乙", null).put("referrerId", me.get("userId"));
        }
        login("13700001111", "654321");
        ToUnderstandBianZhen page = start(ToUnderstandBianZhen.class, null);
        TextView badge = page.findViewById(R.id.tv_friends_num);
        pumpUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The badge appears only once the count has loaded, and it shows 2.
        assertEquals("2", badge.getText().toString());
        page.findViewById(R.id.rl_my_friends).performClick();
        Intent intent = next(page);
        assertEquals(MyFriendsActivity.class.getName(), intent.getComponent().getClassName());
        // The count is also passed to MyFriendsActivity as friendsNumber.
        assertEquals(2, intent.getIntExtra("friendsNumber", 0));

        MyFriendsActivity friends = start(MyFriendsActivity.class, intent);
        RecyclerView rv = friends.findViewById(R.id.rv);
        TextView num = friends.findViewById(R.id.tv_num);
        pumpUntil(() -> rv.getChildCount() == 2 && num.getText().length() > 0);
        assertEquals("2人", num.getText().toString());
        // The later-added friend is listed first, and that first row shows the red unread marker.
        assertEquals("好友乙", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("好友甲", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.iv_red).getVisibility());

        ToUnderstandBianZhen again = start(ToUnderstandBianZhen.class, null); // now read: no badge
        // A click listener on rl_my_friends marks that the page has loaded; only then is the
        // hidden badge a real result.
        pumpUntil(() -> again.findViewById(R.id.rl_my_friends).hasOnClickListeners());
        assertEquals(View.GONE, again.findViewById(R.id.tv_friends_num).getVisibility());
    }
}
