/*
 * Contract for an article-list view: the first page and later pages each arrive as Article lists,
 * and a deletion reports its int position.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Article;

import java.util.List;

public interface ICollectArticleView extends IBaseView {
    void getFirstData(List<Article> list);

    void getLoadMore(List<Article> list);

    void delCollectSuccess(int pos);
}
