/*
 * Saves the user's chosen channels. It posts the category ids that the view's getTag returns,
 * together with the user id, and calls addCategorySuccess on the view once a body comes back.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.home.IEditTagView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class EditTagPresenter extends BasePresenter<IEditTagView> {

    /**
     * 保存我的频道
     */
    public void editTag() {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/home/v100/editTag");
        request.tag("editTag");
        request.params("userId", Util.getUserId());
        // The ids are sent in whatever form the view returns them; nothing is joined or checked
        // here.
        request.params("categoryIds", mView.getTag());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    mView.addCategorySuccess();
                }
            }
        });
    }
}
