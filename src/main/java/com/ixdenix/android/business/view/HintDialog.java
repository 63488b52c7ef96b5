/*
 * A modal two-button prompt that builds and shows itself in its constructor. Back presses and
 * outside touches do not close it. Each button hands the dialog to the caller's listener, which
 * decides what to do, including whether to dismiss it. Nothing in this class dismisses it.
 */
package com.ixdenix.android.business.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.business.R;

public class HintDialog extends Dialog{
    public HintDialog(Context context, String content, String btn_1, String btn_2, OnClickListener onClickListener) {
        super(context);
        // A transparent window background leaves only the layout's own drawing visible, without
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.pop_hint_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tv_hint = findViewById(R.id.tv_content);
        tv_hint.setText(content);

        TextView tv_btn_1 = findViewById(R.id.tv_btn_1);
        tv_btn_1.setText(btn_1);
        tv_btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.btn_1Click(HintDialog.this);
            }
        });

        TextView tv_btn_2 = findViewById(R.id.tv_btn_2);
        tv_btn_2.setText(btn_2);
        tv_btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.btn_2Click(HintDialog.this);
            }
        });

        // Calling show here means creating an instance displays it at once, so callers must not
        // call show again.
        show();
    }
    /**
     * Both callbacks receive the dialog so the handler can dismiss it, since it cannot be
     * cancelled otherwise.
     */
    public interface OnClickListener {
        void btn_1Click(Dialog dialog);

        void btn_2Click(Dialog dialog);
    }
}
