/*
 * Binds each Form to a list card showing submitter name, age and sex icon, article title, form
 * name, relative creation time and a handled or unhandled state. It also shows a nested list of
 * the submitted fields, flattened into header and value rows and handed to a FormDataAdapter in an
 * inner RecyclerView. Tapping the form name opens MyFormDetailActivity with that Form. Tapping the
 * state text calls dealtForm, which reports the form to the server and redraws the card as
 * handled.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.bean.FormData;
import com.ixdenix.android.business.bean.FormDataRv;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFormDetailAdapter2 extends BaseQuickAdapter<Form,BaseViewHolder> {

    public MyFormDetailAdapter2(List<Form> data) {
        super(R.layout.item_my_form_deteil2,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Form item) {
        // A null or empty name falls back to a placeholder text instead of leaving the view blank.
        if (item.getUserName()!=null&&item.getUserName().length()>0){
            holder.setText(R.id.tv_name,item.getUserName());
        }else {
            holder.setText(R.id.tv_name,"未设置");
        }
        if (item.getUserAge()!=null&&item.getUserAge().length()>0){
            holder.setText(R.id.tv_age,item.getUserAge()+"岁");
            // In this library's view holder, true makes the view visible and false sets it to
            // GONE, so the age is hidden when it is absent.
            holder.setGone(R.id.tv_age,true);
        }else {
            holder.setGone(R.id.tv_age,false);
        }
        // The first marker text is tested first, so a value containing both markers shows the
        // first icon. A null or unmatched value hides the icon.
        if (item.getUserSex()!=null&&item.getUserSex().contains("男")){
            holder.setGone(R.id.iv_sex,true);
            holder.setImageResource(R.id.iv_sex,R.mipmap.icon_nan);
        }else if (item.getUserSex()!=null&&item.getUserSex().contains("女")){
            holder.setGone(R.id.iv_sex,true);
            holder.setImageResource(R.id.iv_sex,R.mipmap.icon_nv);
        }else {
            holder.setGone(R.id.iv_sex,false);
        }

        holder.setText(R.id.tv_title,item.getArticleTitle());

        holder.setText(R.id.tv_order_title,item.getFormName());
        holder.getView(R.id.ll_form_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("form", item);
                intent.setClass(mContext,MyFormDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
        holder.setText(R.id.tv_time, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateTime()));
        TextView textView = holder.getView(R.id.tv_detailState);
        // Status 1 counts as handled: the new badge is hidden and the state text is disabled. Any
        // other status shows the badge and an enabled text.
        if (item.getDealtStatus()==1){
            holder.setGone(R.id.iv_new,false);
            textView.setEnabled(false);
            textView.setText("已处理");
        }else {
            holder.setGone(R.id.iv_new,true);
            textView.setEnabled(true);
            textView.setText("未处理");
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealtForm(item);
            }
        });


        // Flattens the fields into rows: each listed field adds a header row (flag true) followed
        // by value rows (flag false). Example: a type 10 field with options a and b gives three
        // rows (header, a, b). A type 2 field gives a header plus its category value.
        List<FormData> formDataBeans = item.getFormDataBeans();
        List<FormDataRv> formData = new ArrayList<>();
        for (int i = 0; i < formDataBeans.size(); i++) {
            FormData formDataBean = formDataBeans.get(i);
            int type = formDataBean.getFieldType();
            // field types 1, 5 and 6 are not listed
            if (type==1||type==6||type==5){
            }else {
                FormDataRv dataRv = new FormDataRv(type, formDataBean.getCategoryName(), true);
                formData.add(dataRv);
                if (type==10||type==11){
                    // each option gets its own row
                    List<String> optionList = formDataBean.getOptionList();
                    for (int j = 0; j < optionList.size(); j++) {
                        FormDataRv dataRv2 = new FormDataRv(type, optionList.get(j), false);
                        formData.add(dataRv2);
                    }
                }else {
                    FormDataRv dataRv2 = new FormDataRv(type,formDataBean.getCategoryValue(),false);
                    formData.add(dataRv2);
                }
            }
        }
        RecyclerView rv = holder.getView(R.id.rv);
        // Item views are recycled, so the inner layout manager and adapter are recreated on every
        // bind to show this item's rows. Nested scrolling is off so the inner list moves with the
        // outer one instead of scrolling on its own.
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        FormDataAdapter adapter = new FormDataAdapter(formData);
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapter);

    }

    /**
     * Marks the form handled on the server. On a non-null response it sets dealtStatus to 1
     * locally and rebinds all rows, so the card switches to its handled look.
     */
    public void dealtForm(Form form){
        OkGo.<JSONObject>get("http://api.server.example:7010/user/v101/dealtForm")
                .tag("dealtForm")
                .params("userId", Util.getUserId())
                .params("formId",form.getFormId())
                .params("formDataId", form.getFormDataId().longValue())
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (response.body() != null) {
                            JSONObject jsonObject = response.body();
                            form.setDealtStatus(1);
                            notifyDataSetChanged();
                        }
                    }
                });
    }
}
