/*
 * Loads one article's detail and its review reminder, and records a share, each as a separate GET
 * that carries the current user's id. The two loaders read one named field of the JSON body, parse
 * it with fastjson, and pass the bean to the view only when the view is attached and the bean is
 * non-null. The share call sends its request and ignores the reply. The three methods share no
 * state besides the inherited mView, so no call order is required between them.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.bean.Reminder;
import com.ixdenix.android.business.mvp.view.home.IArticleDetailView2;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.json.JSONObject;

/**
 * 我发布的文章详情
 */
public class ArticleDetailPresenter2 extends BasePresenter<IArticleDetailView2> {

    public void getArticle(long articleId) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/getArticleById");
        // The tag gives this request a name in OkGo that it can be cancelled by; each method here
        // uses its own tag string.
        request.tag("getArticle");
        request.params("userId", Util.getUserId());
        request.params("articleId", articleId);
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // optString gives an empty string when "article" is absent, and the null check
                    // below keeps an empty or unparsable field from reaching the view.
                    Article article = JSON.parseObject(response.body().optString("article"), Article.class);
                    if (article != null) {
                        mView.getDetailSuccess(article);
                    }
                }
            }
        });
    }

    /**
     * 审核提示
     */
    public void getReminder(long articleId) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/getArticleReminder");
        request.tag("getReminder");
        request.params("userId", Util.getUserId());
        request.params("articleId", articleId);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // The reminder sits under "reminderBean". It gets the same null guard as the
                    // article, so a reply without that field produces no view callback.
                    Reminder reminder = JSON.parseObject(response.body().optString("reminderBean"), Reminder.class);
                    if (reminder != null) {
                        mView.getReminderSuccess(reminder);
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
        // Every share recorded by this method sends platformType as the fixed value 1.
        request.params("platformType", 1);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
            }
        });
    }
}
