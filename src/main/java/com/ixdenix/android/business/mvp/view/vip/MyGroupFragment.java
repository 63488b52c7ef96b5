/*
 * Shows a member's team as up to three linked side-by-side lists, where each list's rows narrow
 * down the one to its right. Which levels appear, and in which column, depends on
 * Constants.member_level_2 (21, 22 or 23). initViews sets the headings and starts the first
 * request. Each request's callback builds an adapter, attaches it to a column, and loads the next
 * level for row 0, so the screen fills itself down the chain: getRegionInfo_1, getRegionInfo_2,
 * getPioneerList, getSpreadList. The chose_* fields hold the selected row per level; the adapters
 * read them to highlight rows, and the click handlers reset them when a higher level changes.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.base.LazyloadFragment;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGroupFragment extends LazyloadFragment {
    /**
     * Column headings above rv_1, rv_2 and rv_3; their text is set per member level in initViews.
     */
    private TextView tv_1,tv_2,tv_3;
    private RecyclerView rv_1,rv_2,rv_3;
    /**
     * Host activity, cast in onCreate. Every response callback checks it and drops the response
     * once the activity is destroyed.
     */
    private MyIncomeActivity myIncomeActivity;
    /**
     * Selected row index for each list level. The default 0 matches the callbacks, which load the
     * next level for row 0, so the first row starts highlighted.
     */
    private int chose_province=0,chose_city=0,chose_da_shi=0;
    /**
     * Creates the fragment with an empty argument bundle; nothing is read from the arguments
     * later.
     */
    public static MyGroupFragment newInstance() {
        Bundle args = new Bundle();
        MyGroupFragment fragment = new MyGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_group;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
        }
        // The cast throws ClassCastException if the fragment is hosted by any other activity. It
        // must run before any callback fires, because every callback dereferences this field.
        myIncomeActivity= (MyIncomeActivity) mBaseActivity;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; all loading and binding happen directly in this fragment's methods.
        return null;
    }

    @Override
    protected void initViews() {
        tv_1=view.findViewById(R.id.tv_1);
        tv_2=view.findViewById(R.id.tv_2);
        tv_3=view.findViewById(R.id.tv_3);
        rv_1=view.findViewById(R.id.rv_1);
        rv_2=view.findViewById(R.id.rv_2);
        rv_3=view.findViewById(R.id.rv_3);
        // The member level decides which hierarchy levels the columns show
        if(Constants.member_level_2==21){
            tv_1.setText("省级总裁");
            tv_2.setText("城市总裁");
            tv_3.setText("推广大使");
            // Level 21 starts at the top of the chain. The regions under Constants.regionId fill
            // rv_1, and each callback then cascades into the next two columns.
            getRegionInfo_1(Constants.regionId);
        }else if(Constants.member_level_2==22){
            tv_1.setText("城市总裁");
            tv_2.setText("推广大使");
            tv_3.setText("VIP");
            // Level 22 skips the first region level. getRegionInfo_2 puts its regions into rv_1
            // rather than rv_2 for this level.
            getRegionInfo_2(Constants.regionId);
        }else if(Constants.member_level_2==23){
            tv_1.setText("推广大使");
            tv_2.setText("VIP");
            // Level 23 uses only two columns. rv_2 takes the same background as a highlighted row,
            // and the third heading and list are hidden.
            rv_2.setBackgroundColor(Color.parseColor("#FAFAFA"));
            tv_3.setVisibility(View.GONE);
            rv_3.setVisibility(View.GONE);
            getPioneerList(Constants.regionId);
        }
        // initViews runs on the main thread and the callbacks are delivered afterwards, so these
        // managers are in place before any adapter set by a callback arrives.
        rv_1.setLayoutManager(new LinearLayoutManager(mContext));
        rv_2.setLayoutManager(new LinearLayoutManager(mContext));
        rv_3.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected void init() {

    }

    /**
     * Loading is started from initViews instead, so lazy loading has nothing to do here.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
        }
    }

    /**
     * Loads the region list for receivedId into rv_1 using GroupProvinceAdapter. Only initViews
     * calls it, for level 21; province clicks then drive getRegionInfo_2 into rv_2.
     */
    public void getRegionInfo_1(int receivedId){
        OkGo.<JSONObject>get("http://app.groupapp.example:7010/user/v108/getRegionInfo").
                tag("getRegionInfo")
                .params("regionId",receivedId)
                .execute(new MyStringCallback(this){
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if(myIncomeActivity.isDestroyed()){
                            return;
                        }
                        if(response.body()==null){
                            return;
                        }
                        JSONObject jsonObject=response.body();
                        JSONArray array=jsonObject.optJSONArray("regionList");
                        List<JSONObject> jsonObjectList=new ArrayList<>();
                        // Copies the array into a list so the adapter and the click handler below
                        // index the same rows.
                        for(int i=0;i<array.length();i++){
                            jsonObjectList.add(array.optJSONObject(i));
                        }
                        GroupProvinceAdapter adapter=new GroupProvinceAdapter(jsonObjectList);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                if(view.getId()==R.id.item){
                                    // Tapping the already selected row is ignored, which avoids a
                                    // duplicate reload of the lower columns.
                                    if(chose_province==position){
                                        return;
                                    }
                                    // Lower selections go back to 0 because the reloaded lists
                                    // auto-load and highlight their first row.
                                    chose_province=position;
                                    chose_city=0;
                                    chose_da_shi=0;
                                    // Rebinds every row so the old highlight clears and the new
                                    // one shows, since convert compares each position with
                                    // chose_province.
                                    adapter.notifyDataSetChanged();
                                    // Clears the lower columns at once so rows from the previous
                                    // province are not shown while the new request is in flight.
                                    GroupCityAdapter cityAdapter= (GroupCityAdapter) rv_2.getAdapter();
                                    if(cityAdapter!=null){
                                        cityAdapter.setNewData(new ArrayList<JSONObject>());
                                    }
                                    Group_Da_Shi_Adapter group_da_shi_adapter= (Group_Da_Shi_Adapter) rv_3.getAdapter();
                                    if(group_da_shi_adapter!=null){
                                        group_da_shi_adapter.setNewData(new ArrayList<JSONObject>());
                                    }
                                    JSONObject jsonObject1=jsonObjectList.get(position);
                                    getRegionInfo_2(jsonObject1.optInt("regionId"));
                                }
                            }
                        });
                        rv_1.setAdapter(adapter);
                        // Auto-selects the first province. For example, with 3 provinces, row 0 is
                        // highlighted (chose_province is 0) and its regionId loads rv_2; an empty
                        // list leaves the lower columns untouched.
                        if(jsonObjectList.size()>=1){
                            JSONObject jsonObject1=jsonObjectList.get(0);
                            getRegionInfo_2(jsonObject1.optInt("regionId"));
                        }
                    }
                });
    }
    /**
     * Loads one region level for receivedId with the same endpoint as getRegionInfo_1. For level
     * 21 the rows go to rv_2 and clicks load pioneers into rv_3. For level 22 they go to rv_1 and
     * clicks load pioneers into rv_2 and VIPs into rv_3. Other levels attach nothing.
     */
    public void getRegionInfo_2(int receivedId){
        OkGo.<JSONObject>get("http://app.groupapp.example:7010/user/v108/getRegionInfo").
                tag("getRegionInfo")
                .params("regionId",receivedId)
                .execute(new MyStringCallback(this){
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if(myIncomeActivity.isDestroyed()){
                            return;
                        }
                        if(response.body()==null){
                            return;
                        }
                        JSONObject jsonObject=response.body();
                        JSONArray array=jsonObject.optJSONArray("regionList");
                        List<JSONObject> jsonObjectList=new ArrayList<>();
                        for(int i=0;i<array.length();i++){
                            jsonObjectList.add(array.optJSONObject(i));
                        }
                        GroupCityAdapter adapter=new GroupCityAdapter(jsonObjectList);
                        if(Constants.member_level_2==21){
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if(view.getId()==R.id.item){
                                        // At level 21, chose_da_shi is not reset here, because
                                        // Group_Da_Shi_Adapter ignores selection at that level.
                                        if(chose_city==position){
                                            return;
                                        }
                                        chose_city=position;
                                        adapter.notifyDataSetChanged();
                                        Group_Da_Shi_Adapter group_da_shi_adapter= (Group_Da_Shi_Adapter) rv_3.getAdapter();
                                        if(group_da_shi_adapter!=null){
                                            group_da_shi_adapter.setNewData(new ArrayList<JSONObject>());
                                        }
                                        // jsonObjectList is the list captured from this response,
                                        // so position indexes the same rows the adapter shows.
                                        JSONObject jsonObject1=jsonObjectList.get(position);
                                        getPioneerList(jsonObject1.optInt("regionId"));
                                    }
                                }
                            });
                            rv_2.setAdapter(adapter);
                            if(jsonObjectList.size()>=1){
                                JSONObject jsonObject1=jsonObjectList.get(0);
                                getPioneerList(jsonObject1.optInt("regionId"));
                            }
                        }else if(Constants.member_level_2==22){
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if(view.getId()==R.id.item){
                                        if(chose_city==position){
                                            return;
                                        }
                                        chose_city=position;
                                        // At level 22 the pioneer column below is selectable, so
                                        // its selection returns to row 0 to match the auto-load in
                                        // getPioneerList.
                                        chose_da_shi=0;
                                        adapter.notifyDataSetChanged();
                                        // At level 22, rv_2 holds the pioneer list and rv_3 the
                                        // VIP list, so the casts differ from the level 21 branch.
                                        Group_Da_Shi_Adapter group_da_shi_adapter= (Group_Da_Shi_Adapter) rv_2.getAdapter();
                                        if(group_da_shi_adapter!=null){
                                            group_da_shi_adapter.setNewData(new ArrayList<JSONObject>());
                                        }
                                        GroupVIPAdapter groupVIPAdapter= (GroupVIPAdapter) rv_3.getAdapter();
                                        if(groupVIPAdapter!=null){
                                            groupVIPAdapter.setNewData(new ArrayList<JSONObject>());
                                        }
                                        JSONObject jsonObject1=jsonObjectList.get(position);
                                        getPioneerList(jsonObject1.optInt("regionId"));
                                    }
                                }
                            });
                            // At level 22 this region level is the first column, so it goes into
                            // rv_1.
                            rv_1.setAdapter(adapter);
                            if(jsonObjectList.size()>=1){
                                JSONObject jsonObject1=jsonObjectList.get(0);
                                getPioneerList(jsonObject1.optInt("regionId"));
                            }
                        }
                    }
                });
    }

    /**
     * Loads the pioneer list of a region. At level 21 it is the last column (rv_3) and has no
     * click handling. At levels 22 and 23 it sits in rv_2 or rv_1, and a click loads that person's
     * spread list.
     */
    public void getPioneerList(int regionId){
        OkGo.<JSONObject>get("http://app.groupapp.example:7010/user/v108/getPioneerList").
                tag("getPioneerList")
                .params("regionId",regionId)
                .execute(new MyStringCallback(this){
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if(myIncomeActivity.isDestroyed()){
                            return;
                        }
                        if(response.body()==null){
                            return;
                        }
                        JSONObject jsonObject=response.body();
                        JSONArray array=jsonObject.optJSONArray("pioneerList");
                        List<JSONObject> jsonObjectList=new ArrayList<>();
                        for(int i=0;i<array.length();i++){
                            jsonObjectList.add(array.optJSONObject(i));
                        }
                        Group_Da_Shi_Adapter groupDaShiAdapter=new Group_Da_Shi_Adapter(jsonObjectList);
                        // At level 21 the chain ends here, so the adapter is only attached.
                        if(Constants.member_level_2==21){
                            rv_3.setAdapter(groupDaShiAdapter);
                        }else if(Constants.member_level_2==22){
                            groupDaShiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if(view.getId()==R.id.item){
                                        if(chose_da_shi==position){
                                            return;
                                        }
                                        chose_da_shi=position;
                                        adapter.notifyDataSetChanged();
                                        GroupVIPAdapter groupVIPAdapter= (GroupVIPAdapter) rv_3.getAdapter();
                                        if(groupVIPAdapter!=null){
                                            groupVIPAdapter.setNewData(new ArrayList<JSONObject>());
                                        }
                                        JSONObject jsonObject1=jsonObjectList.get(position);
                                        // The spread list is keyed by the pioneer's userId, not by
                                        // a region id.
                                        getSpreadList(jsonObject1.optInt("userId"));
                                    }
                                }
                            });
                            rv_2.setAdapter(groupDaShiAdapter);
                            // Loads the first pioneer's spread list, just as the region levels
                            // auto-load their first row.
                            if(jsonObjectList.size()>=1){
                                JSONObject jsonObject1=jsonObjectList.get(0);
                                getSpreadList(jsonObject1.optInt("userId"));
                            }
                        }else if(Constants.member_level_2==23){
                            groupDaShiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if(view.getId()==R.id.item){
                                        if(chose_da_shi==position){
                                            return;
                                        }
                                        chose_da_shi=position;
                                        adapter.notifyDataSetChanged();
                                        // At level 23 the VIP list is the second column, so rv_2
                                        // is cleared instead of rv_3.
                                        GroupVIPAdapter groupVIPAdapter= (GroupVIPAdapter) rv_2.getAdapter();
                                        if(groupVIPAdapter!=null){
                                            groupVIPAdapter.setNewData(new ArrayList<JSONObject>());
                                        }
                                        JSONObject jsonObject1=jsonObjectList.get(position);
                                        getSpreadList(jsonObject1.optInt("userId"));
                                    }
                                }
                            });
                            rv_1.setAdapter(groupDaShiAdapter);
                            if(jsonObjectList.size()>=1){
                                JSONObject jsonObject1=jsonObjectList.get(0);
                                getSpreadList(jsonObject1.optInt("userId"));
                            }
                        }
                    }
                });
    }
    /**
     * Loads the spread list for user uId into the last visible column: rv_3 at level 22, rv_2 at
     * level 23. Only the level 22 and 23 branches of getPioneerList call it.
     */
    public void getSpreadList(int uId){
        OkGo.<JSONObject>get("http://app.groupapp.example:7010/user/v108/getSpreadList").
                tag("getSpreadList")
                .params("uId",uId)
                .execute(new MyStringCallback(){
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if(myIncomeActivity.isDestroyed()){
                            return;
                        }
                        if(response.body()==null){
                            return;
                        }
                        JSONObject jsonObject=response.body();
                        JSONArray array=jsonObject.optJSONArray("spreadList");
                        List<JSONObject> jsonObjectList=new ArrayList<>();
                        for(int i=0;i<array.length();i++){
                            jsonObjectList.add(array.optJSONObject(i));
                        }
                        GroupVIPAdapter groupVIPAdapter=new GroupVIPAdapter(jsonObjectList);
                        if(Constants.member_level_2==22){
                            rv_3.setAdapter(groupVIPAdapter);
                        }else if(Constants.member_level_2==23){
                            rv_2.setAdapter(groupVIPAdapter);
                        }
                        // A full-size white layout serves as the empty view, so a user with no
                        // spread members shows a plain white list instead of leftover space.
                        LinearLayout linearLayout=new LinearLayout(mContext);
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        groupVIPAdapter.setEmptyView(linearLayout);
                    }
                });
    }

    /**
     * Region row for the first column at level 21. It shows the region name, a "(number/count)"
     * pair and the first pioneer's userName, highlighting the row that matches chose_province.
     */
    private class GroupProvinceAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
        public GroupProvinceAdapter(List<JSONObject> data) {
            super(R.layout.item_group_province, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            // Holders are not recycled, so each row keeps the colors set at its last bind.
            helper.setIsRecyclable(false);
            // The selected row gets the highlight background and black text; every other row gets
            // white and the text_9 color.
            if(chose_province==helper.getAdapterPosition()){
                helper.setBackgroundColor(R.id.item,Color.parseColor("#FAFAFA"));
                helper.setTextColor(R.id.tv_1, ColorUtils.getColor(R.color.black));
                helper.setTextColor(R.id.tv_2,ColorUtils.getColor(R.color.black));
                helper.setTextColor(R.id.tv_3,ColorUtils.getColor(R.color.black));
            }else {
                helper.setBackgroundColor(R.id.item,Color.parseColor("#FFFFFF"));
                helper.setTextColor(R.id.tv_1, ColorUtils.getColor(R.color.text_9));
                helper.setTextColor(R.id.tv_2,ColorUtils.getColor(R.color.text_9));
                helper.setTextColor(R.id.tv_3,ColorUtils.getColor(R.color.text_9));
            }
            helper.setText(R.id.tv_1,item.optString("regionName"));
            // For example, number 3 and count 10 give "(3/10)"; optString yields an empty string
            // for a missing key.
            helper.setText(R.id.tv_2,"("+item.optString("number")+"/"+item.optString("count")+")");
            JSONArray array=item.optJSONArray("pioneers");
            // A missing or empty pioneers array shows dashes instead of a name.
            if(array==null||array.length()<1){
                helper.setText(R.id.tv_3,"---");
            }else {
                helper.setText(R.id.tv_3,array.optJSONObject(0).optString("userName"));
            }
        }
    }

    /**
     * Same layout and binding as GroupProvinceAdapter, but the highlighted row follows chose_city.
     * It serves the second region level, in rv_2 at level 21 and in rv_1 at level 22.
     */
    private class GroupCityAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
        public GroupCityAdapter(List<JSONObject> data) {
            super(R.layout.item_group_province, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            helper.setIsRecyclable(false);
            if(chose_city==helper.getAdapterPosition()){
                helper.setBackgroundColor(R.id.item,Color.parseColor("#FAFAFA"));
                helper.setTextColor(R.id.tv_1, ColorUtils.getColor(R.color.black));
                helper.setTextColor(R.id.tv_2,ColorUtils.getColor(R.color.black));
                helper.setTextColor(R.id.tv_3,ColorUtils.getColor(R.color.black));
            }else {
                helper.setBackgroundColor(R.id.item,Color.parseColor("#FFFFFF"));
                helper.setTextColor(R.id.tv_1, ColorUtils.getColor(R.color.text_9));
                helper.setTextColor(R.id.tv_2,ColorUtils.getColor(R.color.text_9));
                helper.setTextColor(R.id.tv_3,ColorUtils.getColor(R.color.text_9));
            }
            helper.setText(R.id.tv_1,item.optString("regionName"));
            helper.setText(R.id.tv_2,"("+item.optString("number")+"/"+item.optString("count")+")");
            JSONArray array=item.optJSONArray("pioneers");
            if(array==null||array.length()<1){
                helper.setText(R.id.tv_3,"---");
            }else {
                helper.setText(R.id.tv_3,array.optJSONObject(0).optString("userName"));
            }
        }
    }

    /**
     * Pioneer row showing userName and a promotion-count label, using item_group_da_shi.
     */
    private class Group_Da_Shi_Adapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
        public Group_Da_Shi_Adapter(List<JSONObject> data) {
            super(R.layout.item_group_da_shi, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            helper.setIsRecyclable(false);
            // At level 21 pioneers are not selectable, so every row gets the highlight background
            // and text colors are left as the layout sets them.
            if(Constants.member_level_2==21){
                helper.setBackgroundColor(R.id.item,Color.parseColor("#FAFAFA"));
            }else {
                if(chose_da_shi==helper.getAdapterPosition()){
                    helper.setBackgroundColor(R.id.item,Color.parseColor("#FAFAFA"));
                    helper.setTextColor(R.id.tv_1, ColorUtils.getColor(R.color.black));
                    helper.setTextColor(R.id.tv_2,ColorUtils.getColor(R.color.black));
                }else {
                    helper.setBackgroundColor(R.id.item,Color.parseColor("#FFFFFF"));
                    helper.setTextColor(R.id.tv_1, ColorUtils.getColor(R.color.text_9));
                    helper.setTextColor(R.id.tv_2,ColorUtils.getColor(R.color.text_9));
                }
            }
            helper.setText(R.id.tv_1,item.optString("userName"));
            // teamCount below 1, including a missing value (optInt defaults to 0), shows the
            // no-promotion label. Otherwise the raw value is embedded, so teamCount 5 shows 5 in
            // the label.
            if(item.optInt("teamCount")<1){
                helper.setText(R.id.tv_2,"(暂无推广)");
            }else {
                helper.setText(R.id.tv_2,"(已推"+item.optString("teamCount")+"人)");
            }
        }
    }

    /**
     * VIP row that shows only the user name; it has no selection state or click handling.
     */
    private class GroupVIPAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
        public GroupVIPAdapter(List<JSONObject> data) {
            super(R.layout.item_group_vip, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            helper.setText(R.id.tv_1,item.optString("userName"));
        }
    }



}
