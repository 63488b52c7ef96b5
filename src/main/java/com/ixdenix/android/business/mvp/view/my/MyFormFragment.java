/*
 * Lists the submitted entries of one form, filtered by handled status, as a lazily loaded,
 * pageable page inside MyFormDetailActivity. newInstance packs the form and status into arguments
 * and onCreate unpacks them. lazyLoad then fetches page 1 through getUserFormData; every refresh
 * and load-more also goes through it, and it advances pageIndex. Tapping the state text of an
 * unhandled row calls dealtForm, which updates this list, asks the host's sibling fragments to
 * auto-refresh, pushes new counts to the host's title and broadcasts DealtFormSuccess with the
 * form. Both callbacks cast the host to MyFormDetailActivity, so any other host activity would
 * fail that cast.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.LazyloadFragment;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.LoadingDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Use the {@link MyFormFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyFormFragment extends LazyloadFragment {
    /**
     * Argument keys for the serialized Form and the status filter.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Broadcast action sent after a form is marked handled; the intent carries the form with its
     * refreshed unhandled count.
     */
    public static final String DealtFormSuccess = "DealtFormSuccess";

    private Form formItem;
    /**
     * Status filter sent with each request. -1 leaves the filter out so every entry is listed, and
     * the value also decides how dealtForm updates rows and siblings.
     */
    private int dealtStatus;

    private WinningUserAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private LoadingDialog loadingDialog;
    /**
     * Last page loaded; load-more requests pageIndex+1.
     */
    private int pageIndex = 1;

    public MyFormFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MyFormFragment.
     */
    public static MyFormFragment newInstance(Form formItem, int dealtStatus) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PARAM1,formItem);
        bundle.putInt(ARG_PARAM2,dealtStatus);
        MyFormFragment fragment = new MyFormFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, formItem stays null and dealtStatus stays 0. getUserFormData reads
        // formItem's id, so it relies on instances built by newInstance.
        if (getArguments() != null) {
            formItem = (Form) getArguments().getSerializable(ARG_PARAM1);
            dealtStatus = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_form;
    }


    @Override
    protected void initViews() {
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderTriggerRate(1f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getUserFormData(pageIndex+1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getUserFormData(1);
            }
        });

        adapter = new WinningUserAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // dealtForm is reached only by a tap on tv_detailState of a row whose status is 0; handled
        // rows and other child views are ignored.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Form form = (Form) adapter.getItem(position);
                if (view.getId() == R.id.tv_detailState) {
                    if (form != null) {
                        if (form.getDealtStatus() == 0){
                            dealtForm(form,position);
                        }
                    }
                }
            }
        });
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(adapter);

    }

    @Override
    protected void lazyLoad() {
        getUserFormData(1);
    }

    /**
     * autoRefresh plays the pull-to-refresh animation and fires onRefresh, which reloads page 1.
     * dealtForm calls this on siblings to resync their lists.
     */
    public void notyContent() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void showLoadingDialog() {
        // Both dialog methods return early when there is no activity and skip a destroyed one, so
        // a dialog is never shown or dismissed on a finished window.
        if (getActivity() == null) return;
        // The dialog is created once and then reused.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()&&!getActivity().isDestroyed()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (getActivity() == null) return;
        if (loadingDialog != null && loadingDialog.isShowing()&&!getActivity().isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Loads one page of entries for formItem. Page 1 resets pageIndex and replaces the rows. Any
     * other page appends the rows and increments pageIndex: with pageIndex 2, load-more requests
     * 3, and pageIndex becomes 3 on success.
     */
    private void getUserFormData(int page) {
        GetRequest getRequest = OkGo.<JSONObject>get("http://api.server.example:7010/user/v107/getUserFormData")
                .tag("getFormData")
                .params("formId",formItem.getFormId());
        if (dealtStatus!=-1) {
            getRequest.params("dealtStatus", dealtStatus);
        }
        getRequest.params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // view is null once the fragment's layout is gone, so late responses are
                        // dropped.
                        if(view==null) return;
                        if (response.body() != null) {
                            JSONObject jsonObject = response.body();
                            List<Form> forms = JSON.parseArray(jsonObject.optString("formData"), Form.class);
                            if (page == 1) {
                                pageIndex = 1;
                                adapter.setNewData(forms);
                            } else {
                                pageIndex++;
                                adapter.addData(forms);
                            }
                            // Stops paging on an empty page or when the first row reports
                            // currentPage at or above totalPage. The size check comes first, so
                            // get(0) is only read on a non-empty list.
                            if (forms.size() == 0 || forms.get(0).getPage().currentPage >= forms.get(0).getPage().totalPage) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }

                            // optInt returns 0 for a missing key, so an absent count shows as 0 in
                            // the host's title.
                            MyFormDetailActivity activity = ((MyFormDetailActivity)getActivity());
                            if (activity!=null){
                                activity.changeTitleNum(jsonObject.optInt("allNumber"),jsonObject.optInt("unDealtNumber"),jsonObject.optInt("dealtNumber"));
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs on success and on failure: it stops both spinners, sets the empty
                        // view shown while there are no rows and closes any loading dialog.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            adapter.setEmptyView(R.layout.empty_view, rv);
                            dismissLoadingDialog();
                        }
                    }
                });
    }

    /**
     * Reports one entry as handled, keeping the loading dialog up until onFinish closes it.
     * position is the row index at tap time and is used once the response returns.
     */
    public void dealtForm(Form form,int position) {
        showLoadingDialog();
        OkGo.<JSONObject>get("http://api.server.example:7010/user/v101/dealtForm")
                .tag("dealtForm")
                .params("userId", Util.getUserId())
                .params("formId", form.getFormId())
                .params("formDataId", form.getFormDataId().longValue())
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (response.body() != null) {
                            JSONObject jsonObject = response.body();
                            // With no filter (-1), the row stays and dealPos updates it in place.
                            // In the list filtered to 0, the row is removed. Any other status
                            // leaves this list as it is.
                            if (dealtStatus==-1){
                                adapter.dealPos(position);
                            }else if (dealtStatus==0){
                                adapter.remove(position);
                            }
                            MyFormDetailActivity activity = ((MyFormDetailActivity)getActivity());
                            if (activity!=null){
                                // The -1 list refreshes sibling 1, any other list refreshes
                                // sibling 0, and sibling 2 is refreshed in every case, so the
                                // other lists pick up the status change.
                                if (dealtStatus==-1) {
                                    MyFormFragment unDealtForm = activity.getMyFormFragment(1);
                                    unDealtForm.notyContent();
                                } else {
                                    activity.getMyFormFragment(0).notyContent();
                                }
                                MyFormFragment dealtForm = activity.getMyFormFragment(2);
                                dealtForm.notyContent();
                                activity.changeTitleNum(jsonObject.optInt("allNumber"),jsonObject.optInt("unDealtNumber"),jsonObject.optInt("dealtNumber"));
                            }
                            Intent intent = new Intent();
                            intent.setAction(DealtFormSuccess);
                            // formItem's unhandled count is set from the response before it goes
                            // into the broadcast, so receivers get the server's new number. With
                            // no host activity, nothing is sent.
                            formItem.setUnDealtNumber(jsonObject.optInt("unDealtNumber"));
                            intent.putExtra("form",formItem);
                            if (activity != null) {
                                activity.sendBroadcast(intent);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }
}
