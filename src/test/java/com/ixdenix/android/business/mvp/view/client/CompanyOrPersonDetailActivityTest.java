/*
 * Tests CompanyOrPersonDetailActivity, the contact card opened from the public directory. The
 * first test seeds a complete company card for another user, finds it in the directory fragment,
 * and checks every field on the card. It then picks a mark in the mark popup and checks that the
 * mark is saved in backend.db.marks and also shows on the directory row. The other tests check
 * that empty rows hide, that a viewer whose own card is incomplete is sent to EnterpriseActivity,
 * and that buttons tapped before the card has loaded start nothing.
 */
package com.ixdenix.android.business.mvp.view.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import example.backend.Db;

/** Job 50: a directory row opens the card with its fields; a mark made on the card is saved and shows on the directory row. */
public class CompanyOrPersonDetailActivityTest extends JobTest {

    @Test
    public void cardShowsItsFieldsAndAMarkReachesTheDirectory() {
        login();
        long me = Util.getUserId();
        long id;
        synchronized (backend.db) { // another user's complete company card
            JSONObject u = backend.db.newUser("13755550000", "周经理", null);
            // The industry id is found by its name, 教育, among the seeded industries.
            long edu = backend.db.industries.values().stream().filter(i -> i.getString("industryName").equals("教育")).findFirst().get().getLongValue("industryId");
            JSONObject e = new JSONObject();
            // perfectStatus true makes this a complete card. WeChat and site are set, so their
            // rows show.
            e.fluentPut("userId", u.get("userId")).fluentPut("enterpriseType", 1).fluentPut("enterpriseName", "测试科技有限公司").fluentPut("userName", "周经理")
                    .fluentPut("userPosition", "技术总监").fluentPut("logoUrl", "").fluentPut("enterpriseTel", "13755550000").fluentPut("enterpriseWeixin", "zhou_wx")
                    .fluentPut("enterpriseUrl", "www.test.example").fluentPut("enterpriseAddress", "文三路1号").fluentPut("enterpriseScope", "软件开发")
                    .fluentPut("qRCodeUrl", "").fluentPut("cityId", "330100").fluentPut("perfectStatus", true)
                    .fluentPut("location", new JSONObject().fluentPut("address", "杭州市西湖区").fluentPut("city", "杭州市").fluentPut("province", "浙江省"))
                    .fluentPut("industryIds", new JSONArray(List.of(edu))).fluentPut("demandIds", new JSONArray()).fluentPut("brandIds", new JSONArray());
            // add assigns the enterpriseId that the directory's intent must carry.
            id = backend.db.add(backend.db.enterprises, "enterpriseId", e).getLongValue("enterpriseId");
        }
        // Index 0 is the company directory and index 1 the person directory, as the later tests
        // use them.
        Fragment companies = PublicActivityTest.directory(0);
        RecyclerView rv = companies.getView().findViewById(R.id.rv);
        // The wait ends once the adapter holds four rows and at least one row is laid out. The new
        // card is expected in the first row.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 4 && rv.getChildCount() > 0);
        assertEquals("测试科技有限公司", text(rv.getChildAt(0), R.id.tv_1));
        rv.getChildAt(0).findViewById(R.id.item).performClick();
        // The row tap only records an intent, which is taken here from the application's list of
        // started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CompanyOrPersonDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getLongExtra("enterpriseId", 0));

        CompanyOrPersonDetailActivity card = start(CompanyOrPersonDetailActivity.class, intent);
        View root = card.getWindow().getDecorView();
        // The title is the enterprise name followed by 的信息, and it appears only once the card has
        // loaded.
        pumpUntil(() -> text(root, R.id.title).equals("测试科技有限公司的信息"));
        assertEquals("周经理", text(root, R.id.tv_name));
        assertEquals("技术总监", text(root, R.id.tv_userPosition));
        assertEquals("13755550000", text(root, R.id.tv_enterpriseTel));
        assertEquals("zhou_wx", text(root, R.id.tv_enterpriseWeixin));
        assertEquals("www.test.example", text(root, R.id.tv_enterpriseUrl));
        // The location's address and enterpriseAddress are joined with a single space.
        assertEquals("杭州市西湖区 文三路1号", text(root, R.id.tv_location));
        assertEquals("教育", text(((ViewGroup) root.findViewById(R.id.ll_industryList)).getChildAt(0), R.id.tv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_bottom).getVisibility());

        // The mark button is tapped again while the toast says fetching the marks failed and no
        // popup has opened. Any other toast, or a popup, ends the loop.
        pumpUntil(() -> {
            card.findViewById(R.id.tv_btn_3).performClick();
            return !"获取标记失败，重新获取中".equals(toast()) || shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow marks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = marks.getContentView().findViewById(R.id.rv);
        // The popup's list has no real window, so it is measured and laid out by hand so that its
        // option rows exist.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text(options.getChildAt(i), R.id.tv).equals("意向客户")) {
                options.getChildAt(i).performClick();
            }
        }
        // tv_btn_2 in the popup confirms the chosen mark.
        marks.getContentView().findViewById(R.id.tv_btn_2).performClick();
        pumpUntil(() -> text(root, R.id.tv_btn_3).equals("意向客户"));
        // The directory row, still on screen behind the card, must pick up the same mark.
        pumpUntil(() -> text(rv.getChildAt(0), R.id.tv_btn_3).equals("意向客户"));
        synchronized (backend.db) {
            long markId = backend.db.markTypes.values().stream().filter(m -> m.getString("markName").equals("意向客户")).findFirst().get().getLongValue("markId");
            // A mark is stored under "viewerId:enterpriseId" and holds the mark type's id.
            assertEquals(Long.valueOf(markId), backend.db.marks.get(me + ":" + id));
        }
    }

