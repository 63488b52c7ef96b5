/*
 * Exercises SchoolWebViewActivity over goods, orders and groups rows written straight into
 * backend.db: course() adds a goods row with a chosen group-buy flag and delete flag, paid() adds
 * a paid order, group() adds a group of existing users, and orders() reads back one user's orders
 * for one course. The first test covers a missing goodsId, buying a course alone, and a cancel
 * result delivered to WXPayEntryActivity. The second walks the bottom bar through off-sale, plain,
 * open-group and full-group courses, and a success result that reloads the page two seconds later.
 * Pages are opened with intent(), which sends goodsId as an int.
 */
package com.ixdenix.android.business.mvp.view.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import example.backend.Db;

/** Job 61: a course's page, buying it alone (an unpaid order, WeChat's cancel shown), and the bar of a bought course. */
public class SchoolWebViewActivityTest extends JobTest {

    @Test
    public void buyingAloneMakesAnUnpaidOrderAndACancelShowsPayFailed() {
        login();
        long me = Util.getUserId();
        long single, bought;
        synchronized (backend.db) {
            // A course priced 88 with group buying on, so its group price is 44.
            single = course("测试课程单买", 88, 1, 0);
            bought = course("测试课程已购", 66, 0, 0);
            // purchaseType 1 is the same value the single purchase below writes into its order.
            paid(me, bought, 1);
        }
        // intent(0) leaves the goodsId extra out entirely.
        SchoolWebViewActivity wrong = start(SchoolWebViewActivity.class, intent(0));
        assertEquals("商品错误", toast());
        assertTrue(wrong.isFinishing());

        SchoolWebViewActivity page = start(SchoolWebViewActivity.class, intent(single));
        pumpUntil(() -> "测试课程单买".equals(text(page, R.id.title)));
        // A course the user has not bought, with group buying on, shows the ll_layout_1 bar.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_layout_1).getVisibility());
        assertEquals("¥88.00", text(page, R.id.tv_price_1));
        // tv_price_2 shows the group price, 88 / 2 = 44.
        assertEquals("¥44.00", text(page, R.id.tv_price_2));
        // ll_price_1 buys at the full price: the order below must have purchaseType 1, amount 88
        // and paid false.
        page.findViewById(R.id.ll_price_1).performClick();
        // The order is written by the backend after the request arrives, so the test pumps until
        // it is there.
        pumpUntil(() -> !orders(me, single).isEmpty());
        JSONObject order = orders(me, single).get(0);
        assertEquals(1, order.getIntValue("purchaseType"));
        assertEquals(88.0, order.getDoubleValue("amount"), 0.001);
        assertFalse(order.getBooleanValue("paid"));

        // The pay-entry activity is built directly and fed a response, as if the payment app had
        // returned to it.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get();
        PayResp cancel = new PayResp();
        cancel.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        wx.onResp(cancel);
        pumpUntil(() -> "支付失败！".equals(toast()));
        // A failed payment leaves the course page open.
        assertFalse(page.isFinishing());

        SchoolWebViewActivity mine = start(SchoolWebViewActivity.class, intent(bought));
        pumpUntil(() -> mine.findViewById(R.id.ll_layout_3).getVisibility() == View.VISIBLE);
        // For a course already paid for, ll_layout_1 is hidden and ll_layout_3 shows instead.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_layout_1).getVisibility());
        assertEquals("添加客服资讯课程", text(mine, R.id.tv_btn_3));
    }

