/*
 * Serves the message-sending tool. getMemberInfo reads the message count from the user's member
 * info, and sendSMS posts a message to a set of members and reports the count the server returns.
 * Both calls carry the current user id. They reach the view only when it is still attached and the
 * body is present.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Member;
import com.ixdenix.android.business.mvp.view.tool.ISendMsgView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class SendMsgPresenter extends BasePresenter<ISendMsgView> {



    public void getMemberInfo() {
        OkGo.<JSONObject>get("http://app.merchant.example:7010/user/v100/getMemberInfo")
                .tag("getMemberInfo")
                .params("userId", Util.getUserId())
                .execute(new MyStringCallback(mView) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        String memberinfo = response.body().optString("memberInfo");

                        // memberInfo is held as JSON object text and mapped to Member, and only
                        // getMessageCount is used from it.
                        Member member = JSON.parseObject(memberinfo,Member.class);

                        // The view is updated only when parsing produced a Member, so a missing
                        // member record leaves the view unchanged.
                        if(member!=null){
                            mView.getMemberInfoSuccess(member.getMessageCount());
                        }

                    }
                });
    }


    /**
     * memberIds is sent as given under memberListStr, with no formatting or splitting here; s is
     * the message text.
     */
    public void sendSMS(String memberIds, String s) {
        OkGo.<JSONObject>post("http://app.merchant.example:7010/home/v101/sendSMS")
                .tag("sendSMS")
                .params("userId", Util.getUserId())
                .params("memberListStr", memberIds)
                .params("message", s)
                .execute(new MyStringCallback(mView) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        JSONObject object = response.body();
                        // The count is forwarded as a string, exactly as the server sent it.
                        String messageCount = object.optString("messageCount");
                        mView.sendSMSSuccess(messageCount);

                    }
                });
    }
}
