/*
 * Tests the Clients tab's leads page, a RecyclerView using OrderFragment.OrderAdapter inside
 * MainActivity's tab4 fragment, with backend.db.formData as its rows. lead seeds one submission
 * per call, with a phone field and dealtStatus 0, so it shows unhandled with a red badge. leads
 * opens the page and find locates the list by its adapter type. names reads the tv_name of each
 * laid-out row. Handling a lead in MyFormDetailActivity2 is checked both in the db and by the
 * badge clearing once that screen stops.
 */
package com.ixdenix.android.business.mvp.view.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.WebViewActivity;
import com.ixdenix.android.business.mvp.view.my.AddFromPlusActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ixdenix.android.business.mvp.view.my.MyFormDetailActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Job 46: the Clients tab's tab_2 lists the incoming leads; a phone opens the dialer; marking a lead handled is saved and clears its badge. */
public class Main4ClientFragmentLeadsTest extends JobTest {

    @Test
    public void leadsListedDialledAndHandled() {
        long second;
        synchronized (backend.db) {
            // The seeded form named 客户登记表 receives both new leads.
            long form = backend.db.where(backend.db.forms, f -> "客户登记表".equals(f.getString("formName"))).get(0).getLongValue("formId");
            lead(form, "新客户甲", "13511110001");
            second = lead(form, "新客户乙", "13511110002");
        }
        login();
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = leads(main);
        // The two new leads plus three seeded ones make five, newest first, so the second lead
        // added heads the list.
        pumpUntil(() -> names(list).size() == 5);
        assertEquals(List.of("新客户乙", "新客户甲", "孙八", "钱七", "赵六"), names(list));
        // An unhandled lead shows the red badge.
        assertEquals(View.VISIBLE, layout(list).getChildAt(0).findViewById(R.id.iv_red).getVisibility());

        while (next(main) != null) {
            // earlier screens' intents
        }
        list.getChildAt(0).findViewById(R.id.tv_phone).performClick();
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the lead's phone as a tel: URI.
        assertEquals("tel:13511110002", dial.getDataString());

        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent open = next(main);
        assertEquals(MyFormDetailActivity2.class.getName(), open.getComponent().getClassName());
        // setup runs the detail screen through create, start and resume.
        ActivityController<MyFormDetailActivity2> controller = Robolectric.buildActivity(MyFormDetailActivity2.class, open).setup();
        RecyclerView detail = controller.get().findViewById(R.id.rv);
        TextView state = layout(detail).getChildAt(0).findViewById(R.id.tv_detailState);
        assertEquals("未处理", state.getText().toString());
        // Tapping the state marks the lead handled.
        state.performClick();
        pumpUntil(() -> "已处理".equals(((TextView) layout(detail).getChildAt(0).findViewById(R.id.tv_detailState)).getText().toString()));
        synchronized (backend.db) {
            // The handled flag is saved as dealtStatus 1 on the lead's formData row.
            assertEquals(1, backend.db.formData.get(second).getIntValue("dealtStatus"));
        }
        // Stopping the detail screen returns to the list, which then hides the handled lead's
        // badge. The other new lead keeps its badge.
        controller.pause().stop();
        pumpUntil(() -> layout(list).getChildAt(0).findViewById(R.id.iv_red).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_red).getVisibility());
    }

    /** No leads yet: the empty view's tutorial and 立即开始 (a new form); a lead that came in without a name or sex, pulled in, shows 未设置名称 and opens with 未设置 and no sex icon. */
    @Test
    public void emptyLeadsThenUnnamedLead() {
        long form;
        synchronized (backend.db) {
            // With every lead removed, the list shows its empty view.
            backend.db.formData.clear();
            form = backend.db.where(backend.db.forms, f -> "客户登记表".equals(f.getString("formName"))).get(0).getLongValue("formId");
        }
        login();
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = leads(main);
        pumpUntil(() -> withText(layout(list), "立即开始") != null);
        // The empty view's texts, in order: no data, the tutorial link and the start button.
        assertEquals(List.of("暂无数据", "查看使用教程", "立即开始"), texts(list));
        while (next(main) != null) { }
        list.findViewById(R.id.ll_btn_1).performClick();
        Intent tutorial = next(main);
        assertEquals(WebViewActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial opens WebViewActivity with flag 6.
        assertEquals(6, tutorial.getIntExtra("flag", 0));
        list.findViewById(R.id.tv_btn_2).performClick();
        Intent newForm = next(main);
        assertEquals(AddFromPlusActivity.class.getName(), newForm.getComponent().getClassName());
        // The default is true, so false proves the start button opens a new form rather than an
        // edit.
        assertFalse(newForm.getBooleanExtra("edit_or_add", true));

        synchronized (backend.db) {
            // The lead is added with an empty name, and its sex field is removed.
            backend.db.formData.get(lead(form, "", "13511110003")).remove("userSex"); // nor a sex
        }
        View pull = list;
        // Parents are climbed from the list to the SmartRefreshLayout around it, whose refresh
        // pulls in the new lead.
        while (!(pull instanceof SmartRefreshLayout)) {
            pull = (View) pull.getParent();
        }
        ((SmartRefreshLayout) pull).autoRefresh();
        // An empty name shows as 未设置名称 in the list.
        pumpUntil(() -> names(list).equals(List.of("未设置名称")));
        assertEquals("13511110003", ((TextView) list.getChildAt(0).findViewById(R.id.tv_phone)).getText().toString());
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        View opened = layout((RecyclerView) start(MyFormDetailActivity2.class, next(main)).findViewById(R.id.rv)).getChildAt(0);
        assertEquals("未设置", ((TextView) opened.findViewById(R.id.tv_name)).getText().toString());
        // In the detail, a missing name reads 未设置 and the sex icon is hidden.
        assertEquals(View.GONE, opened.findViewById(R.id.iv_sex).getVisibility());
    }

    private long lead(long form, String name, String tel) {
        JSONArray beans = new JSONArray();
        JSONObject b = new JSONObject();
        // Field type 2 with category 电话 holds the phone value, with no options.
        b.put("fieldType", 2);
        b.put("categoryName", "电话");
        b.put("categoryValue", tel);
        b.put("optionList", new JSONArray());
        beans.add(b);
        JSONObject d = new JSONObject();
        d.put("formId", form);
        d.put("articleTitle", "周末优惠活动");
        d.put("userName", name);
        d.put("userTel", tel);
        d.put("userSex", "女");
        d.put("userAge", 28);
        // dealtStatus 0 makes the lead unhandled, so it shows the red badge.
        d.put("dealtStatus", 0);
        d.put("formDataBeans", beans);
        // Returns the new lead's formDataId.
        return backend.db.add(backend.db.formData, "formDataId", d).getLongValue("formDataId");
    }

    /** The leads page's list. */
    /** Opens the Clients tab's leads page and returns its list. */
    private static RecyclerView leads(MainActivity main) {
        main.findViewById(R.id.tab_4).performClick();
        // The tab4 fragment and its view exist only after the tab click has been handled.
        pumpUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab4") != null
                && main.getSupportFragmentManager().findFragmentByTag("tab4").getView() != null);
        View clients = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        // tab_2 inside the Clients fragment switches to the leads page.
        clients.findViewById(R.id.tab_2).performClick();
        return find(clients);
    }

    private static RecyclerView find(View v) {
        // A depth-first search returns the first RecyclerView backed by
        // OrderFragment.OrderAdapter, or null if the tree holds none.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof OrderFragment.OrderAdapter) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView rv = find(((ViewGroup) v).getChildAt(i));
                if (rv != null) {
                    return rv;
                }
            }
        }
        return null;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new java.util.ArrayList<>();
        // The list is laid out first so its rows exist as child views.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_name);
            // Rows without tv_name, such as the empty view, are skipped.
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }
}
