/*
 * Lets the user search brands by keyword and pick one. The pick is either an existing brand from
 * the paged results or a new brand named after the keyword. Each edit to the search box, each
 * pull-to-refresh and each load-more goes through searchBrandList, which first cancels any request
 * still running under the same tag, so only the latest search fills the list. Results already
 * present in the brand list from the launching intent are dropped. Tapping a result calls addBrand
 * and the empty-view button calls createBrand; on success both broadcast the chosen Brand under
 * ChoseSuccess and close the activity.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Brand;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTagActivity extends BaseActivity {
    /**
     * Broadcast action sent by createBrand and addBrand once a brand is chosen, with the Brand in
     * the "brand" extra.
     */
    public static String ChoseSuccess = "choseSuccess";

    private RecyclerView rv;
    private SearchTagAdapter adapter;
    /**
     * Last page whose results reached the adapter; load-more asks for pageIndex + 1.
     */
    private int pageIndex;
    private SmartRefreshLayout refreshLayout;
    /**
     * Brands already chosen, read from the launching intent; any search result whose brandId
     * matches one of these is left out of the list.
     */
    private List<Brand> selectBrandList;
    /**
     * Sent with createBrand and addBrand; 0 when the intent has no "enterpriseId" extra.
     */
    private long enterpriseId;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        selectBrandList = (List<Brand>) getIntent().getSerializableExtra("brandList");
        enterpriseId = getIntent().getLongExtra("enterpriseId", 0);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_search_tag;
    }


    @Override
    protected void initViews() {
        final EditText etKeyWord = findViewById(R.id.et_key_word);
        final ImageView iv_deleted = findViewById(R.id.iv_deleted);
        iv_deleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etKeyWord.setText("");
            }
        });
        // The watcher uses rv, adapter and refreshLayout, which are assigned further down in this
        // method; it only runs on a text change, after initViews has returned.
        etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped before the emptiness test, so a keyword made only of spaces
                // counts as empty. In that case the clear icon and list are hidden, the pending
                // search is cancelled and the results are cleared. Otherwise the no-more-data
                // state is reset so load-more works again, and page 1 is fetched for the stripped
                // keyword.
                if (s.toString().replaceAll(" ", "").length() == 0) {
                    iv_deleted.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    OkGo.getInstance().cancelTag("searchBrandList");
                    adapter.setNewData(new ArrayList<Brand>());
                } else {
                    refreshLayout.resetNoMoreData();
                    searchBrandList(etKeyWord.getText().toString().replaceAll(" ", ""), 1);
                    iv_deleted.setVisibility(View.VISIBLE);
                }
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With an empty keyword there is nothing to page, so the list is cleared and the
                // indicator is stopped here. Otherwise the page after pageIndex is requested, and
                // searchBrandList's onFinish stops the indicator.
                if (etKeyWord.getText().toString().replaceAll(" ", "").length() == 0) {
                    adapter.setNewData(new ArrayList<Brand>());
                    refreshLayout.finishLoadMore();
                } else {
                    searchBrandList(etKeyWord.getText().toString().replaceAll(" ", ""), pageIndex + 1);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts at page 1 for the current keyword.
                if (etKeyWord.getText().toString().replaceAll(" ", "").length() == 0) {
                    adapter.setNewData(new ArrayList<Brand>());
                    refreshLayout.finishRefresh();
                } else {
                    searchBrandList(etKeyWord.getText().toString().replaceAll(" ", ""), 1);
                }
            }
        });
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchTagAdapter(new ArrayList<Brand>());
        rv.setAdapter(adapter);
    }

    /**
     * Fetches one page of brands matching keyWord. Cancelling the "searchBrandList" tag first
     * drops a response that is still on its way for an older keyword, so fast typing cannot leave
     * stale results on screen. Page 1 replaces the list and later pages are appended.
     */
    public void searchBrandList(String keyWord, final int page) {
        OkGo.getInstance().cancelTag("searchBrandList");
        OkGo.<JSONObject>get("http://server.example:7010/enterprise/v109/searchBrandList")
                .tag("searchBrandList")
                .params("userId", Util.getUserId())
                .params("keyWord", keyWord)
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        JSONObject jsonObject = response.body();
                        List<Brand> brandList = JSON.parseArray(jsonObject.optString("brandList"), Brand.class);
                        // The first brand's page info stands for the whole response. When the list
                        // is empty, or currentPage has reached totalPage (e.g. 3 of 3), both
                        // refresh and load-more are marked as having no more data, so load-more
                        // stops asking.
                        if (brandList.size() == 0 || brandList.get(0).page.currentPage >= brandList.get(0).page.totalPage) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        List<Brand> newBrands = new ArrayList<>();
                        for (int i = 0; i < brandList.size(); i++) {
                            Brand brand = brandList.get(i);
                            // A result is skipped when any selected brand has the same brandId.
                            // Each result is checked against the whole selected list.
                            boolean has = false;//是否已选中过
                            for (int j = 0; j < selectBrandList.size(); j++) {
                                Brand b = selectBrandList.get(j);
                                if (brand.brandId == b.brandId) {
                                    has = true;
                                    break;
                                }
                            }
                            if (!has) {
                                newBrands.add(brand);
                            }
                        }
                        // pageIndex only moves on a success. A page-1 response resets it to 1 and
                        // any later page adds one, so after pages 1 and 2 it is 2 and the next
                        // load-more requests page 3. A failed load-more leaves it unchanged, so
                        // the same page is asked for again.
                        if (page == 1) {
                            pageIndex = 1;
                            adapter.setNewData(newBrands);
                        } else {
                            pageIndex++;
                            adapter.addData(newBrands);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (refreshLayout == null) {
                            return;
                        }
                        // Runs after both success and failure. It shows the list, stops both
                        // indicators and installs an empty view, which the adapter displays
                        // whenever it has no items.
                        rv.setVisibility(View.VISIBLE);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        View view = LayoutInflater.from(SearchTagActivity.this).inflate(R.layout.empty_serach_tag, null);
                        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Re-reads the search box at click time, so the new brand is named
                                // after the keyword shown then, with spaces removed.
                                EditText editText = findViewById(R.id.et_key_word);
                                createBrand(editText.getText().toString().replaceAll(" ", ""));
                            }
                        });
                        adapter.setEmptyView(view);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Asks the server to create a brand called brandName under enterpriseId. The response's
     * "brand" object is parsed into a Brand and broadcast as the choice, then the activity
     * finishes.
     */
    public void createBrand(String brandName) {
        OkGo.<JSONObject>get("http://server.example:7010/enterprise/v109/createBrand")
                .tag("createBrand")
                .params("enterpriseId", enterpriseId)
                .params("brandName", brandName)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        JSONObject jsonObject = response.body();
                        Brand brand = JSON.parseObject(jsonObject.optString("brand"), Brand.class);
                        Intent intent = new Intent();
                        intent.setAction(ChoseSuccess);
                        intent.putExtra("brand", brand);
                        sendBroadcast(intent);
                        finish();
                    }
                });
    }

    /**
     * Registers an existing brand for enterpriseId, sending jsonArray as the "brands" parameter.
     * On success it broadcasts the Brand passed in, not data from the response, and then finishes.
     */
    public void addBrand(JSONArray jsonArray, final Brand brand) {
        OkGo.<JSONObject>get("http://server.example:7010/enterprise/v109/addBrand")
                .tag("addBrand")
                .params("enterpriseId", enterpriseId)
                .params("brands", jsonArray.toString())
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        JSONObject jsonObject = response.body();
                        Intent intent = new Intent();
                        intent.setAction(ChoseSuccess);
                        intent.putExtra("brand", brand);
                        sendBroadcast(intent);
                        finish();
                    }
                });
    }

    /**
     * One row per brand, showing its name; tapping the row adds that brand.
     */
    private class SearchTagAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {

        public SearchTagAdapter(List<Brand> list) {
            super(R.layout.item_serach_tag, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Brand item) {
            TextView tv = helper.getView(R.id.tv);
            tv.setText(item.brandName);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        List<Brand> brands = new ArrayList<>();
                        brands.add(item);
                        // The tapped brand is wrapped in a one-element list and serialised with
                        // fastjson, then re-parsed as the org.json JSONArray that addBrand takes.
                        // The org.json constructor is what can throw JSONException, which is only
                        // printed.
                        com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(com.alibaba.fastjson.JSON.toJSONString(brands));
                        addBrand(new JSONArray(jsonArray.toJSONString()), item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