    /** A person's card without WeChat or site hides those rows; a viewer without a complete card of their own is asked to complete one
     *  (here the personal one) instead of calling. */
    @Test
    public void emptyRowsHiddenAndIncompleteViewerAsked() {
        synchronized (backend.db) {
            // The new user has no card of their own. The 张三 entry has its WeChat cleared so that
            // row should hide.
            backend.db.newUser("13722220000", "新用户", null).put("userPassword", "123456");
            Db.where(backend.db.enterprises, e -> "张三".equals(e.getString("enterpriseName"))).get(0).put("enterpriseWeixin", "");
        }
        login("13722220000", "123456");
        Fragment people = PublicActivityTest.directory(1);
        RecyclerView rv = people.getView().findViewById(R.id.rv);
        pumpUntil(() -> withText(rv, "张三") != null);
        // Intents started by earlier screens are drained so the next one taken is the card's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        row(rv, "张三").findViewById(R.id.item).performClick();
        CompanyOrPersonDetailActivity card = start(CompanyOrPersonDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View root = card.getWindow().getDecorView();
        pumpUntil(() -> text(root, R.id.title).equals("张三的信息"));
        assertEquals(View.GONE, root.findViewById(R.id.ll_wei_xin).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_enterpriseUrl).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_phone).getVisibility());

        // tv_btn_1 is the call button. For a viewer without a complete card it opens a dialog
        // instead of dialling.
        card.findViewById(R.id.tv_btn_1).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Accepting the dialog opens the personal card editor (flag 2) and closes the dialog.
        ask.findViewById(R.id.tv_btn_2).performClick();
        Intent complete = next(card);
        assertEquals(EnterpriseActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(2, complete.getIntExtra("flag", 0));
        assertFalse(ask.isShowing());
    }

    /** The call, WeChat and mark buttons tapped before the card has come do nothing; once it has come, the call button dials. */
    @Test
    public void buttonsBeforeTheCardCame() {
        login();
        Fragment companies = PublicActivityTest.directory(0);
        RecyclerView rv = companies.getView().findViewById(R.id.rv);
        pumpUntil(() -> rv.getChildCount() > 0);
        rv.getChildAt(0).findViewById(R.id.item).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CompanyOrPersonDetailActivity card = Robolectric.buildActivity(CompanyOrPersonDetailActivity.class, intent).create().get(); // not yet handled
        // Intents started so far are drained so that any intent a button starts would show up
        // below.
        while (next(card) != null) { }
        for (int id : new int[]{R.id.tv_btn_1, R.id.tv_btn_2, R.id.tv_btn_3}) {
            card.findViewById(id).performClick();
        }
        // None of the three buttons started anything while the card was missing.
        assertNull(next(card));
        // Pumping lets the pending card request be answered, after which the title ends with 的信息.
        pumpUntil(() -> text(card.getWindow().getDecorView(), R.id.title).endsWith("的信息"));
        card.findViewById(R.id.tv_btn_1).performClick();
        assertEquals(Intent.ACTION_DIAL, next(card).getAction());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
