/*
 * Callbacks that deliver tag lists, popular search entries and sort entries to an implementing
 * view, each through its own method.
 */
package com.ixdenix.android.business.mvp.view.home;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.PopularSearch;
import com.ixdenix.android.business.bean.Sort;
import com.ixdenix.android.business.bean.Tags;

import java.util.List;

public interface IMain1FagmentView extends IBaseView {

    /**
     * Two tag lists arrive in one call, a primary list and a moreList, both of Tags.Item.
     */
    void getTagSuccess(List<Tags.Item> list,List<Tags.Item> moreList);

    void getPopularsearchSuccess(List<PopularSearch> popularList);

    void getSortListSuccess(List<Sort> sortList);
}
