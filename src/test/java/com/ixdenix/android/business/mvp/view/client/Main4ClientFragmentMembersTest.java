package com.ixdenix.android.business.mvp.view.client;

import static com.alibaba.fastjson.JSON.parseObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;

/** Job 48: the Clients tab's members: a non-member sees masked phones; a VIP's tap on a phone dials it and marks the member read. */
public class Main4ClientFragmentMembersTest extends JobTest {

    /**
     * A non-member taps a masked phone and nothing starts. Once the user is VIP, the full number
     * dials and that member alone is marked read.
     */
    @Test
    public void nonMemberSeesMaskedPhonesAndVipDials() {
        login();
        long me = Util.getUserId();
        long first, second;
        synchronized (backend.db) { // members join through the H5 pages, outside the app
            // The second member added ends up in row 0: the list shows the newest member first.
            first = backend.db.add(backend.db.members, "memberId", parseObject("{\"memberName\":\"周会员\",\"memberTel\":\"13611112222\","
                    + "\"firstSpell\":\"Z\",\"readMsg\":0,\"openMsg\":1}").fluentPut("ownerId", me)).getLongValue("memberId");
            second = backend.db.add(backend.db.members, "memberId", parseObject("{\"memberName\":\"吴会员\",\"memberTel\":\"13633334444\","
                    + "\"firstSpell\":\"W\",\"readMsg\":0,\"openMsg\":1}").fluentPut("ownerId", me)).getLongValue("memberId");
        }
        RecyclerView rv = members();
        // Masking keeps the first three and last four digits, so 13611112222 shows as 136****2222.
        assertEquals("吴会员 136****4444", row(rv, 0));
        assertEquals("周会员 136****2222", row(rv, 1));
        MainActivity main = (MainActivity) rv.getContext();
        // Drains the intents started so far, so the next next() only sees what the tap below
        // starts.
        while (next(main) != null) { // forget the screens started so far
        }
        rv.getChildAt(0).findViewById(R.id.tv_phone).performClick();
        assertNull(next(main));

        // 30L keeps the product in long: 30 * 24 * 3600_000 = 2,592,000,000 ms, which is past the
        // int limit of 2,147,483,647.
        synchronized (backend.db) { // a VIP member: the billing stand-in never pays
            backend.db.user(me).put("vipEndTime", System.currentTimeMillis() + 30L * 24 * 3600_000);
        }
        // members() starts a fresh MainActivity, so the VIP state is loaded again from the
        // backend.
        RecyclerView vip = members();
        assertEquals("吴会员 13633334444", row(vip, 0));
        MainActivity main2 = (MainActivity) vip.getContext();
        TextView badge = main2.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.tv_3_3);
        pumpUntil(() -> badge.getText().toString().equals("4")); // two seed members unread, plus the two new ones
        // Row 1 is 周会员, the first member added, whose number is expected in the dial intent below.
        vip.getChildAt(1).findViewById(R.id.tv_phone).performClick();
        Intent dial = next(main2);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13611112222", dial.getDataString());
        // Dialling also marks the member read, so the unread count drops by one.
        pumpUntil(() -> badge.getText().toString().equals("3"));
        synchronized (backend.db) {
            // Only the member that was dialled is marked read; the other keeps readMsg 0.
            assertEquals(1, backend.db.members.get(first).getIntValue("readMsg"));
            assertEquals(0, backend.db.members.get(second).getIntValue("readMsg"));
        }
    }

    /** On a running trial a member's phone shows and dials, unless the member kept it private; a row's tap marks it read without dialling;
     *  a short name is its own avatar; no members: the empty view's button opens customer service. */
    @Test
    public void trialPrivatePhoneRowTapAndEmpty() {
        login();
        long me = Util.getUserId();
        long hidden;
        synchronized (backend.db) {
            // A trial that ends one day from now: 24 * 3600_000 = 86,400,000 ms.
            backend.db.user(me).put("experienceEndTime", System.currentTimeMillis() + 24 * 3600_000L);
            backend.db.add(backend.db.members, "memberId", parseObject("{\"memberName\":\"冯会员\",\"memberTel\":\"13655556666\","
                    + "\"firstSpell\":\"F\",\"readMsg\":1,\"openMsg\":1}").fluentPut("ownerId", me));
            // openMsg 0 keeps this member's phone masked even while the trial runs.
            hidden = backend.db.add(backend.db.members, "memberId", parseObject("{\"memberName\":\"郑一\",\"memberTel\":\"13677778888\","
                    + "\"firstSpell\":\"Z\",\"readMsg\":0,\"openMsg\":0}").fluentPut("ownerId", me)).getLongValue("memberId");
        }
        RecyclerView rv = members();
        assertEquals("郑一 136****8888", row(rv, 0));
        // A two-character name shows whole as the avatar; 冯会员 below shows as 会员.
        assertEquals("郑一", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name1)).getText().toString());
        assertEquals("冯会员 13655556666", row(rv, 1));
        assertEquals("会员", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_name1)).getText().toString());
        MainActivity main = (MainActivity) rv.getContext();
        while (next(main) != null) {
        }
        // The phone tap on the private member must start nothing. The row tap then marks that
        // member read.
        rv.getChildAt(0).findViewById(R.id.tv_phone).performClick();
        rv.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // Nothing on screen is asserted for this read, so the wait polls the backend under its
        // lock.
        pumpUntil(() -> {
            synchronized (backend.db) {
                return backend.db.members.get(hidden).getIntValue("readMsg") == 1;
            }
        });
        assertNull(next(main));
        rv.getChildAt(1).findViewById(R.id.tv_phone).performClick();
        assertEquals("tel:13655556666", next(main).getDataString());

        synchronized (backend.db) {
            backend.db.members.clear();
        }
        // Started directly because members() waits for five items, which an empty list never
        // reaches.
        MainActivity empty = start(MainActivity.class, null);
        empty.findViewById(R.id.tab_4).performClick();
        Fragment clients = empty.getSupportFragmentManager().findFragmentByTag("tab4");
        clients.getView().findViewById(R.id.tab_3).performClick();
        // The pager tags its pages as "android:switcher:<pager id>:<position>"; position 2 is the
        // members page.
        String tag = "android:switcher:" + R.id.view_pager + ":2";
        pumpUntil(() -> clients.getChildFragmentManager().findFragmentByTag(tag) != null);
        RecyclerView none = clients.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rv);
        // Also waits for the customer-service info, which the dialog below shows as tv_wx.
        pumpUntil(() -> layout(none).findViewById(R.id.tv_btn_2) != null && !StringUtils.isEmpty(Constants.customerInfo));
        // Keeps the dialog shown so far, so the wait below only accepts a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        none.findViewById(R.id.tv_btn_2).performClick();
        pumpUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx) != null);
        assertEquals("ixdenix_service", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx)).getText().toString());
    }

    /** A tap on a member already read leaves the unread count as it is. */
    @Test
    public void readMemberTapKeepsTheUnreadCount() {
        login();
        long me = Util.getUserId();
        synchronized (backend.db) {
            for (String tel : new String[]{"13611112222", "13633334444"}) {
                // Both members are already read, so the badge counts only the two seed members.
                backend.db.add(backend.db.members, "memberId", parseObject("{\"memberName\":\"周会员\",\"memberTel\":\"" + tel
                        + "\",\"firstSpell\":\"Z\",\"readMsg\":1,\"openMsg\":1}").fluentPut("ownerId", me));
            }
        }
        RecyclerView rv = members();
        TextView badge = ((MainActivity) rv.getContext()).getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.tv_3_3);
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits until no request is in flight, so the tap below is the only thing that could
        // change the count.
        pumpUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && badge.getText().toString().equals("2"));
        rv.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // Lets the tap's request finish, then runs the main looper so its callback has run before
        // the count is checked.
        pumpUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", badge.getText().toString());
    }

    /** On a trial, a pull-down brings a new member with a private phone to the top: that row's phone no longer dials the member shown there before. */
    @Test
    public void refreshedRowDoesNotDialThePreviousMember() {
        login();
        long me = Util.getUserId();
        synchronized (backend.db) {
            backend.db.user(me).put("experienceEndTime", System.currentTimeMillis() + 24 * 3600_000L);
            // firstSpell and readMsg are added below, the same for both members.
            for (String json : new String[]{"{\"memberName\":\"冯会员\",\"memberTel\":\"13655556666\",\"openMsg\":1}",
                    "{\"memberName\":\"周会员\",\"memberTel\":\"13611112222\",\"openMsg\":1}"}) {
                backend.db.add(backend.db.members, "memberId", parseObject(json).fluentPut("ownerId", me).fluentPut("readMsg", 1).fluentPut("firstSpell", "Z"));
            }
        }
        RecyclerView rv = members();
        assertEquals("周会员 13611112222", row(rv, 0));
        synchronized (backend.db) { // a member joins meanwhile and keeps the phone private
            backend.db.add(backend.db.members, "memberId", parseObject("{\"memberName\":\"郑一\",\"memberTel\":\"13677778888\",\"openMsg\":0}")
                    .fluentPut("ownerId", me).fluentPut("readMsg", 1).fluentPut("firstSpell", "Z"));
        }
        // The pull-to-refresh layout is the list's parent; the drag goes down 500 px, from y 100
        // to 600.
        View refresh = (View) rv.getParent();
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 600, 0));
        // Six items means the new member has arrived, and it must sit in row 0.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 6 && row(layout(rv), 0).equals("郑一 136****8888"));
        MainActivity main = (MainActivity) rv.getContext();
        while (next(main) != null) {
        }
        // Row 0 showed 周会员's dialable number before the refresh. It now holds the private member,
        // so the tap must start nothing.
        rv.getChildAt(0).findViewById(R.id.tv_phone).performClick();
        assertNull(next(main));
    }

    /** Opens the Clients tab's members page once the member info has come (as MainActivity loads it at start). */
    private static RecyclerView members() {
        Constants.member_info_data = null; // a fresh process: nothing known yet
        MainActivity main = start(MainActivity.class, null);
        // Waits for the member info MainActivity loads at start; masking and dialling are checked
        // against it.
        pumpUntil(() -> Constants.member_info_data != null);
        main.findViewById(R.id.tab_4).performClick();
        Fragment clients = main.getSupportFragmentManager().findFragmentByTag("tab4");
        clients.getView().findViewById(R.id.tab_3).performClick();
        String tag = "android:switcher:" + R.id.view_pager + ":2";
        pumpUntil(() -> clients.getChildFragmentManager().findFragmentByTag(tag) != null);
        RecyclerView rv = clients.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rv);
        // Five items, and at least two rows laid out, so that row(rv, 0) and row(rv, 1) have views
        // to read.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 5 && rv.getChildCount() >= 2);
        return rv;
    }

    /**
     * A row as "<name> <phone>", with the phone as shown, masked or not.
     */
    private static String row(RecyclerView rv, int i) {
        View v = rv.getChildAt(i);
        return ((TextView) v.findViewById(R.id.tv_name)).getText() + " " + ((TextView) v.findViewById(R.id.tv_phone)).getText();
    }
}
