/*
 * Pages through the user's collected articles (targetType 1) and removes single entries.
 * getCollectionList sends page 1 to getFirstData and every other page to getLoadMore, which lets
 * the view replace or append its rows. delCollection sends status 0 for the article and hands back
 * the list position it was given, so the view can drop that row without reloading.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.mvp.view.my.ICollectArticleView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 我收藏的文章(targetType 1)
 */
public class CollectArticlePresenter extends BasePresenter<ICollectArticleView> {

    public void getCollectionList(final int pageIndex) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v100/myCollectionList");
        request.tag("getCollectionList");
        request.params("userId", Util.getUserId());
        // targetType 1 restricts the query to articles. delCollection sends the same value for the
        // matching removal.
        request.params("targetType", 1);
        request.params("pageIndex", pageIndex);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // A missing "list" field defaults to "[]", so the view receives an empty list
                    // rather than the result of parsing an absent field.
                    List<Article> list = JSON.parseArray(response.body().optString("list", "[]"), Article.class);
                    // pageIndex is final so the callback can read it. Only 1 counts as a fresh
                    // load; 0, 2 or any other value goes to getLoadMore.
                    if (pageIndex == 1) {
                        mView.getFirstData(list);
                    } else {
                        mView.getLoadMore(list);
                    }
                }
            }
        });
    }

    /**
     * 取消收藏，position 为列表中的位置
     */
    public void delCollection(long articleId, final int position) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/userCollection");
        request.tag("delCollection");
        request.params("userId", Util.getUserId());
        request.params("targetId", articleId);
        // status 0 is the value this removal sends to the shared userCollection endpoint.
        request.params("status", 0);
        request.params("targetType", 1);
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // position is passed back unchanged; it is not checked against the list here.
                    mView.delCollectSuccess(position);
                }
            }
        });
    }
}
