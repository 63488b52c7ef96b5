/*
 * Seeds a form named 试听报名 with two unhandled submissions, then opens its detail screen from
 * MyFormActivity. The tabs read 全部, 未处理 and 已处理 with counts, and a ViewPager holds one list per
 * tab. Marking a submission handled must update the counts, the rows in every page, the form's
 * badge and dealtStatus in backend.db. A handled row cannot be handled again, and an emptied page
 * shows 暂无数据. Export must start a share chooser whose stream is a content URI. boundTexts,
 * submission and name read rows as flat lists of text.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 45: 表单设置 → a form's submissions: the tab counts, marking one handled (counts and badge), export to the share sheet. */
public class MyFormDetailActivityTest extends JobTest {

    @Test
    public void submissionsCountsHandledAndExport() throws Exception {
        // The form is seeded before login, so the first list load already includes it.
        long formId = formWithTwoLeads();
        login();
        MyFormActivity forms = start(MyFormActivity.class, null);
        RecyclerView formList = forms.findViewById(R.id.rv);
        pumpUntil(() -> boundTexts(formList).contains("试听报名"));
        // The first listed form is opened. The wait above shows 试听报名 is bound.
        layout(formList).getChildAt(0).performClick();
        Intent intent = next(forms);
        assertEquals(MyFormDetailActivity.class.getName(), intent.getComponent().getClassName());
        MyFormDetailActivity detail = start(MyFormDetailActivity.class, intent);

        View tabs = detail.findViewById(R.id.indicator);
        pumpUntil(() -> boundTexts(tabs).contains("全部(2)"));
        // Both submissions start unhandled, so the counts read 2, 2 and 0.
        assertEquals(List.of("全部(2)", "未处理(2)", "已处理(0)"), boundTexts(tabs));
        ViewPager pager = detail.findViewById(R.id.vp);
        // getItem(0) is the 全部 page. Its view exists only once the pager has created it.
        RecyclerView all = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv);
        pumpUntil(() -> boundTexts(all).contains("吴二"));
        // The newest submission comes first: 吴二 was added after 周一.
        assertEquals(List.of("吴二", "周一"), List.of(name(layout(all).getChildAt(0)), name(all.getChildAt(1))));
        TextView second = all.getChildAt(1).findViewById(R.id.tv_detailState);
        assertEquals("未处理", second.getText().toString());
        second.performClick();
        pumpUntil(() -> boundTexts(tabs).contains("已处理(1)"));
        assertEquals(List.of("全部(2)", "未处理(1)", "已处理(1)"), boundTexts(tabs));
        assertEquals("已处理", ((TextView) layout(all).getChildAt(1).findViewById(R.id.tv_detailState)).getText().toString());
        assertEquals("未处理", ((TextView) all.getChildAt(0).findViewById(R.id.tv_detailState)).getText().toString());
        synchronized (backend.db) {
            // status lists rows in insertion order, so 周一, the one just handled, is second with
            // status 1.
            assertEquals(List.of("吴二:0", "周一:1"), status(formId));
        }

