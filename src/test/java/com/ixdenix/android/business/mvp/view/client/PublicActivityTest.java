/*
 * Exercises the directory screen PublicActivity, reached from the Clients tab, using cards written
 * straight into the backend's enterprise table. card() builds a complete personal card for a new
 * user, directory() opens the chosen pager page of the screen, and pick() and the area dialog
 * drive the three filters. Each filter narrows the list further instead of replacing the earlier
 * ones, as the shrinking name lists show. Row buttons are checked through the intents, clipboard,
 * dialogs and popups they produce, and the saved mark is read back from the backend.
 */
package com.ixdenix.android.business.mvp.view.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 49: the directory (找人脉 tab): industry, area and identity filters narrow the list; call, WeChat and a saved mark; no card: the 完善信息 popup. */
public class PublicActivityTest extends JobTest {

    @Test
    public void filtersNarrowAndRowActionsWork() {
        login();
        long me = Util.getUserId();
        long zhao;
        // Two of the three cards share city code 330100 and two share the same identity, so each
        // filter removes one more card: three, then two, then one.
        synchronized (backend.db) { // other users' complete personal cards (教育, 杭州/宁波)
            zhao = card("13711110001", "赵甲", "330100", "教育", "老板");
            card("13711110002", "钱乙", "330200", "教育", "老板");
            card("13711110003", "孙丙", "330100", "教育", "销售");
        }
        Fragment people = directory(1);
        RecyclerView rv = people.getView().findViewById(R.id.rv);
        // Five rows: the three new cards plus two seeded ones.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 5);

        people.getView().findViewById(R.id.filter_industry).performClick();
        pick("教育");
        // Newest card first, the reverse of the order in which card() was called.
        pumpUntil(() -> names(rv).equals(List.of("孙丙", "钱乙", "赵甲")));
        assertEquals("教育", ((TextView) people.getView().findViewById(R.id.tv_industry)).getText().toString());

        people.getView().findViewById(R.id.filter_area).performClick();
        AlertDialog area = ShadowAlertDialog.getLatestAlertDialog();
        // The area dialog's view holds the province picker at child 0 and the city picker at child
        // 1.
        NumberPicker province = (NumberPicker) ((ViewGroup) shadowOf(area).getView()).getChildAt(0);
        int zhejiang = List.of(province.getDisplayedValues()).indexOf("浙江省");
        province.setValue(zhejiang);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand to
        // make the dialog refill the city picker for the chosen province.
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, zhejiang);
        // Read only after the province change, because the city values depend on it.
        NumberPicker city = (NumberPicker) ((ViewGroup) shadowOf(area).getView()).getChildAt(1);
        int hangzhou = List.of(city.getDisplayedValues()).indexOf("杭州市");
        city.setValue(hangzhou);
        shadowOf(city).getOnValueChangeListener().onValueChange(city, 0, hangzhou);
        area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The city code 330100 keeps the two cards that have it, still within the chosen industry.
        pumpUntil(() -> names(rv).equals(List.of("孙丙", "赵甲")));
        assertEquals("杭州市", ((TextView) people.getView().findViewById(R.id.tv_area)).getText().toString());

        people.getView().findViewById(R.id.filter_demand).performClick();
        pick("老板");
        // Only the remaining card has the identity picked here.
        pumpUntil(() -> names(rv).equals(List.of("赵甲")));

