/*
 * Drives prize redemption end to end. It seeds a running campaign and one unredeemed participation
 * in the backend database and opens the scanner from the Tools tab. It then feeds the scanner a
 * URL that is not a prize code and, after that, a JSON code naming the participation. Finally it
 * confirms redemption on the detail screen. Checks cover the rejection toast, the detail texts,
 * the backend row's prizeCheck going from 0 to 1, and the button's final label.
 */
package com.ixdenix.android.business.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.mvp.view.activity.WinningDetailActivity;
import com.ixdenix.android.business.mvp.view.tool.Main3ToolsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 41: the Tools tab's scanner redeems a winner's prize; a bad code gets its toast. */
public class QRCodeActivityTest extends JobTest {

    @Test
    public void redeemsAWinnersPrize() {
        // Logged in first, so later requests carry the user id.
        login();
        long play;
        // Rows are added while holding backend.db, the lock the helpers use, so the server never
        // sees a half-built row.
        synchronized (backend.db) {
            long now = System.currentTimeMillis();
            // Runs from one day ago to one day ahead (86,400,000 ms each way), so the campaign is
            // live now.
            long id = addCampaign("开学转盘", now - 86_400_000L, now + 86_400_000L).getLongValue("activityId");
            JSONObject p = new JSONObject();
            p.put("activityId", id);
            p.put("userId", 901);
            p.put("targetId", 901);
            p.put("userNickName", "小兰");
            p.put("userAccount", "13500000901");
            p.put("prizeName", "一等奖");
            p.put("prizeGoodsName", "书包");
            p.put("prizeRange", "到店领取");
            p.put("startTime", now - 86_400_000L);
            p.put("endTime", now + 10 * 86_400_000L);
            // This code must match the checkCode in the scanned JSON below, which names this
            // participation.
            p.put("checkCode", "135790");
            // 0 marks the prize as not yet redeemed; the end of the test expects 1.
            p.put("prizeCheck", 0);
            play = backend.db.add(backend.db.plays, "participateId", p).getLongValue("participateId");
        }
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_tool).performClick();
        // The fragment's view only exists after the looper runs the tab switch, so tools() returns
        // null until then.
        pumpUntil(() -> tools(main) != null);
        tools(main).getView().findViewById(R.id.iv_qrcode).performClick();
        Intent intent = next(main);
        assertEquals(QRCodeActivity.class.getName(), intent.getComponent().getClassName());
        QRCodeActivity scan = start(QRCodeActivity.class, intent);

        // A plain URL is not a prize code: the scanner shows the rejection toast and stays open.
        scan.onScanQRCodeSuccess("https://example.com/hello");
        assertEquals("无效的中奖码", toast());
        // Valid code: participateId of the seeded row plus its checkCode; the scanner finishes and
        // starts the detail screen.
        scan.onScanQRCodeSuccess("{\"participateId\":" + play + ",\"checkCode\":\"135790\"}");
        assertTrue(scan.isFinishing());
        WinningDetailActivity detail = start(WinningDetailActivity.class, next(scan));
        TextView button = detail.findViewById(R.id.tv_btn);
        // The button label appears only after the detail request answers, so the texts below are
        // read after this wait.
        pumpUntil(() -> "确认核销".equals(button.getText().toString()));
        assertEquals("书包", text(detail, R.id.tv_prizeGoodsName));
        assertEquals("一等奖", text(detail, R.id.tv_prizeName));
        assertEquals("小兰", text(detail, R.id.tv_name));

        button.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定核销？", shadowOf(ask).getMessage().toString());
        // The confirming action sits on BUTTON_NEGATIVE; the success toast awaited next follows
        // from this click.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> "核销成功".equals(toast()));
        synchronized (backend.db) {
            assertEquals(1, backend.db.plays.get(play).getIntValue("prizeCheck"));
        }
        // The button relabels only after the redemption answer is handled, hence a second wait.
        pumpUntil(() -> "已核销".equals(button.getText().toString()));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the Tools fragment only once its view exists, so pumpUntil can poll it.
     */
    private static Fragment tools(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Main3ToolsFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }
}
