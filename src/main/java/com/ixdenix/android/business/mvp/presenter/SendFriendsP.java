/*
 * Backs the screen for posting to the friends circle: uploading a batch of picked images, loading
 * the topic categories and submitting the post itself. Each method sends one OkGo request. On
 * success it returns early if the view is gone or the body is null, and otherwise calls a single
 * view method. upImg hands the server's list array to the view unparsed, while categoryList parses
 * categoryBeans into Category objects.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Category;
import com.ixdenix.android.business.mvp.view.friends.ISendFriendsView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendFriendsP extends BasePresenter<ISendFriendsView> {

    public void upImg(List<LocalMedia> selectList) {
        // Each picked item adds exactly one file, in selection order: the compressed copy when the
        // picker compressed it, otherwise the original path.
        List<File> list = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            LocalMedia localMedia = selectList.get(i);
            if(localMedia.isCompressed()){
                list.add(new File(localMedia.getCompressPath()));
            }else{
                list.add(new File(localMedia.getPath()));
            }

        }
        PostRequest<JSONObject> request = OkGo.<JSONObject>post("http://app.merchant.example:7010/userLogin/uploadList");
        request.tag("upImg");
        // All files go in one multipart request under the repeated field name fileList, so n
        // selected images make a single upload rather than n uploads.
        request.addFileParams("fileList", list);
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView == null) {
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                // optJSONArray returns null when list is absent or is not an array, and that null
                // is passed on to upImgSuccess as is.
                JSONArray list = response.body().optJSONArray("list");

                mView.upImgSuccess(list);
            }
        });
    }

    /**
     * 话题类型的数据
     */
    public void categoryList() {
        OkGo.<JSONObject>get("http://app.merchant.example:7010/home/v105/friendsCircle/categoryList")
                .tag("categoryList")
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        String categoryBeans = response.body().optString("categoryBeans");
                        List<Category> list = JSON.parseArray(categoryBeans,Category.class);

                        mView.getCategoryList(list);


                    }
                });
    }

    /**
     * 添加朋友圈
     */
    public void addFriendsCircle(String circleContent, JSONArray imgurl, JSONArray categoryList) {
        // Both arrays are sent as their JSON text through toString, so imgurl and categoryList
        // must be non-null. The text is posted as form fields, not as a JSON body.
        OkGo.<JSONObject>post("http://app.merchant.example:7010/home/v105/addFriendsCircle")
                .tag("addFriendsCircle")
                .params("userId", Util.getUserId())
                .params("circleContent", circleContent)
                .params("imageUrls", imgurl.toString())
                .params("categoryList", categoryList.toString())
                .execute(new MyStringCallback(mView) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        // Success is signalled without reading anything from the body.
                        mView.addFriendsCircleSuccess();

                    }
                });
    }
}
