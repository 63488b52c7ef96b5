/*
 * Drives the feedback form that opens from Settings row rl_5. Text that is too short keeps the
 * send button disabled or is refused with a toast. Two accepted feedbacks, one with a contact
 * phone and one without, are then looked up in the backend by the user's id. The helper send fills
 * both fields, clicks send, and waits for the screen to finish before it checks the thank-you
 * toast.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.utils.Util;

import org.junit.Test;

import java.util.List;

import example.backend.Db;

/** Job 14: feedback from Settings; too short a text is refused, two feedbacks are stored with their text. */
public class SettingActivityFeedbackTest extends JobTest {

    @Test
    public void tooShortIsRefusedAndTwoFeedbacksAreStored() {
        login();
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.rl_5).performClick();
        Intent open = next(settings);
        assertEquals(FeedBackActivity.class.getName(), open.getComponent().getClassName());

        FeedBackActivity first = start(FeedBackActivity.class, open);
        EditText feed = first.findViewById(R.id.et_feed);
        // Three characters, under the five-character minimum, leave tv_send disabled.
        feed.setText("太短了");
        assertFalse(first.findViewById(R.id.tv_send).isEnabled());
        // The raw text is long enough, but trimmed it is one character, so the click is refused
        // and the screen stays open.
        feed.setText("  好   ");
        first.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入至少5个字的反馈内容", toast());
        assertFalse(first.isFinishing());

        send(first, "希望增加批量导出客户的功能", "13811112222");
        // A second screen is started from the same Intent and sends with an empty phone.
        send(start(FeedBackActivity.class, open), "文章编辑器插入图片偶尔卡顿", "");

        long me = Util.getUserId();
        List<JSONObject> stored;
        synchronized (backend.db) {
            stored = Db.where(backend.db.feedbacks, f -> f.getLongValue("userId") == me);
        }
        assertEquals(2, stored.size());
        // Index 0 holds the feedback sent last, so the backend lists a user's feedbacks newest
        // first.
        assertEquals("文章编辑器插入图片偶尔卡顿", stored.get(0).getString("content"));
        assertEquals("希望增加批量导出客户的功能", stored.get(1).getString("content"));
        assertEquals("13811112222", stored.get(1).getString("phone"));
    }

    private static void send(FeedBackActivity screen, String text, String phone) {
        ((EditText) screen.findViewById(R.id.et_feed)).setText(text);
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        screen.findViewById(R.id.tv_send).performClick();
        // The screen finishes only after the backend has accepted the feedback, so the toast is
        // checked after that.
        pumpUntil(screen::isFinishing);
        assertEquals("感谢您的反馈！", toast());
    }
}
