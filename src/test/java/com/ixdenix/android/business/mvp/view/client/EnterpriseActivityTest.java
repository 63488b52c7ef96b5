/*
 * Tests EnterpriseActivity, where a signed-in user edits a company card (flag 1) or a personal
 * card (flag 2) opened from PersonInfoActivity. newUser signs in a fresh user and open reaches the
 * editor. pick and confirmNothing drive the SelectNeedActivity picker behind a row. idle waits
 * until OkGo's OkHttp dispatcher is empty so that answers have landed before asserts. The save
 * refusals are checked in order, and saved cards are read back from backend.db. The brand search
 * is checked through SelectTagActivity and SearchTagActivity.
 */
package com.ixdenix.android.business.mvp.view.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.my.PersonInfoActivity;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

import example.backend.Db;

/** Job 51: edit my cards from PersonInfoActivity: empty name refused; industries, needs and a brand picked and saved; a personal card without address. */
public class EnterpriseActivityTest extends JobTest {

    @Test
    public void companyCardIsPickedAndSaved() {
        long me = newUser();
        // Row ll_item_2 opens the company card with flag 1.
        EnterpriseActivity card = open(R.id.ll_item_2, 1);
        assertEquals("企业信息", ((TextView) card.findViewById(R.id.title)).getText().toString());
        // Saving with every field empty stops at the first rule, the name.
        card.findViewById(R.id.tv_btn).performClick();
        assertEquals("请输入姓名", toast());

        fill(card, R.id.et_name, "陈老板");
        fill(card, R.id.et_phone, "13788880000");
        fill(card, R.id.et_enterprise_name, "陈记餐饮");
        fill(card, R.id.et_user_position, "创始人");
        fill(card, R.id.et_enterprise_address, "解放路8号");
        pick(card, R.id.ll_item_select_business, "教育", "美业");
        // The chosen names are each followed by 、, in the order tapped.
        assertEquals("教育、美业、", ((TextView) card.findViewById(R.id.tv_industry)).getText().toString());
        pick(card, R.id.ll_item_select_need, "找客户", "找合作");
        assertEquals("找客户、找合作、", ((TextView) card.findViewById(R.id.tv_demand)).getText().toString());

        // Brands go card → SelectTagActivity → SearchTagActivity, and the found brand comes back
        // to the card.
        card.findViewById(R.id.ll_item_tag).performClick();
        SelectTagActivity tags = start(SelectTagActivity.class, next(card));
        tags.findViewById(R.id.search_bar).performClick();
        SearchTagActivity search = start(SearchTagActivity.class, next(tags));
        fill(search, R.id.et_key_word, "好味");
        RecyclerView found = search.findViewById(R.id.rv);
        // Searching 好味 matches exactly one brand.
        pumpUntil(() -> found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.tv).performClick();
        // Tapping the result closes the search, which hands the brand back to the card.
        pumpUntil(search::isFinishing);
        pumpUntil(() -> ((TextView) card.findViewById(R.id.tv_brand)).getText().toString().equals("好味道、"));

        card.findViewById(R.id.tv_btn).performClick();
        pumpUntil(() -> "更新成功".equals(toast()));
        synchronized (backend.db) {
            // The user's company card is the row of enterpriseType 1 with this userId.
            JSONObject saved = Db.where(backend.db.enterprises, e -> e.getLongValue("userId") == me && e.getIntValue("enterpriseType") == 1).get(0);
            assertEquals("陈记餐饮", saved.getString("enterpriseName"));
            assertEquals("陈老板", saved.getString("userName"));
            assertEquals("创始人", saved.getString("userPosition"));
            assertEquals("解放路8号", saved.getString("enterpriseAddress"));
            // Stored ids are mapped back to names so the order of the picks can be compared.
            assertEquals(List.of("教育", "美业"), names(saved.getJSONArray("industryIds"), backend.db.industries, "industryName"));
            assertEquals(List.of("找客户", "找合作"), names(saved.getJSONArray("demandIds"), backend.db.demands, "demand"));
            assertEquals(List.of("好味道"), names(saved.getJSONArray("brandIds"), backend.db.brands, "brandName"));
            assertTrue(saved.getBooleanValue("perfectStatus"));
        }
    }

