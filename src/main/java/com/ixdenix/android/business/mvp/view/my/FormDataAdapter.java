/*
 * Binds form rows of two kinds: type 1 rows use a title layout and type 0 rows use a content
 * layout. Both show the item's content in a text view with id tv. Tapping a content row copies its
 * text to the clipboard. Depending on the field type, the tap also opens the dialer (2), an email
 * app chooser (4) or PlatformUtil.JumpWX (3). Tapping a title row does nothing.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.FormDataRv;
import com.ixdenix.android.business.utils.PlatformUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FormDataAdapter extends BaseMultiItemQuickAdapter<FormDataRv, BaseViewHolder> {


    public FormDataAdapter(List<FormDataRv> data) {
        super(data);
        // getItemType of each FormDataRv must return 1 or 0 so that a layout is registered for
        // every row.
        addItemType(1, R.layout.item_form_data_title);
        addItemType(0, R.layout.item_form_data_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormDataRv item) {
        TextView tv = helper.getView(R.id.tv);
        tv.setText(item.getContent());
        // The listener is set again on every bind because view holders are recycled; this way it
        // always uses the item currently shown.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getItemType() == 0) {
                    ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", item.getContent());
                    manager.setPrimaryClip(clipData);
                    ToastUtils.showShort("内容已复制剪贴板");

                    // Field type 2 treats the content as a phone number. For example, content
                    // 12345 becomes the URI tel:12345, which opens the dialer with the number
                    // filled in but does not place the call.
                    if (item.getFieldType() == 2){
                        //跳转电话
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + item.getContent());
                        intent.setData(data);
                        mContext.startActivity(intent);

                    }
                    // Field type 4 uses the content as both the recipient and the CC address. The
                    // subject and body are fixed placeholder texts, and the chooser lets the user
                    // pick a mail app.
                    if (item.getFieldType() == 4){
                        //邮箱
                        String[] receiver = {item.getContent()};
                        //抄送
                        String[] cc = {item.getContent()};
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to apps that handle email.
                        intent.setType("message/rfc822");
                        //添加收件人
                        intent.putExtra(Intent.EXTRA_EMAIL, receiver);
                        //添加抄送
                        intent.putExtra(Intent.EXTRA_CC, cc);
                        //添加主题
                        intent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");
                        //添加正文
                        intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");

                        //调用系统的邮件系统
                       mContext.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                    }
                    // Field type 3 runs only after the copy, so the content is already on the
                    // clipboard when PlatformUtil.JumpWX opens.
                    if (item.getFieldType() == 3){
                        PlatformUtil.JumpWX(mContext);
                    }


                }
            }
        });


    }
}