        // The FileProvider cache is cleared so the export builds its root from this test's
        // folders.
        clearFileProviderRoots();
        // Earlier intents are drained, so next returns the chooser the export starts.
        while (next(detail) != null) {
            // earlier screens' intents
        }
        detail.findViewById(R.id.downloadExcel).performClick();
        pumpUntil(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = next(detail);
        // The intent's text is the failure message, so a wrong action shows what was started.
        assertEquals(chooser.toString(), Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared file travels as a content URI from FileProvider, not as a file path.
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    /** My form 试听报名 with two submissions, 周一 then 吴二 (visitors fill forms outside the app). */
    private long formWithTwoLeads() {
        // The field list is stored as JSON text with a single required 姓名 field. The submissions
        // are added in the order 周一, then 吴二, which sets the order of the rows.
        long formId;
        synchronized (backend.db) {
            JSONObject f = new JSONObject();
            f.put("userId", backend.db.userByPhone("13800000000").get("userId"));
            f.put("formName", "试听报名");
            f.put("formNotes", "");
            f.put("categoryBeanList", "[{\"categoryName\":\"姓名\",\"fieldType\":1,\"isRequired\":1,\"optionText\":\"\"}]");
            formId = backend.db.add(backend.db.forms, "formId", f).getLongValue("formId");
            lead(formId, "周一");
            lead(formId, "吴二");
        }
        return formId;
    }

    /** On the 未处理 page: a handled row leaves it for the 已处理 page (where it can't be handled again), the form's badge follows, and the emptied page shows its empty view. */
    @Test
    public void handleFromUnhandledPage() {
        long formId = formWithTwoLeads();
        login();
        MyFormActivity forms = start(MyFormActivity.class, null);
        RecyclerView formList = forms.findViewById(R.id.rv);
        pumpUntil(() -> boundTexts(formList).contains("试听报名"));
        // The badge counts unhandled submissions and starts at 2.
        TextView badge = row(formList, "试听报名").findViewById(R.id.newNum);
        assertEquals("2", badge.getText().toString());
        while (next(forms) != null) { }
        row(formList, "试听报名").performClick();
        MyFormDetailActivity detail = start(MyFormDetailActivity.class, next(forms));
        View tabs = detail.findViewById(R.id.indicator);
        pumpUntil(() -> boundTexts(tabs).contains("未处理(2)"));
        withText(tabs, "未处理(2)").performClick();
        ViewPager pager = detail.findViewById(R.id.vp);
        // Pages 1 and 2 are 未处理 and 已处理, read once and reused as the test goes on.
        RecyclerView open = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.rv);
        RecyclerView done = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.rv);
        pumpUntil(() -> boundTexts(open).contains("周一") && boundTexts(open).contains("吴二"));
        submission(open, "周一").findViewById(R.id.tv_detailState).performClick();
        pumpUntil(() -> boundTexts(tabs).contains("已处理(1)"));
        assertEquals(List.of("全部(2)", "未处理(1)", "已处理(1)"), boundTexts(tabs));
        pumpUntil(() -> !boundTexts(open).contains("周一"));
        assertTrue(boundTexts(open).contains("吴二"));
        // The form list is laid out again so its badge rebinds, dropping from 2 to 1.
        pumpUntil(() -> "1".equals(((TextView) row(layout(formList), "试听报名").findViewById(R.id.newNum)).getText().toString()));

        pumpUntil(() -> boundTexts(done).contains("周一"));
        RecyclerView all = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv);
        // The 全部 page updates its row in place rather than dropping it.
        pumpUntil(() -> "已处理".equals(((TextView) submission(all, "周一").findViewById(R.id.tv_detailState)).getText().toString()));
        TextView handled = submission(done, "周一").findViewById(R.id.tv_detailState);
        assertEquals("已处理", handled.getText().toString());
        // A handled row's button is disabled, so the click below changes nothing, as the unchanged
        // counts show.
        assertFalse(handled.isEnabled());
        handled.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("全部(2)", "未处理(1)", "已处理(1)"), boundTexts(tabs));

        submission(open, "吴二").findViewById(R.id.tv_detailState).performClick();
        // With both handled, the 未处理 page shows only its empty view, 暂无数据.
        pumpUntil(() -> boundTexts(open).equals(List.of("暂无数据")));
        assertEquals(List.of("全部(2)", "未处理(0)", "已处理(2)"), boundTexts(tabs));
        synchronized (backend.db) {
            assertEquals(List.of("吴二:1", "周一:1"), status(formId));
        }
    }

    /** The submission row (a list of its own) showing that name. */
    private static View submission(RecyclerView rv, String name) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (boundTexts(rv.getChildAt(i)).contains(name)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Adds one unhandled submission (dealtStatus 0) with a single 姓名 value. Callers hold the db
     * lock.
     */
    private void lead(long formId, String name) {
        JSONArray beans = new JSONArray();
        JSONObject b = new JSONObject();
        b.put("fieldType", 1);
        b.put("categoryName", "姓名");
        b.put("categoryValue", name);
        b.put("optionList", new JSONArray());
        beans.add(b);
        JSONObject d = new JSONObject();
        d.put("formId", formId);
        d.put("articleTitle", "试听课");
        d.put("userName", name);
        d.put("userTel", "13711112222");
        d.put("dealtStatus", 0);
        d.put("formDataBeans", beans);
        backend.db.add(backend.db.formData, "formDataId", d);
    }

    /** The value under 姓名 in a submission row. */
    private static String name(View row) {
        // Takes the text after the 姓名 label. For example, ["姓名","周一",...] gives 周一. Without the
        // label, indexOf returns -1 and the first text is returned.
        List<String> t = boundTexts(row);
        return t.get(t.indexOf("姓名") + 1);
    }

    /**
     * Lists "name:status" per submission of the form in stored order. Callers hold the db lock.
     */
    private List<String> status(long formId) {
        List<String> out = new ArrayList<>();
        for (JSONObject d : backend.db.where(backend.db.formData, x -> x.getLongValue("formId") == formId)) {
            out.add(d.getString("userName") + ":" + d.getIntValue("dealtStatus"));
        }
        return out;
    }

    /** androidx FileProvider keeps its roots in a static cache; a root from an earlier test's folders would not match this one's. */
    @SuppressWarnings("unchecked")
    private static void clearFileProviderRoots() throws Exception {
        // sCache is private, so it is reached by reflection. The static map is cleared while
        // holding its own monitor.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<String, ?>) cache.get(null)).clear();
        }
    }

    /** The texts under v, with every list under it laid out first. */
    private static List<String> boundTexts(View v) {
        // Lists are laid out before their children are read, so their rows exist. The walk is
        // depth first, so texts come in view order, buttons included since they are TextViews.
        if (v instanceof RecyclerView) {
            layout((RecyclerView) v);
        }
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(boundTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