    @Test
    public void personalCardSavesWithoutAddress() {
        long me = newUser();
        EnterpriseActivity card = open(R.id.ll_item_1, 2);
        assertEquals("个人信息", ((TextView) card.findViewById(R.id.title)).getText().toString());
        fill(card, R.id.et_name, "林小姐");
        fill(card, R.id.et_phone, "13799990000");
        pick(card, R.id.ll_item_select_business, "零售");
        pick(card, R.id.ll_item_select_need, "找资源", "创业者");
        card.findViewById(R.id.tv_btn).performClick();
        pumpUntil(() -> "更新成功".equals(toast()));
        synchronized (backend.db) {
            JSONObject saved = Db.where(backend.db.enterprises, e -> e.getLongValue("userId") == me && e.getIntValue("enterpriseType") == 2).get(0);
            assertEquals("林小姐", saved.getString("userName"));
            // A personal card has no address field, and it is stored as an empty string.
            assertEquals("", saved.getString("enterpriseAddress"));
            // The demands are compared as a set, so their stored order does not matter here.
            assertEquals(java.util.Set.of("找资源", "创业者"), new java.util.HashSet<>(names(saved.getJSONArray("demandIds"), backend.db.demands, "demand")));
            assertTrue(saved.getBooleanValue("perfectStatus"));
        }
    }

    private long newUser() {
        long id;
        synchronized (backend.db) {
            // A fresh user with a known phone and password, so login can use them.
            JSONObject u = backend.db.newUser("13766660000", "新商户", null);
            u.put("userPassword", "123456");
            id = u.getLongValue("userId");
        }
        login("13766660000", "123456");
        // The login must have taken effect for this user before any card is opened.
        assertEquals(id, Util.getUserId());
        return id;
    }

