/*
 * Lets the user compose and send a bulk text message: the sign field, the content line and the
 * chosen contacts are checked, then handed to SendMsgPresenter. The content and the contacts are
 * picked on other screens, which send their choices back as broadcasts that MyReceiver applies to
 * `template`, `selectFormItem` and the views. The presenter reports results through
 * getMemberInfoSuccess and sendSMSSuccess, which both update the remaining-count label. The
 * receiver is registered in init and unregistered in onDestroy, so the picks only arrive while
 * this screen is alive.
 */
package com.ixdenix.android.business.mvp.view.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.BusinessMember;
import com.ixdenix.android.business.bean.MsgTemplate;
import com.ixdenix.android.business.mvp.presenter.SendMsgPresenter;
import com.blankj.utilcode.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SendMsgActivity extends BaseActivity<SendMsgPresenter> implements ISendMsgView {

    /**
     * Created and registered in init and unregistered in onDestroy only if it was created.
     */
    private MyReceiver myReceiver;

    private TextView tv_content1, tv_content2, et_sign;

    /**
     * Last template picked; the clear dialog resets it to null, but the text actually sent is read
     * from tv_content1.
     */
    private MsgTemplate template;

    /**
     * Contacts to send to; replaced with a fresh list each time a contact-pick broadcast arrives.
     */
    private List<BusinessMember.member> selectFormItem = new ArrayList<>();

    @Override
    protected int setContentView() {
        return R.layout.activity_send_msg;
    }

    @Override
    protected void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Chose_Msg_Template");
        filter.addAction("ChoseContactPerson");
        myReceiver = new MyReceiver();
        // Registered as not exported, so only broadcasts from this app can reach the receiver.
        ContextCompat.registerReceiver(this, myReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Asks for the remaining message count, which comes back through getMemberInfoSuccess.
        mPresenter.getMemberInfo();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ll_item1).setOnClickListener(this);
        findViewById(R.id.ll_item2).setOnClickListener(this);
        findViewById(R.id.tv_clear1).setOnClickListener(this);
        findViewById(R.id.tv_clear2).setOnClickListener(this);

        tv_content1 = findViewById(R.id.tv_content1);
        tv_content2 = findViewById(R.id.tv_content2);
        findViewById(R.id.tv_btn).setOnClickListener(this);

        et_sign = findViewById(R.id.et_sign);

        findViewById(R.id.tv_btn_Preview).setOnClickListener(this);
        findViewById(R.id.add_kf).setOnClickListener(this);
    }

    @Override
    protected SendMsgPresenter createPresenter() {
        return new SendMsgPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_kf:
                sendBroadcast(new Intent("Floating_Click_Receiver"));
                break;
            case R.id.ll_item1:
                // The chosen template comes back as a Chose_Msg_Template broadcast rather than an
                // activity result.
                skipActivity(MsgTemplateActivity.class);
                break;

            case R.id.ll_item2:
                Bundle bundle = new Bundle();
                // Passes the current selection so the contact screen can show it as already
                // chosen; the cast relies on the list's runtime type being Serializable.
                bundle.putSerializable("ContactPerson", (Serializable) selectFormItem);
                skipActivity(ContactPersonActivity.class, bundle);
                break;

            case R.id.tv_clear1:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("");
                builder1.setMessage("确定清空短信内容？");
                // The cancel label sits on the positive button and the clearing action on the
                // negative button, so the sides are swapped compared with the usual layout.
                builder1.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears both the shown text and the template, so a later send fails the
                        // empty-content check.
                        tv_content1.setText("");
                        template = null;
                    }
                });
                builder1.show();
                break;
            case R.id.tv_clear2:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle("");
                builder2.setMessage("确定清空联系人？");
                builder2.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder2.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Empties the list in place and resets the count label to 0, so the send
                        // check treats the contacts as unchosen.
                        selectFormItem.clear();
                        tv_content2.setText("");
                        ((TextView) findViewById(R.id.tv_num)).setText("0");
                    }
                });
                builder2.show();
                break;
            case R.id.tv_btn:
                // Only plain spaces are removed before the length test, so a sign of three spaces
                // counts as empty and is reset to "", while a tab would pass. Checks run in order:
                // sign, then content, then contacts.
                if (et_sign.getText().toString().replace(" ", "").length() <= 0) {
                    et_sign.setText("");
                    ToastUtils.showShort("请填写短信签名");
                } else if (tv_content1.getText().toString().replace(" ", "").length() <= 0) {
                    tv_content1.setText("");
                    ToastUtils.showShort("请输入短信内容");
                } else {
                    // The null test also covers a null list left behind by a contact-pick
                    // broadcast.
                    if (selectFormItem == null || selectFormItem.size() == 0) {
                        ToastUtils.showShort("请选择联系人");
                    } else {
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                        builder3.setTitle("");
                        builder3.setMessage("确定发送？");
                        builder3.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder3.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The contacts go as a JSON array, and the body has an opt-out
                                // suffix and the bracketed sign appended: content "Hi" with sign
                                // "Shop" becomes "Hi 退订回N【Shop】".
                                mPresenter.sendSMS(JSON.toJSONString(selectFormItem), tv_content1.getText().toString() + " 退订回N【" + et_sign.getText().toString() + "】");
                            }
                        });
                        builder3.show();
                    }
                }


                break;
            case R.id.tv_btn_Preview:
                // Same sign and content checks as sending, but no contacts are needed.
                if (et_sign.getText().toString().replace(" ", "").length() <= 0) {
                    ToastUtils.showShort("请填写短信签名");
                    et_sign.setText("");
                } else if (tv_content1.getText().toString().replace(" ", "").length() <= 0) {
                    ToastUtils.showShort("请填写短信内容");
                    tv_content1.setText("");
                } else {
                    AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
                    builder4.setTitle("");
                    // The preview puts the bracketed sign first and leaves out the opt-out suffix
                    // that sending adds.
                    builder4.setMessage("【" + et_sign.getText().toString() + "】" + tv_content1.getText().toString());
                    builder4.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder4.show();
                }

                break;
        }
    }

    @Override
    public void getMemberInfoSuccess(int residue) {
        ((TextView) findViewById(R.id.tv_msg_count)).setText(String.format(Locale.getDefault(), "剩余：%d条", residue));
    }

    /**
     * Here the remaining count arrives as a String and is formatted with %s, unlike the int in
     * getMemberInfoSuccess.
     */
    @Override
    public void sendSMSSuccess(String residue) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("发送成功");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
        // Only the content text is cleared; the contacts, the sign and the template field stay as
        // they were for a further send.
        tv_content1.setText("");
        ((TextView) findViewById(R.id.tv_msg_count)).setText(String.format(Locale.getDefault(), "剩余：%s条", residue));
    }

    /*接收选择的短信模板和联系人*/
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Chose_Msg_Template")) {
                template = (MsgTemplate) intent.getSerializableExtra("template");
                // Shows the template's text as the content to send; the send step reads this view,
                // not `template`.
                tv_content1.setText(template.getTemplateContent());
            } else if (intent.getAction().equals("ChoseContactPerson")) {
                // Replaces the whole selection with the list parsed from the JSON extra, so an
                // earlier pick is dropped rather than merged.
                selectFormItem = JSON.parseArray(intent.getStringExtra("ContactPerson"), BusinessMember.member.class);

                StringBuilder sb = new StringBuilder();
                // Each name is followed by the separator, including the last: [A, B] shows as
                // "A、B、".
                for (int i = 0; i < selectFormItem.size(); i++) {
                    sb.append(selectFormItem.get(i).getMemberName());
                    sb.append("、");
                }
                tv_content2.setText(sb.toString());

                ((TextView) findViewById(R.id.tv_num)).setText(String.valueOf(selectFormItem.size()));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering only when init never created the receiver.
        if (null != myReceiver)
            unregisterReceiver(myReceiver);

    }
}
