/*
 * Drives the bulk SMS screen together with its two pickers. SendMsgActivity starts
 * MsgTemplateActivity and ContactPersonActivity, and their choices come back as broadcasts to one
 * receiver registered by the SMS screen. A send is checked in the backend's sms rows and quota,
 * while the validation toasts, the preview and the clear dialog are checked on the screen. The
 * last test inspects the registered receiver and the broadcasts the app sent.
 */
package com.ixdenix.android.business.mvp.view.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import example.backend.Db;

/** Job 42: bulk SMS with a template, two contacts and a signature; the quota falls by two and the backend holds both messages. */
public class SendMsgActivityTest extends JobTest {

    @Test
    public void sendsATemplateToTwoContacts() {
        login();
        SendMsgActivity send = start(SendMsgActivity.class, null);
        // The quota label is filled from the backend after start; 20 is the starting quota that
        // the send later reduces to 18.
        pumpUntil(() -> "剩余：20条".equals(text(send, R.id.tv_msg_count)));

        send.findViewById(R.id.ll_item1).performClick();
        Intent intent = next(send);
        assertEquals(MsgTemplateActivity.class.getName(), intent.getComponent().getClassName());
        MsgTemplateActivity templates = start(MsgTemplateActivity.class, intent);
        String template = "新品到店，会员专享优惠，详询门店。";
        pumpUntil(() -> texts(templates.findViewById(R.id.rv)).contains(template));
        row(templates.findViewById(R.id.rv), template).findViewById(R.id.item).performClick();
        // Picking a template finishes the picker at once; the text reaches the SMS screen only
        // later, hence the wait on tv_content1.
        assertTrue(templates.isFinishing());
        pumpUntil(() -> template.equals(text(send, R.id.tv_content1)));

        send.findViewById(R.id.ll_item2).performClick();
        ContactPersonActivity contacts = start(ContactPersonActivity.class, next(send));
        pumpUntil(() -> texts(contacts.findViewById(R.id.rv)).contains("13700000003"));
        row(contacts.findViewById(R.id.rv), "13700000001").findViewById(R.id.item).performClick();
        row(contacts.findViewById(R.id.rv), "13700000003").findViewById(R.id.item).performClick();
        // The confirm button counts the ticked rows, so two taps on different numbers give 确定(2).
        assertEquals("确定(2)", text(contacts, R.id.tv_btn));
        contacts.findViewById(R.id.tv_btn).performClick();
        pumpUntil(() -> "2".equals(text(send, R.id.tv_num)));
        // Chosen names are joined with a trailing 、 after each one, including the last.
        assertEquals("赵六、孙八、", text(send, R.id.tv_content2));

        send.findViewById(R.id.tv_btn).performClick();
        // With content and contacts set, the empty signature is the only thing that blocks this
        // first send.
        assertEquals("请填写短信签名", toast());
        ((EditText) send.findViewById(R.id.et_sign)).setText("示范小店");
        send.findViewById(R.id.tv_btn).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定发送？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The send goes ahead from the dialog's negative button, and the second dialog then
        // reports success.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> "剩余：18条".equals(text(send, R.id.tv_msg_count)));
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发送成功", ((TextView) sent.findViewById(android.R.id.message)).getText().toString());

        List<String> to = new ArrayList<>();
        synchronized (backend.db) {
            // The quota is kept in the backend under the user's messageCount: 20 minus the two
            // messages gives 18.
            assertEquals(18, backend.db.userByPhone("13800000000").getIntValue("messageCount"));
            for (JSONObject sms : Db.where(backend.db.sms, x -> true)) {
                // Each stored message has the template, then " 退订回N", then the signature in 【】.
                // The preview in the next test puts the signature first instead.
                assertEquals(template + " 退订回N【示范小店】", sms.getString("message"));
                to.add(sms.getString("memberTel"));
            }
        }
        // Db.where with an always-true filter returns every sms row, so exactly two rows means one
        // per contact and nothing else was sent.
        assertEquals(2, to.size());
        assertTrue(to.contains("13700000001"));
        assertTrue(to.contains("13700000003"));
    }

