/*
 * Shows a 4-column grid of demand or industry options, saves the user's picks to the server and
 * reports them by broadcast. Two intent extras choose the mode: flag_1 selects demands (Need) or
 * industries (Business). flag_2 selects which demand types to load: type 1 for Company, types 2
 * and 3 for Individual. init sets the title, initViews starts the list requests, and each response
 * builds or extends an adapter that is then set on the RecyclerView. The confirm button posts the
 * selection through addDemand or addIndustry. On success each broadcasts the selected names and
 * closes the activity.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Demand;
import com.ixdenix.android.business.bean.Industry;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectNeedActivity extends BaseActivity {
    /**
     * Values expected in the flag_2 extra (Company, Individual) and the flag_1 extra (Need,
     * Business).
     */
    public static final int Company = 1;
    public static final int Individual = 2;
    public static final int Need = 3;//需求
    public static final int Business = 4;//行业


    /**
     * Actions broadcast by addDemand and addIndustry; the "data" extra holds the chosen names,
     * each followed by "、".
     */
    public static final String AddDemandSuccess = "AddDemandSuccess";
    public static final String AddIndustrySuccess = "AddIndustrySuccess";

    private int flag_1;//3、需求 4、行业
    private int flag_2;//1、企业 2、个人
    private RecyclerView rv;

    private FilterDemandAdapter filterDemandAdapter;
    private FilterIndustryAdapter filterIndustryAdapter;

    /**
     * Sent with every request; 0 when the launching intent lacks the extra.
     */
    private long enterpriseId;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        flag_1 = getIntent().getIntExtra("flag_1", 0);
        flag_2 = getIntent().getIntExtra("flag_2", 0);
        TextView tvTitle = findViewById(R.id.title);
        enterpriseId = getIntent().getLongExtra("enterpriseId", 0);
        // A missing or unknown flag defaults to 0 and matches no branch, so the layout's title is
        // kept; initViews then loads no list either.
        if (flag_1 == Need) {
            if (flag_2 == Company) {
                tvTitle.setText("企业需求");
            } else if (flag_2 == Individual) {
                tvTitle.setText("你的需求");
            }
        } else if (flag_1 == SelectNeedActivity.Business) {
            tvTitle.setText("所属行业");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_select_need;
    }

    @Override
    protected void initViews() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        // For Individual the type 2 and type 3 lists are requested at the same time. The responses
        // may arrive in either order, and getDemandListSuccess merges them into one adapter.
        if (flag_1 == Need) {
            if (flag_2 == Company) {
                getDemandList(1);
            } else if (flag_2 == Individual) {
                getDemandList(2);
                getDemandList(3);
            }
        } else if (flag_1 == SelectNeedActivity.Business) {
            getIndustryList();
        }
        findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (flag_1 == Need) {
                        // The adapter is null until a demand list has arrived, so a tap before
                        // then counts as an empty selection and only shows the toast.
                        List<Demand> selectList = filterDemandAdapter == null ? new ArrayList<Demand>() : filterDemandAdapter.getSelectDemand();
                        if (selectList.size() == 0) {
                            ToastUtils.showShort("请至少选择一个需求");
                            return;
                        }
                        // The selection is serialised with fastjson and handed to org.json's
                        // collection constructor, because addDemand takes an org.json array.
                        // jsonArr holds the whole selection and is what the broadcast text is
                        // built from.
                        com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(com.alibaba.fastjson.JSON.toJSONString(selectList));
                        JSONArray jsonArr = new JSONArray(jsonArray);
                        if (flag_2 == SelectNeedActivity.Company) {
                            // Company: the whole selection is posted as demand type 1.
                            addDemand(jsonArr, jsonArr, 1);
                        } else if (flag_2 == Individual) {
                            // Individual: selections are split by demandType, with 2 and 3 going
                            // to separate groups. Each group is posted with its own type. Both
                            // calls receive the full selection for the broadcast text, and items
                            // with any other demandType are posted in neither group.
                            List<Demand> individuals = new ArrayList<>();
                            List<Demand> demands = new ArrayList<>();
                            for (int i = 0; i < selectList.size(); i++) {
                                Demand demand = selectList.get(i);
                                if (demand.demandType == 2) {
                                    individuals.add(demand);
                                } else if (demand.demandType == 3) {
                                    demands.add(demand);
                                }
                            }
                            com.alibaba.fastjson.JSONArray jsonArray1 = com.alibaba.fastjson.JSONArray.parseArray(com.alibaba.fastjson.JSON.toJSONString(individuals));
                            addDemand(jsonArr, new JSONArray(jsonArray1), 2);
                            com.alibaba.fastjson.JSONArray jsonArray2 = com.alibaba.fastjson.JSONArray.parseArray(com.alibaba.fastjson.JSON.toJSONString(demands));
                            addDemand(jsonArr, new JSONArray(jsonArray2), 3);
                        }
                    } else if (flag_1 == SelectNeedActivity.Business) {
                        List<Industry> selectList = filterIndustryAdapter == null ? new ArrayList<Industry>() : filterIndustryAdapter.getSelectIndustry();
                        if (selectList.size() == 0) {
                            ToastUtils.showShort("请至少选择一个行业");
                            return;
                        }
                        com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(com.alibaba.fastjson.JSON.toJSONString(selectList));
                        // Unlike the demand path, this converts through JSON text, so org.json
                        // parses its own objects. addIndustry then reads "industryName" from them.
                        JSONArray jsonArr = new JSONArray(jsonArray.toJSONString());
                        addIndustry(jsonArr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads one demand type for enterpriseId and turns each item of "demandList" into a Demand.
     * The server's "choosed" flag is copied onto each item.
     */
    public void getDemandList(final int demandType) {
        OkGo.<JSONObject>get("http://server.example:7010/enterprise/v109/getDemandList")
                .tag("getDemandList")
                .params("demandType", demandType)
                .params("enterpriseId", enterpriseId)
                .execute(new MyStringCallback(SelectNeedActivity.this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        JSONObject jsonObject = response.body();
                        JSONArray demandListJSONArray = jsonObject.optJSONArray("demandList");
                        // A missing or non-array "demandList" counts as empty.
                        if (demandListJSONArray == null) {
                            demandListJSONArray = new JSONArray();
                        }
                        List<Demand> demandList = new ArrayList<>();
                        for (int i = 0; i < demandListJSONArray.length(); i++) {
                            // A header row made with Demand(true, title) goes before the first
                            // real item; types 1 and 2 share one title and type 3 has its own.
                            // Because the header is added inside the loop, an empty response gets
                            // no header. For example, three type-3 items give four entries: the
                            // header, then the three demands.
                            if (i == 0 && demandType == 1) {
                                demandList.add(new Demand(true, "选择需求（可多选）"));
                            } else if (i == 0 && demandType == 2) {
                                demandList.add(new Demand(true, "选择需求（可多选）"));
                            } else if (i == 0 && demandType == 3) {
                                demandList.add(new Demand(true, "选择身份（可多选）"));
                            }
                            JSONObject jsonItem = demandListJSONArray.optJSONObject(i);
                            Demand demand = new Demand();
                            demand.choosed = jsonItem.optBoolean("choosed");
                            demand.demandId = jsonItem.optInt("demandId");
                            demand.demand = jsonItem.optString("demand");
                            demand.demandType = jsonItem.optInt("demandType");
                            demandList.add(demand);
                        }
                        getDemandListSuccess(demandType, demandList);
                    }
                });
    }

    /**
     * Same pattern as getDemandList, but for the "industryList" array. A header Industry goes
     * before the first item, and there is none when the array is empty or missing.
     */
    public void getIndustryList() {
        OkGo.<JSONObject>get("http://server.example:7010/enterprise/v109/getIndustryList")
                .tag("getIndustryList")
                .params("enterpriseId", enterpriseId)
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        JSONObject jsonObject = response.body();
                        JSONArray industryListJSONArray = jsonObject.optJSONArray("industryList");
                        if (industryListJSONArray == null) {
                            industryListJSONArray = new JSONArray();
                        }
                        List<Industry> industries = new ArrayList<>();
                        for (int i = 0; i < industryListJSONArray.length(); i++) {
                            if (i == 0) {
                                industries.add(new Industry(true, "选择行业（可多选）"));
                            }
                            JSONObject jsonItem = industryListJSONArray.optJSONObject(i);
                            Industry industry = new Industry();
                            industry.choosed = jsonItem.optBoolean("choosed");
                            industry.industryId = jsonItem.optInt("industryId");
                            industry.industryName = jsonItem.optString("industryName");
                            industries.add(industry);
                        }
                        getIndustryListSuccess(industries);
                    }
                });
    }

    /**
     * Posts demands as the "demands" parameter together with demandType. select is used only to
     * build the broadcast text from each item's "demand" field. On the Individual path this runs
     * twice, and each success broadcasts the full selection's text and calls finish.
     */
    public void addDemand(final JSONArray select, JSONArray demands, int demandType) {
        OkGo.<JSONObject>post("http://server.example:7010/enterprise/v109/addDemand")
                .tag("addDemand")
                .params("enterpriseId", enterpriseId)
                .params("demands", demands.toString())
                .params("demandType", demandType)
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        JSONObject jsonObject = response.body();
                        StringBuilder stringBuilder = new StringBuilder();
                        // Every name is followed by "、", so the text ends with a separator; names
                        // A and B give "A、B、".
                        for (int j = 0; j < select.length(); j++) {
                            stringBuilder.append(select.optJSONObject(j).optString("demand"));
                            stringBuilder.append("、");
                        }
                        Intent intent = new Intent();
                        intent.setAction(AddDemandSuccess);
                        intent.putExtra("data", stringBuilder.toString());
                        sendBroadcast(intent);
                        finish();
                    }
                });
    }

    /**
     * Posts the selected industries for enterpriseId. On success it broadcasts their industryName
     * values in the same "、"-terminated form and finishes.
     */
    public void addIndustry(final JSONArray industries) {
        OkGo.<JSONObject>post("http://server.example:7010/enterprise/v109/addIndustry")
                .tag("addIndustry")
                .params("enterpriseId", enterpriseId)
                .params("industries", industries.toString())
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        JSONObject jsonObject = response.body();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < industries.length(); i++) {
                            stringBuilder.append(industries.optJSONObject(i).optString("industryName"));
                            stringBuilder.append("、");
                        }
                        Intent intent = new Intent();
                        intent.setAction(AddIndustrySuccess);
                        intent.putExtra("data", stringBuilder.toString());
                        sendBroadcast(intent);
                        finish();
                    }
                });
    }

    /**
     * Type 1 always gets a new adapter. Types 2 and 3 share one adapter: whichever response
     * arrives first creates it and the other is appended, so the order of the two sections follows
     * arrival order. The adapter is set on rv after every response, even when it was only appended
     * to.
     */
    private void getDemandListSuccess(int demandType, List<Demand> demand) {
        if (demandType == 1) {
            filterDemandAdapter = new FilterDemandAdapter(demand);
        } else if (demandType == 2 || demandType == 3) {
            if (filterDemandAdapter == null) {
                filterDemandAdapter = new FilterDemandAdapter(demand);
            } else {
                filterDemandAdapter.addData(demand);
            }
        }
        rv.setAdapter(filterDemandAdapter);
    }

    /**
     * Industries come from a single request, so each response replaces the adapter outright.
     */
    private void getIndustryListSuccess(List<Industry> list) {
        filterIndustryAdapter = new FilterIndustryAdapter(list);
        rv.setAdapter(filterIndustryAdapter);
    }
}
