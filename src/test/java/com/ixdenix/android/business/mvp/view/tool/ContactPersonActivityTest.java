/*
 * Opens the contact picker from SendMsgActivity's ll_item2 and checks that confirming with nothing
 * picked toasts and keeps the page open, while cb_all selects all three of the user's members and
 * a second click clears them.
 */
package com.ixdenix.android.business.mvp.view.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;

import org.junit.Test;

/** The contact picker of the bulk-SMS job: nothing picked gets its toast; 全选 selects all my members and toggles back. */
public class ContactPersonActivityTest extends JobTest {

    @Test
    public void selectAllTogglesAndAnEmptyPickIsRefused() {
        login();
        SendMsgActivity send = start(SendMsgActivity.class, null);
        send.findViewById(R.id.ll_item2).performClick();
        ContactPersonActivity contacts = start(ContactPersonActivity.class, next(send));
        // The list is loaded from the backend, so the test waits until it shows the member
        // 13700000003.
        pumpUntil(() -> texts(contacts.findViewById(R.id.rv)).contains("13700000003"));
        TextView confirm = contacts.findViewById(R.id.tv_btn);
        TextView all = contacts.findViewById(R.id.cb_all);

        confirm.performClick();
        assertEquals("请选择联系人", toast());
        assertFalse(contacts.isFinishing());
        all.performClick();
        // The confirm label carries the count of selected contacts, three after selecting all.
        pumpUntil(() -> "确定(3)".equals(confirm.getText().toString()));
        assertEquals("取消全选", all.getText().toString());
        all.performClick();
        // A second click on cb_all clears the selection, bringing the count back to zero.
        pumpUntil(() -> "确定(0)".equals(confirm.getText().toString()));
        assertEquals("全选", all.getText().toString());
    }
}