    /** MainActivity stores my cards; PersonInfoActivity's row opens EnterpriseActivity with the card's flag. */
    private static EnterpriseActivity open(int row, int flag) {
        start(MainActivity.class, null);
        // The wait ensures MainActivity has stored individualInfo in shared preferences before
        // PersonInfoActivity opens.
        pumpUntil(() -> SPStaticUtils.contains("individualInfo"));
        PersonInfoActivity info = start(PersonInfoActivity.class, null);
        info.findViewById(row).performClick();
        Intent intent = next(info);
        assertEquals(EnterpriseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(flag, intent.getIntExtra("flag", 0));
        EnterpriseActivity card = start(EnterpriseActivity.class, intent);
        // The editor's own requests are allowed to finish so that fills are not overwritten by a
        // late answer.
        idle();
        return card;
    }

    /** Opens the picker behind the row, taps the options by name and confirms. */
    private static void pick(EnterpriseActivity card, int row, String... options) {
        card.findViewById(row).performClick();
        SelectNeedActivity picker = start(SelectNeedActivity.class, next(card));
        RecyclerView rv = picker.findViewById(R.id.rv);
        idle();
        // The list is laid out by hand at 1000 × 3000 so every option row exists to be searched.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        for (String option : options) {
            boolean found = false;
            // The search stops at the first row whose tv matches. A missing option fails with its
            // name.
            for (int i = 0; i < rv.getChildCount() && !found; i++) {
                TextView tv = rv.getChildAt(i).findViewById(R.id.tv);
                if (tv != null && tv.getText().toString().equals(option)) {
                    tv.performClick();
                    found = true;
                }
            }
            assertTrue("no option " + option, found);
        }
        android.view.ViewGroup screen = (android.view.ViewGroup) rv.getParent(); // the confirm button beside the list, not an option's tv
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.tv) {
                screen.getChildAt(i).performClick();
            }
        }
        // The picker closes only once the choice is accepted. The second idle lets the card show
        // it.
        pumpUntil(picker::isFinishing);
        idle();
    }

    /** Waits for every request in flight and handles its answer. */
    private static void idle() {
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Running plus queued calls at zero means no request is in flight.
        pumpUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // One more pump lets answers already posted back to the main thread be handled.
        pumpUntil(() -> true);
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static List<String> names(com.alibaba.fastjson.JSONArray ids, java.util.Map<Long, JSONObject> table, String key) {
        // Each id is read as a Number and looked up as a long key in the table, keeping the
        // array's order.
        return ids.stream().map(x -> table.get(((Number) x).longValue()).getString(key)).collect(Collectors.toList());
    }

    /** The company card's rules in order (phone, company name, industry, need, brand), the pickers refusing an empty choice, no card before saving; a personal card's identity shown. */
    @Test
    public void cardRulesAndEmptyPickers() {
        long me = newUser();
        EnterpriseActivity card = open(R.id.ll_item_2, 1);
        // Earlier intents are drained so that the assertNull below sees only what the card button
        // starts.
        while (next(card) != null) {}
        // The card's tv opens the card view, which is refused with a toast before the card has
        // been saved.
        card.findViewById(R.id.tv).performClick();
        assertEquals("请保存信息后查看名片", toast());
        assertNull(next(card));
        fill(card, R.id.et_name, "陈老板");
        // Each save fills in only the field the previous refusal asked for, proving the order
        // phone, company name, industry, need, brand.
        card.findViewById(R.id.tv_btn).performClick();
        assertEquals("请输入联系电话", toast());
        fill(card, R.id.et_phone, "13788880000");
        card.findViewById(R.id.tv_btn).performClick();
        assertEquals("请输入企业名称", toast());
        fill(card, R.id.et_enterprise_name, "陈记餐饮");
        card.findViewById(R.id.tv_btn).performClick();
        assertEquals("请选择行业", toast());
        confirmNothing(card, R.id.ll_item_select_business, "请至少选择一个行业");
        pick(card, R.id.ll_item_select_business, "教育");
        card.findViewById(R.id.tv_btn).performClick();
        assertEquals("请选择需求", toast());
        confirmNothing(card, R.id.ll_item_select_need, "请至少选择一个需求");
        pick(card, R.id.ll_item_select_need, "找客户");
        card.findViewById(R.id.tv_btn).performClick();
        assertEquals("请添加品牌标签", toast());
        synchronized (backend.db) {
            // The company card row exists but stays incomplete after the refused saves.
            assertFalse(Db.where(backend.db.enterprises, e -> e.getLongValue("userId") == me && e.getIntValue("enterpriseType") == 1).get(0)
                    .getBooleanValue("perfectStatus"));
        }

        // The personal card opens from the same user's info screen and takes a single need.
        EnterpriseActivity personal = open(R.id.ll_item_1, 2);
        pick(personal, R.id.ll_item_select_need, "创业者");
        assertEquals("创业者、", ((TextView) personal.findViewById(R.id.tv_demand)).getText().toString());
    }

    /** A picker confirmed before its list has come refuses as an empty choice does. */
    @Test
    public void pickersConfirmedBeforeTheirListCame() {
        newUser();
        EnterpriseActivity card = open(R.id.ll_item_2, 1);
        while (next(card) != null) {}
        card.findViewById(R.id.ll_item_select_business).performClick();
        // The picker is only created, so its list request has not been answered when confirm is
        // tapped.
        SelectNeedActivity industries = Robolectric.buildActivity(SelectNeedActivity.class, next(card)).create().get(); // its list not yet handled
        industries.findViewById(R.id.tv).performClick();
        assertEquals("请至少选择一个行业", toast());
        card.findViewById(R.id.ll_item_select_need).performClick();
        SelectNeedActivity needs = Robolectric.buildActivity(SelectNeedActivity.class, next(card)).create().get();
        needs.findViewById(R.id.tv).performClick();
        assertEquals("请至少选择一个需求", toast());
        // A refused confirm leaves both pickers open.
        assertFalse(industries.isFinishing() || needs.isFinishing());
    }

    /** A brand search with one page, then one with two: a pull-up still loads the second page. */
    @Test
    public void secondSearchLoadsItsNextPage() {
        synchronized (backend.db) {
            // Twelve brands whose names contain 连锁, more than one page of results.
            for (int i = 1; i <= 12; i++) {
                backend.db.add(backend.db.brands, "brandId", new JSONObject().fluentPut("brandName", "连锁品牌" + i));
            }
        }
        newUser();
        EnterpriseActivity card = open(R.id.ll_item_2, 1);
        card.findViewById(R.id.ll_item_tag).performClick();
        SelectTagActivity tags = start(SelectTagActivity.class, next(card));
        tags.findViewById(R.id.search_bar).performClick();
        SearchTagActivity search = start(SearchTagActivity.class, next(tags));
        RecyclerView found = search.findViewById(R.id.rv);
        fill(search, R.id.et_key_word, "好味");
        idle();
        assertEquals(1, found.getAdapter().getItemCount());
        fill(search, R.id.et_key_word, "连锁");
        idle();
        // The first page holds ten of the twelve matches.
        assertEquals(10, found.getAdapter().getItemCount());
        found.scrollToPosition(9);
        // The list is scrolled until it can scroll down no further, so the next drag is a pull-up
        // at its end.
        pumpUntil(() -> !found.canScrollVertically(1));
        View refresh = search.findViewById(R.id.refreshLayout); // the user drags the list's end up
        long t = SystemClock.uptimeMillis();
        // A touch drag from y 400 up to y 100, 300 pixels, pulls the list's end up to load the
        // next page.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 100, 0));
        idle();
        // The second page adds the remaining two, for twelve in all.
        assertEquals(12, found.getAdapter().getItemCount());
    }

    private static void confirmNothing(EnterpriseActivity card, int row, String refusal) {
        card.findViewById(row).performClick();
        SelectNeedActivity picker = start(SelectNeedActivity.class, next(card));
        idle();
        // The confirm button is the sibling of the list with id tv, tapped with nothing chosen.
        android.view.ViewGroup screen = (android.view.ViewGroup) picker.findViewById(R.id.rv).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.tv) {
                screen.getChildAt(i).performClick();
            }
        }
        assertEquals(refusal, toast());
        assertFalse(picker.isFinishing());
        // The picker is closed by hand because the refusal keeps it open.
        picker.finish();
    }
}
