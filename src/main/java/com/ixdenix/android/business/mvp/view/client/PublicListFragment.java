/*
 * Shows a paged list of enterprises that the user narrows with three filters: area, industry and
 * demand. The area filter uses a two-level province/city picker, and the industry and demand
 * filters use grid popups. Each filter confirmation stores its choice in cityId, industries or
 * demands, which the view-interface getters return. It then resets pageIndex to 1 and calls the
 * presenter's filterEnterprise; results come back through getFirstData or getLoadMoreData. The
 * industry, demand and mark lists arrive through the other callbacks and are held for the popups
 * and the list adapter. A broadcast receiver, registered in init and unregistered in onDestroy,
 * closes open popups or patches one enterprise's mark in place.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.bean.City;
import com.ixdenix.android.business.bean.Demand;
import com.ixdenix.android.business.bean.EnterpriseInfo;
import com.ixdenix.android.business.bean.Industry;
import com.ixdenix.android.business.bean.Mark;
import com.ixdenix.android.business.bean.Province;
import com.ixdenix.android.business.mvp.presenter.PublistListFragmentP;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ResourceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.OptionPicker;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicListFragment extends BaseFragment<PublistListFragmentP> implements IPublicListFragmentView {

    /**
     * Argument key read back in onCreate; newInstance writes the same literal "Identity", so the
     * two must stay equal.
     */
    public static final String Identity = "Identity";
    /**
     * Identity from the arguments, expected to be 1 or 2: it picks which demand types are
     * requested and is returned as the enterprise type. If no arguments were set it stays 0, and
     * then no demand list is ever requested, so the demand popup never opens.
     */
    private int flag_identity;

    private RecyclerView rv;
    private PublicListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private PopupWindow popDemand;
    private PopupWindow popIndustry;
    private List<Industry> industryList;
    private List<Demand> demandList;
    /**
     * Snapshots of the popup data taken each time a popup opens; the dismiss listeners put them
     * back so unconfirmed checkbox changes are discarded.
     */
    private List<Demand> backDemand;
    private List<Industry> backIndustry;
    private FilterIndustryAdapter filterIndustryAdapter;
    private FilterDemandAdapter filterDemandAdapter;
    private OptionPicker mPicker;
    private MyReceiver myReceiver;
    /**
     * Number of the last page shown. Load-more asks for pageIndex + 1 but only getLoadMoreData
     * advances it, so a failed request does not skip a page.
     */
    private int pageIndex = 1;
    /**
     * Starts at the same id as the nationwide entry that initAreaPickerData places first, so the
     * first query is unfiltered by area.
     */
    private String cityId = "000000";
    /**
     * Both hold a JSON array of the selected items, or an empty string when nothing is selected.
     */
    private String industries = "";
    private String demands = "";

    /**
     * Factory that stores the identity in the argument bundle, where onCreate reads it back.
     */
    public static PublicListFragment newInstance(int flag_identity) {
        Bundle args = new Bundle();
        args.putInt("Identity", flag_identity);
        PublicListFragment fragment = new PublicListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments flag_identity keeps its default of 0.
        if (getArguments() != null) {
            flag_identity = getArguments().getInt(Identity);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_public_list;
    }

    @Override
    protected void init() {
        // Listens for "onTitleClick", which closes the popups, and "UpMark", which updates one
        // row's mark; MyReceiver handles both.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onTitleClick");
        filter.addAction("UpMark");
        myReceiver = new MyReceiver();
        mBaseActivity.registerReceiver(myReceiver, filter);
        initAreaPickerData();
        mPresenter.getIndustryList();
        mPresenter.getMarkList();
        // Identity 2 needs two demand types. getDemandList merges the type 2 and type 3 responses
        // into a single list, whichever arrives first.
        if (flag_identity == 1) {
            mPresenter.getDemandList(1);
        } else if (flag_identity == 2) {
            mPresenter.getDemandList(2);
            mPresenter.getDemandList(3);
        }
    }

    @Override
    protected void initViews() {
        view.findViewById(R.id.filter_area).setOnClickListener(this);
        view.findViewById(R.id.filter_industry).setOnClickListener(this);
        view.findViewById(R.id.filter_demand).setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Both directions go through filterEnterprise. The page number alone tells the presenter's
        // callback whether to replace the list (getFirstData) or append to it (getLoadMoreData).
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPresenter.filterEnterprise(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.filterEnterprise(1);

            }
        });
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new PublicListAdapter(new ArrayList<>());
        rv.setAdapter(adapter);
        // First load, page 1, with the default filters: whole country, no industry and no demand.
        mPresenter.filterEnterprise(1);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.filter_area:
                // Closes both popups before showing the picker, so only one filter UI is open at a
                // time.
                if (popDemand != null && popDemand.isShowing()) {
                    popDemand.dismiss();
                }
                if (popIndustry != null && popIndustry.isShowing()) {
                    popIndustry.dismiss();
                }
                mPicker.show();
                break;
            case R.id.filter_demand:
                // The demand list has not arrived yet, so it is requested again and nothing is
                // shown; the user has to tap again once the data is there.
                if (demandList == null) {
                    if (flag_identity == 1) {
                        mPresenter.getDemandList(1);
                    } else if (flag_identity == 2) {
                        mPresenter.getDemandList(2);
                        mPresenter.getDemandList(3);
                    }
                    return;
                }
                TextView tv_demand = view.findViewById(R.id.tv_demand);
                if (popIndustry != null && popIndustry.isShowing()) {
                    popIndustry.dismiss();
                }

                // keep a copy of the current selection so it can be restored if the popup is dismissed
                if (filterDemandAdapter != null) {
                    backDemand = Util.deepCopy(filterDemandAdapter.getData());
                } else {
                    backDemand = Util.deepCopy(demandList);
                }
                ImageView iv_arrow_3 = view.findViewById(R.id.iv_arrow_3);
                // After the first open the popup is reused. A tap toggles it: showing it takes a
                // new snapshot (above), and dismissing it restores the snapshot through the
                // dismiss listener.
                if (popDemand != null) {
                    if (!popDemand.isShowing()) {
                        popDemand.showAsDropDown(view.findViewById(R.id.ll_filter));
                        iv_arrow_3.setImageResource(R.mipmap.arrow_xia2);
                    } else {
                        popDemand.dismiss();
                    }
                    return;
                }

                // First open only: the popup is built once. Its adapter is created over demandList
                // itself, which is why getDemandList notifies this adapter when later types are
                // appended.
                popDemand = new PopupWindow(mBaseActivity);
                popDemand.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popDemand.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popDemand.setOutsideTouchable(false);
                popDemand.setBackgroundDrawable(null);
                View demandView = LayoutInflater.from(mBaseActivity).inflate(R.layout.pop_filter_demand, null, false);
                popDemand.setContentView(demandView);
                RecyclerView demandRecyclerView = demandView.findViewById(R.id.rv);
                demandRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                filterDemandAdapter = new FilterDemandAdapter(demandList);
                demandRecyclerView.setAdapter(filterDemandAdapter);
                // Tapping this area only dismisses, so the dismiss listener reverts the grid to
                // backDemand and drops unconfirmed selections.
                demandView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popDemand.dismiss();
                    }
                });
                // Confirm: the header label shows the multi-select text for two or more picks, the
                // demand's own name for one, and the grey placeholder for none. The selection is
                // then serialized and the list is reloaded from page 1.
                demandView.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_arrow_3.setImageResource(R.mipmap.arrow_shang2);
                        List<Demand> selectDemand = filterDemandAdapter.getSelectDemand();
                        if (selectDemand.size() > 1) {
                            tv_demand.setText("多选");
                            tv_demand.setTextColor(getResources().getColor(R.color.black));
                        } else if (selectDemand.size() == 1) {
                            tv_demand.setTextColor(getResources().getColor(R.color.black));
                            Demand demand = selectDemand.get(0);
                            tv_demand.setText(demand.demand);
                        } else if (selectDemand.size() < 1) {
                            tv_demand.setTextColor(getResources().getColor(R.color.text_3));
                            tv_demand.setText("需求");
                        }
                        // Serialized with fastjson. An empty string stands for "no demand filter",
                        // not an empty array.
                        if (selectDemand.size() >= 1)
                            demands = JSON.toJSONString(selectDemand);
                        else
                            demands = "";
                        pageIndex = 1;
                        mPresenter.filterEnterprise(pageIndex);
                        // The order matters. The current data is copied before dismiss, because
                        // dismiss fires onDismiss, which resets the adapter to backDemand; putting
                        // the copy back afterwards keeps the confirmed selection.
                        List<Demand> list = Util.deepCopy(filterDemandAdapter.getData());
                        popDemand.dismiss();
                        filterDemandAdapter.setNewData(list);

                    }
                });
                // Every dismissal, whether by toggle, background tap, confirm or broadcast, resets
                // the grid to the snapshot; only confirm re-applies its copy afterwards.
                popDemand.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        filterDemandAdapter.setNewData(backDemand);
                    }
                });
                iv_arrow_3.setImageResource(R.mipmap.arrow_xia2);
                popDemand.showAsDropDown(view.findViewById(R.id.ll_filter));
                break;
            case R.id.filter_industry:
                // Same flow as the demand filter: if the industries are not loaded yet, request
                // them and wait for another tap.
                if (industryList == null) {
                    mPresenter.getIndustryList();
                    return;
                }
                // keep a copy of the current selection so it can be restored if the popup is dismissed
                if (filterIndustryAdapter != null) {
                    backIndustry = Util.deepCopy(filterIndustryAdapter.getData());
                } else {
                    backIndustry = Util.deepCopy(industryList);
                }
                TextView tv_industry = view.findViewById(R.id.tv_industry);
                if (popDemand != null && popDemand.isShowing()) {
                    popDemand.dismiss();
                }
                ImageView iv_arrow_2 = view.findViewById(R.id.iv_arrow_2);
                // Existing popup: toggle it. The snapshot taken just above is what a later
                // dismissal restores.
                if (popIndustry != null) {
                    if (!popIndustry.isShowing()) {
                        popIndustry.showAsDropDown(view.findViewById(R.id.ll_filter));
                        iv_arrow_2.setImageResource(R.mipmap.arrow_xia2);
                    } else {
                        popIndustry.dismiss();
                    }
                    return;
                }

                popIndustry = new PopupWindow(mBaseActivity);
                popIndustry.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popIndustry.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popIndustry.setOutsideTouchable(false);
                popIndustry.setBackgroundDrawable(null);
                View industryView = LayoutInflater.from(mBaseActivity).inflate(R.layout.pop_filter_industry, null, false);
                popIndustry.setContentView(industryView);
                RecyclerView recyclerView = industryView.findViewById(R.id.rv);
                industryView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popIndustry.dismiss();

                    }
                });
                // The listener refers to filterIndustryAdapter before the adapter is assigned
                // further down. That works because it can only fire after showAsDropDown, which
                // runs after the assignment.
                popIndustry.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        filterIndustryAdapter.setNewData(backIndustry);
                    }
                });
                // Confirm mirrors the demand popup: the label is updated for zero, one or several
                // picks, industries is set to the JSON or an empty string, and the list reloads
                // from page 1.
                industryView.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_arrow_2.setImageResource(R.mipmap.arrow_shang2);
                        List<Industry> selectIndustry = filterIndustryAdapter.getSelectIndustry();
                        if (selectIndustry.size() > 1) {
                            tv_industry.setText("多选");
                            tv_industry.setTextColor(getResources().getColor(R.color.black));
                        } else if (selectIndustry.size() == 1) {
                            tv_industry.setTextColor(getResources().getColor(R.color.black));
                            Industry industry = selectIndustry.get(0);
                            tv_industry.setText(industry.industryName);
                        } else if (selectIndustry.size() < 1) {
                            tv_industry.setTextColor(getResources().getColor(R.color.text_3));
                            tv_industry.setText("行业");
                        }
                        if (selectIndustry.size() >= 1)
                            industries = JSON.toJSONString(selectIndustry);
                        else
                            industries = "";
                        pageIndex = 1;
                        mPresenter.filterEnterprise(pageIndex);
                        // Copied before dismiss for the same reason as the demand confirm:
                        // onDismiss resets to backIndustry, and the copy is then re-applied.
                        List<Industry> list = Util.deepCopy(filterIndustryAdapter.getData());
                        popIndustry.dismiss();
                        filterIndustryAdapter.setNewData(list);


                    }
                });
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                filterIndustryAdapter = new FilterIndustryAdapter(industryList);
                recyclerView.setAdapter(filterIndustryAdapter);
                iv_arrow_2.setImageResource(R.mipmap.arrow_xia2);
                popIndustry.showAsDropDown(view.findViewById(R.id.ll_filter));

                break;
        }
    }

    @Override
    protected PublistListFragmentP createPresenter() {
        return new PublistListFragmentP();
    }

    private void initAreaPickerData() {
        // A two-level picker, where level 0 is a Province and level 1 is a City, so selectedData
        // holds exactly those two types.
        mPicker = new OptionPicker.Builder(mContext, 2, new OptionPicker.OnOptionSelectListener() {
            @Override
            public void onOptionSelect(OptionPicker picker, int[] selectedPos, OptionDataSet[] selectedData) {
                Province province = (Province) selectedData[0];
                City city = (City) selectedData[1];
                TextView tv_area = view.findViewById(R.id.tv_area);
                String cityName = city.getName();
                // The synthetic "全部" entry means the whole province was chosen, so the province id
                // becomes the filter. Names of 6 or more characters show their first 4 followed by
                // "..." (a 7-character name shows 4 characters plus "..."), while a 5-character
                // name is shown whole.
                if (cityName.equals("全部")) {
                    String provinceName = province.getName();
                    tv_area.setText(provinceName.length() >= 6 ? provinceName.substring(0, 4) + "..." : provinceName);
                    cityId = province.getCityId();
                } else {
                    tv_area.setText(cityName.length() >= 6 ? cityName.substring(0, 4) + "..." : cityName);
                    cityId = city.getCityId();
                }
                pageIndex = 1;
                mPresenter.filterEnterprise(pageIndex);


            }
        }).create();

        // First option: a nationwide province with a single city of the same id. Its city name
        // differs from "全部", so choosing it takes the else branch above and still sets cityId to
        // "000000".
        List<Province> options1 = new ArrayList<>();
        Province province0 = new Province();
        province0.setName("全国");
        province0.setCityId("000000");
        List<City> city0s = new ArrayList<>();
        City city00 = new City();
        city00.setCityId(province0.getCityId());
        city00.setName("全国");
        city0s.add(city00);
        province0.setCity(city0s);
        options1.add(province0);
        // The province/city tree comes from a JSON asset bundled with the app and read by
        // ResourceUtils.
        String citys = ResourceUtils.readAssets2String("city_code.json");
        try {
            JSONArray jsonArray = new JSONArray(citys);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Province province = new Province();
                province.setCityId(jsonObject.optString("cityId"));
                province.setName(jsonObject.optString("name"));
                province.setParentId(jsonObject.optInt("parentId"));
                province.setType(jsonObject.optInt("type"));
                List<City> cities = new ArrayList<>();
                JSONArray jsonArray1 = jsonObject.optJSONArray("city");
                // Provinces with two or more cities get a leading "全部" entry with the province id.
                // For example, 3 cities in the asset give 4 options. A missing, empty or
                // single-element city array yields only the "全部" entry, so a lone city is not
                // listed by itself.
                if (jsonArray1 != null && jsonArray1.length() > 1) {
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        if (j == 0) {
                            City city = new City();
                            city.setCityId(province.getCityId());
                            city.setName("全部");
                            cities.add(city);
                        }
                        JSONObject jsonObject1 = jsonArray1.optJSONObject(j);
                        City city = new City();
                        city.setCityId(jsonObject1.optString("cityId"));
                        city.setName(jsonObject1.optString("name"));
                        city.setParentId(jsonObject1.optInt("parentId"));
                        city.setType(jsonObject1.optInt("type"));
                        cities.add(city);
                    }
                } else {
                    City city = new City();
                    city.setCityId(province.getCityId());
                    city.setName("全部");
                    cities.add(city);
                }
                province.setCity(cities);
                options1.add(province);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPicker.setData(options1);

    }


    /**
     * Only stored here: the industry popup is built from this list on the next tap, and taps
     * before it arrives re-request it.
     */
    @Override
    public void getIndustryList(List<Industry> industryList) {
        this.industryList = industryList;
    }

    /**
     * Type 1 replaces the list. Types 2 and 3 append to whichever of them arrived first. For
     * example, if type 3 arrives before type 2, it becomes the list and type 2 is added to it. The
     * adapter is notified only if the popup was already built.
     */
    @Override
    public void getDemandList(int type, List<Demand> demandList) {
        if (type == 1) {
            this.demandList = demandList;
            if (filterDemandAdapter != null)
                filterDemandAdapter.notifyDataSetChanged();
        } else if (type == 3) {
            if (this.demandList == null) {
                this.demandList = demandList;
            } else {
                this.demandList.addAll(demandList);
                if (filterDemandAdapter != null)
                    filterDemandAdapter.notifyDataSetChanged();
            }
        } else if (type == 2) {
            if (this.demandList == null) {
                this.demandList = demandList;
            } else {
                this.demandList.addAll(demandList);
                if (filterDemandAdapter != null)
                    filterDemandAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Marks go to the list adapter rather than to a filter popup.
     */
    @Override
    public void getMarkList(List<Mark> markList) {
        adapter.setMarkList(markList);
    }

    @Override
    public int getEnterpriseType() {
        return flag_identity;
    }

    @Override
    public String getCityId() {
        return cityId;
    }

    @Override
    public String getIndustries() {
        return industries;
    }

    @Override
    public String getDemands() {
        return demands;
    }

    /**
     * Page-1 result: the list is replaced and scrolled to the top. Paging stops when the result is
     * empty or when the first item's page says the last page was reached; for example, currentPage
     * 3 with totalPage 3 shows no more data.
     */
    @Override
    public void getFirstData(List<EnterpriseInfo> list) {
        pageIndex = 1;
        adapter.setNewData(list);
        adapter.setEmptyView(R.layout.collect_empty_view, rv);
        rv.scrollToPosition(0);
        if (list.size() == 0 || list.get(0).page.currentPage >= list.get(0).page.totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishRefresh();
        adapter.setEmptyView(R.layout.empty_view, rv);
    }

    /**
     * Assumes the response is page pageIndex + 1 and counts it only on arrival. The end-of-data
     * check is the same one getFirstData uses.
     */
    @Override
    public void getLoadMoreData(List<EnterpriseInfo> list) {
        pageIndex++;
        adapter.addData(list);
        if (list.size() == 0 || list.get(0).page.currentPage >= list.get(0).page.totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishLoadMore();
        adapter.setEmptyView(R.layout.empty_view, rv);
    }

    /**
     * Releases the receiver that init registered; myReceiver is null only if init never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null)
            mContext.unregisterReceiver(myReceiver);
    }

    /**
     * Inner class, so it reaches the popups and the list adapter of the fragment that registered
     * it.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closing the popups here goes through their dismiss listeners, which discard
            // unconfirmed filter changes.
            if ("onTitleClick".equals(intent.getAction())) {
                if (popDemand != null && popDemand.isShowing()) {
                    popDemand.dismiss();
                }
                if (popIndustry != null && popIndustry.isShowing()) {
                    popIndustry.dismiss();
                }
            } else if (intent.getAction().equals("UpMark")) {
                // A missing id defaults to 0. Only the first row with a matching enterpriseId is
                // updated and redrawn; the loop then returns.
                long enterpriseId = intent.getLongExtra("enterpriseId", 0);
                Mark mark = (Mark) intent.getSerializableExtra("mark");
                boolean markStatus = intent.getBooleanExtra("markStatus", false);
                List<EnterpriseInfo> enterpriseInfoList = adapter.getData();
                for (int i = 0; i < enterpriseInfoList.size(); i++) {
                    EnterpriseInfo info = enterpriseInfoList.get(i);
                    if (info.enterpriseId == enterpriseId) {
                        info.mark = mark;
                        info.markStatus = markStatus;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }

            }


        }
    }
}