    @Test
    public void contentAndContactsAreCheckedPreviewedAndCleared() {
        login();
        SendMsgActivity send = start(SendMsgActivity.class, null);
        ((EditText) send.findViewById(R.id.et_sign)).setText("小店");
        send.findViewById(R.id.tv_btn_Preview).performClick();
        // With no content, preview and send report different wordings, 请填写短信内容 and 请输入短信内容.
        assertEquals("请填写短信内容", toast());
        send.findViewById(R.id.tv_btn).performClick();
        assertEquals("请输入短信内容", toast());

        send.findViewById(R.id.ll_item1).performClick();
        MsgTemplateActivity templates = start(MsgTemplateActivity.class, next(send));
        String template = "感谢您的支持，生日当月到店有惊喜！";
        pumpUntil(() -> texts(templates.findViewById(R.id.rv)).contains(template));
        row(templates.findViewById(R.id.rv), template).findViewById(R.id.item).performClick();
        pumpUntil(() -> template.equals(text(send, R.id.tv_content1)));
        send.findViewById(R.id.tv_btn_Preview).performClick();
        // The preview dialog shows the signature in 【】 before the template.
        assertEquals("【小店】" + template, message());
        send.findViewById(R.id.tv_btn).performClick();
        // With content and signature set, the send still stops when no contact has been chosen,
        // and no confirm dialog opens.
        assertEquals("请选择联系人", toast());

        send.findViewById(R.id.tv_clear1).performClick();
        assertEquals("确定清空短信内容？", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Clearing needs the dialog's negative button, and only the content field empties; sms
        // stays empty because no send got through validation.
        pumpUntil(() -> text(send, R.id.tv_content1).isEmpty());
        synchronized (backend.db) {
            assertTrue(backend.db.sms.isEmpty());
        }
    }

    /** The picked contacts and template reach the SMS screen only: its receiver is not exported and the broadcasts name the app. */
    @Test
    public void contactsAndTemplateStayInTheApp() {
        login();
        SendMsgActivity send = start(SendMsgActivity.class, null);
        ShadowApplication.Wrapper receiver = shadowOf(send.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("ChoseContactPerson")).findFirst().get();
        assertTrue(receiver.getIntentFilter().hasAction("Chose_Msg_Template"));
        // Masking the flags isolates the not-exported bit, so other flags on the registration do
        // not affect the check.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
        send.findViewById(R.id.ll_item1).performClick();
        MsgTemplateActivity templates = start(MsgTemplateActivity.class, next(send));
        pumpUntil(() -> layout(templates.findViewById(R.id.rv)).getChildCount() > 0);
        ((RecyclerView) templates.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.item).performClick();
        send.findViewById(R.id.ll_item2).performClick();
        ContactPersonActivity contacts = start(ContactPersonActivity.class, next(send));
        pumpUntil(() -> texts(contacts.findViewById(R.id.rv)).contains("13700000001"));
        row(contacts.findViewById(R.id.rv), "13700000001").findViewById(R.id.item).performClick();
        contacts.findViewById(R.id.tv_btn).performClick();
        pumpUntil(() -> "1".equals(text(send, R.id.tv_num)));
        assertTrue(text(send, R.id.tv_content1).length() > 0);
        List<String> to = new ArrayList<>();
        // Only actions starting with Chose are kept, each paired with the package the intent was
        // addressed to. The expected list also fixes the order: template first, then contacts.
        for (Intent i : shadowOf(send.getApplication()).getBroadcastIntents()) {
            if (i.getAction().startsWith("Chose")) {
                to.add(i.getAction() + " " + i.getPackage());
            }
        }
        assertEquals(List.of("Chose_Msg_Template " + send.getPackageName(), "ChoseContactPerson " + send.getPackageName()), to);
    }

    /**
     * Reads the message text of whichever dialog was shown last.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Reads the text of a TextView on the given screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
