/*
 * Fetches an article with its recommended list, toggles the current user's collection of an
 * article, and records a share. Each call sends the current user id in a tagged GET request. The
 * first two methods report back to the view, while addShare ignores its result.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.mvp.view.home.IArticleDetailView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import org.json.JSONObject;

public class ArticleDetailPresenter extends BasePresenter<IArticleDetailView> {

    /**
     * 文章详情和推荐文章
     */
    public void getArticle(long articleId) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/getArticleById");
        request.tag("getArticle");
        request.params("userId", Util.getUserId());
        request.params("articleId", articleId);
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    Article article = JSON.parseObject(response.body().optString("article"), Article.class);
                    // A missing articleList falls back to an empty array, so the view gets an
                    // empty list rather than null.
                    List<Article> list = JSON.parseArray(response.body().optString("articleList", "[]"), Article.class);
                    // Without a parsed article the view is not called, even if a list came back.
                    if (article != null) {
                        mView.getDetailSuccess(article, list);
                    }
                }
            }
        });
    }

    /**
     * 收藏(status 1)或取消收藏(status 0)文章
     */
    public void userCollection(long articleId, final int status) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/userCollection");
        request.tag("userCollection");
        request.params("userId", Util.getUserId());
        request.params("targetId", articleId);
        request.params("status", status);
        // targetType is fixed at 1 here, while addShare takes it from the caller.
        request.params("targetType", 1);
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // Only status 1 counts as adding. Any other value, such as 0, reports a
                    // removal.
                    if (status == 1) {
                        mView.addCollectionSuccess();
                    } else {
                        mView.delCollectionSuccess();
                    }
                }
            }
        });
    }

    /**
     * 记录分享
     */
    public void addShare(int targetType, long articleId) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/V100/addShare");
        request.tag("addShare");
        request.params("userId", Util.getUserId());
        request.params("targetType", targetType);
        request.params("targetId", articleId);
        // platformType is fixed at 1 for every share.
        request.params("platformType", 1);
        // Uses the no-argument callback with an empty onSuccess, so no view is told whether the
        // share was recorded.
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
            }
        });
    }
}
