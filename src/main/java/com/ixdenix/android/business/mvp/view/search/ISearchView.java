/*
 * Screen-side callbacks for search clicks, showing recommendations, receiving popular-search
 * results and reading the typed keyword.
 */
package com.ixdenix.android.business.mvp.view.search;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.PopularSearch;

import java.util.List;

public interface ISearchView extends IBaseView {

    void onSearchClick(String keyword);

    void showRecommend();

    void getPopularsearchSuccess(List<PopularSearch> datas);

    String getkeyword();
}
