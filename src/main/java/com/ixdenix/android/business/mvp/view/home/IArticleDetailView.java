/*
 * Callbacks an article detail view receives after loading an article and after adding or removing
 * a collection.
 */
package com.ixdenix.android.business.mvp.view.home;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Article;

import java.util.List;

public interface IArticleDetailView extends IBaseView {


    /**
     * Delivers the article together with a separate list of articles.
     */
    void getDetailSuccess(Article article, List<Article> articleList);

    void addCollectionSuccess();

    void delCollectionSuccess();
}