    @Test
    public void theBarFollowsTheCourseState() {
        login();
        long me = Util.getUserId();
        long off, plain, group, full;
        synchronized (backend.db) {
            // deleted = 1 marks this course as taken off sale.
            off = course("测试课程下架", 10, 1, 1);
            // Group buying is off, so only the plain buy bar applies.
            plain = course("测试课程无拼团", 77, 0, 0);
            group = course("测试课程拼团中", 50, 1, 0);
            full = course("测试课程拼团满", 50, 1, 0);
            // A group of two members leaves 3 places, as the hint 仅剩 3 个名额 checks; a group of five
            // is reported as complete.
            group(group, 2);
            group(full, 5);
            for (long g : new long[]{group, full}) {
                // purchaseType 2, unlike the 1 used for single purchases, is written for both
                // group courses.
                paid(me, g, 2);
            }
        }
        SchoolWebViewActivity offSale = start(SchoolWebViewActivity.class, intent(off));
        pumpUntil(() -> "该商品已被下架!".equals(toast()));
        // The off-sale page still shows the course's title while it toasts.
        assertEquals("测试课程下架", text(offSale, R.id.title));

        SchoolWebViewActivity buy = start(SchoolWebViewActivity.class, intent(plain));
        pumpUntil(() -> buy.findViewById(R.id.ll_layout_4).getVisibility() == View.VISIBLE);
        // The plain bar shows the full price, 77.
        assertEquals("¥77.00", text(buy, R.id.tv_price_4));
        // Clicking the bar itself places an order, checked by pumping until one exists for this
        // course.
        buy.findViewById(R.id.ll_layout_4).performClick();
        pumpUntil(() -> !orders(me, plain).isEmpty());

        SchoolWebViewActivity open = start(SchoolWebViewActivity.class, intent(group));
        // The hint is filled in after the group loads, so the test waits for its prefix before
        // checking the whole text.
        pumpUntil(() -> text(open, R.id.tv_hint_1).startsWith("仅剩"));
        assertEquals("仅剩 3 个名额", text(open, R.id.tv_hint_1));
        assertEquals("邀请好友拼团", text(open, R.id.tv_btn_2));

        SchoolWebViewActivity done = start(SchoolWebViewActivity.class, intent(full));
        pumpUntil(() -> "恭喜您拼团成功！".equals(text(done, R.id.tv_hint_1)));
        assertEquals("添加客服资讯课程", text(done, R.id.tv_btn_2));

        // WeChat reports success: the page shows its loading dialog, without blocking the UI thread, and reloads itself two seconds later
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get();
        PayResp ok = new PayResp();
        ok.errCode = PayResp.ErrCode.ERR_OK;
        wx.onResp(ok);
        // Waiting for either outcome, then asserting the page is not finishing, shows the dialog
        // comes first rather than an immediate finish.
        pumpUntil(() -> done.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        assertFalse(done.isFinishing());
        // Advances the main looper's clock by two seconds so the delayed reload runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(done.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent reload = next(done);
        assertEquals(SchoolWebViewActivity.class.getName(), reload.getComponent().getClassName());
        // The reload starts the same activity for the same course.
        assertEquals(full, reload.getIntExtra("goodsId", 0));
    }

    private static Intent intent(long goodsId) {
        // The intent targets SchoolWebViewActivity in the test application.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolWebViewActivity.class);
        if (goodsId != 0) {
            // The id is put as an int, the type the tests read back with getIntExtra.
            intent.putExtra("goodsId", (int) goodsId);
        }
        return intent;
    }

    private static String text(SchoolWebViewActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private long course(String name, double price, int assemble, int deleted) {
        JSONObject row = new JSONObject().fluentPut("goodsType", 3).fluentPut("goodsName", name).fluentPut("goodsSubtitle", name)
                .fluentPut("goodsImage", "http://file-server.example:7010/files/g2.png").fluentPut("goodsPrice", price)
                .fluentPut("assemblePrice", price / 2).fluentPut("assembleStatus", assemble).fluentPut("delStatus", deleted)
                .fluentPut("introduction", name).fluentPut("goodsLink", "http://app.webapp.example/course?name=" + name);
        return backend.db.add(backend.db.goods, "goodsId", row).getLongValue("goodsId");
    }

    /** A paid order: the payment stand-ins never pay, so the test sets it up. */
    private void paid(long user, long goods, int purchaseType) {
        // The amount is always 1.0 whatever the course costs.
        backend.db.add(backend.db.orders, "orderId", new JSONObject().fluentPut("userId", user).fluentPut("goodsId", goods)
                .fluentPut("payType", 2).fluentPut("purchaseType", purchaseType).fluentPut("amount", 1.0).fluentPut("paid", true));
    }

    /** A group buy of the seed users (the seed user first) that the test set up. */
    private void group(long goods, int members) {
        JSONArray users = new JSONArray();
        // Takes the first `members` user ids in the users map's key order.
        backend.db.users.keySet().stream().limit(members).forEach(users::add);
        // endTime is 3,600,000 ms, one hour, after now, so the group is still running while the
        // test looks at it.
        backend.db.add(backend.db.groups, "groupId", new JSONObject().fluentPut("goodsId", goods)
                .fluentPut("userIds", users).fluentPut("endTime", System.currentTimeMillis() + 3_600_000));
    }

    private List<JSONObject> orders(long user, long goods) {
        synchronized (backend.db) {
            // The filter runs inside the db monitor, so it never reads the orders while the
            // backend is writing them.
            return Db.where(backend.db.orders, o -> o.getLongValue("userId") == user && o.getLongValue("goodsId") == goods);
        }
    }
}