        View row = rv.getChildAt(0);
        // The first button dials the card's phone through an ACTION_DIAL intent, which opens the
        // dialer without placing a call.
        row.findViewById(R.id.rl_btn_1).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13711110001", dial.getDataString());
        // The second button copies the card's WeChat id to the clipboard and asks in a dialog
        // whether to switch apps; the dialog is dismissed so it does not cover later taps.
        row.findViewById(R.id.rl_btn_2).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx13711110001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号以复制成功 您是否要跳转到微信？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The third button opens a popup of mark types.
        row.findViewById(R.id.rl_btn_3).performClick();
        PopupWindow marks = latestPopup();
        RecyclerView markList = marks.getContentView().findViewById(R.id.rv);
        // The list is measured and laid out by hand so it has child rows for clickByText to
        // search.
        markList.measure(0, 0);
        markList.layout(0, 0, 1000, 1000);
        clickByText(markList, "已联系");
        // The popup's confirm button saves the chosen mark, and the row's label then shows it.
        marks.getContentView().findViewById(R.id.tv_btn_2).performClick();
        pumpUntil(() -> ((TextView) rv.getChildAt(0).findViewById(R.id.tv_btn_3)).getText().toString().equals("已联系"));
        synchronized (backend.db) {
            // Looks up the mark type's id by name; marks are keyed by the viewer's user id and the
            // card's enterprise id, joined with a colon.
            long markId = backend.db.markTypes.values().stream().filter(m -> m.getString("markName").equals("已联系")).findFirst().get().getLongValue("markId");
            assertEquals(Long.valueOf(markId), backend.db.marks.get(me + ":" + zhao));
        }
    }

    @Test
    public void userWithoutACardIsAskedToCompleteOne() {
        synchronized (backend.db) {
            // A new user with no card of its own, logged in below.
            backend.db.newUser("13722220000", "新用户", null).put("userPassword", "123456");
        }
        login("13722220000", "123456");
        Fragment companies = directory(0);
        RecyclerView rv = companies.getView().findViewById(R.id.rv);
        pumpUntil(() -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() > 0);
        // Calling from a row without a card of one's own shows the popup asking to complete one
        // instead of dialling.
        rv.getChildAt(0).findViewById(R.id.rl_btn_1).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        // The popup's second button opens EnterpriseActivity with flag 2 and closes the popup.
        pop.findViewById(R.id.tv_btn_2).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.ixdenix.android.business.mvp.view.client.EnterpriseActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("flag", 0));
        assertTrue(!pop.isShowing());
    }

    /** A card without phone or WeChat says so on its row's buttons; a filter that leaves nobody shows the empty view. */
    @Test
    public void rowWithoutContactsAndEmptyFilter() {
        login();
        synchronized (backend.db) {
            long id = card("13711110004", "李丁", "330100", "教育", "老板");
            // Blank phone and WeChat fields count as missing on the row's buttons.
            backend.db.enterprises.get(id).fluentPut("enterpriseTel", "").put("enterpriseWeixin", "");
        }
        Fragment people = directory(1);
        RecyclerView rv = people.getView().findViewById(R.id.rv);
        // Three rows: this card and two seeded ones, with the new card listed first.
        pumpUntil(() -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() > 0);
        assertEquals("李丁", names(rv).get(0));
        rv.getChildAt(0).findViewById(R.id.rl_btn_1).performClick();
        // With no phone, the call button only shows a toast and starts nothing.
        assertEquals("暂无联系方式", toast());
        rv.getChildAt(0).findViewById(R.id.rl_btn_2).performClick();
        assertEquals("暂未提供微信", toast());

        people.getView().findViewById(R.id.filter_demand).performClick();
        // No card carries this identity, so the list falls back to its empty view.
        pick("创业者");
        pumpUntil(() -> withText(rv, "暂无数据") != null);
    }

    /**
     * Creates a user and a complete personal card for it (enterpriseType 2, perfectStatus true).
     * The phone serves as telephone and "wx" plus the phone as WeChat id, and the card's
     * enterpriseId is returned. Industry and identity are given by name and resolved to their
     * seeded ids; an unknown name makes findFirst().get() throw. Callers hold the backend lock.
     */
    private long card(String phone, String name, String cityId, String industry, String identity) {
        JSONObject u = backend.db.newUser(phone, name, null);
        u.put("businessWeixin", "wx" + phone);
        long ind = backend.db.industries.values().stream().filter(i -> i.getString("industryName").equals(industry)).findFirst().get().getLongValue("industryId");
        long dem = backend.db.demands.values().stream().filter(d -> d.getString("demand").equals(identity)).findFirst().get().getLongValue("demandId");
        JSONObject e = new JSONObject();
        e.fluentPut("userId", u.get("userId")).fluentPut("enterpriseType", 2).fluentPut("enterpriseName", name).fluentPut("userName", name)
                .fluentPut("userPosition", "").fluentPut("logoUrl", "").fluentPut("enterpriseTel", phone).fluentPut("enterpriseWeixin", "wx" + phone)
                .fluentPut("enterpriseUrl", "").fluentPut("enterpriseAddress", "").fluentPut("enterpriseScope", "").fluentPut("qRCodeUrl", "")
                .fluentPut("cityId", cityId).fluentPut("perfectStatus", true).fluentPut("industryIds", new JSONArray(List.of(ind)))
                .fluentPut("demandIds", new JSONArray(List.of(dem))).fluentPut("brandIds", new JSONArray());
        return backend.db.add(backend.db.enterprises, "enterpriseId", e).getLongValue("enterpriseId");
    }

    /** Clients tab → ll_jump_renmai → PublicActivity, on tab 0 (companies) or 1 (people). */
    static Fragment directory(int tab) {
        // Each call starts its own MainActivity and then its own PublicActivity.
        MainActivity main = start(MainActivity.class, null);
        // Waits until the login's personal info is stored in shared preferences before opening the
        // tab.
        pumpUntil(() -> com.blankj.utilcode.util.SPStaticUtils.contains("individualInfo"));
        main.findViewById(R.id.tab_4).performClick();
        main.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.ll_jump_renmai).performClick();
        // next() returns the intent the tap started, and the test then uses it to start
        // PublicActivity itself.
        Intent intent = next(main);
        assertEquals(PublicActivity.class.getName(), intent.getComponent().getClassName());
        PublicActivity screen = start(PublicActivity.class, intent);
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(tab);
        // The page tag FragmentPagerAdapter uses for that position; the page is created after
        // setCurrentItem, so the test waits for it.
        String tag = "android:switcher:" + R.id.vp + ":" + tab;
        pumpUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static PopupWindow latestPopup() {
        // Robolectric's record of the last popup window shown by the app, whichever screen opened
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the option with this name in the open filter popup, then its confirm button. */
    private static void pick(String name) {
        PopupWindow pop = latestPopup();
        RecyclerView options = pop.getContentView().findViewById(R.id.rv);
        // Measuring and layout are repeated inside the wait because the options may arrive after
        // the popup opens; the 3000-pixel height leaves room for many rows.
        pumpUntil(() -> {
            options.measure(0, 0);
            options.layout(0, 0, 1000, 3000);
            return options.getChildCount() > 0;
        });
        clickByText(options, name);
        // tv_btn is the popup's confirm button, and the filter applies only after it is tapped.
        pop.getContentView().findViewById(R.id.tv_btn).performClick();
    }

    /**
     * Searches only the attached rows for one whose tv text equals the name, and throws
     * AssertionError when none does.
     */
    private static void clickByText(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv);
            if (tv != null && tv.getText().toString().equals(name)) {
                // Clicks the text view when it has its own listener and the whole row otherwise,
                // so options work with either kind of adapter.
                if (!tv.hasOnClickListeners()) {
                    rv.getChildAt(i).performClick();
                } else {
                    tv.performClick();
                }
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    /**
     * Collects the tv_1 texts of the attached rows in on-screen order, skipping rows without that
     * view; rows not yet laid out are left out.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_1);
            if (tv != null) {
                l.add(tv.getText().toString());
            }
        }
        return l;
    }
}
