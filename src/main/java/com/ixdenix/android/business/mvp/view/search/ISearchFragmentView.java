/*
 * Screen-side callbacks for reading the search keyword and receiving JSON search results by page
 * number.
 */
package com.ixdenix.android.business.mvp.view.search;

import com.ixdenix.android.business.base.IBaseView;

import org.json.JSONObject;

public interface ISearchFragmentView extends IBaseView {

    String getkeyword();

    void getDataSuccess(int page, JSONObject data);
}
