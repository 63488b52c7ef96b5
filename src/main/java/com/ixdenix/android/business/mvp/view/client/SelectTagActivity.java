/*
 * Shows an enterprise's brands as removable tags and keeps that list in step with a search screen
 * and other listeners. The list and the enterprise id arrive in the launching intent. Tapping the
 * search bar hands both to SearchTagActivity, which broadcasts ChoseSuccess with the picked brand.
 * Each add or delete changes the shared brandList in place, refreshes the adapter, and broadcasts
 * AddTagSuccess with the whole list. A delete also asks the server to drop the brand, and its
 * success callback broadcasts the list again.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Brand;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SelectTagActivity extends BaseActivity {
    private List<Brand> brandList;
    private long enterpriseId;
    /**
     * Action of the broadcast sent after a local add or a server-confirmed delete; its "brandList"
     * extra holds the full current list.
     */
    public static String AddTagSuccess = "AddTagSuccess";
    private MyReceiver myReceiver;
    private TagAdapter<Brand> adapter;

    @Override
    protected void init() {
        // The extras must be read here, before initViews builds the adapter from brandList. A
        // missing enterpriseId becomes 0.
        brandList = (List<Brand>) getIntent().getSerializableExtra("brandList");
        enterpriseId = getIntent().getLongExtra("enterpriseId", 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SearchTagActivity.ChoseSuccess);
        myReceiver = new MyReceiver();
        // Registered as not exported, so only broadcasts from this app reach MyReceiver; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, myReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void initViews() {
        initFlowLayout();
        findViewById(R.id.search_bar).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.search_bar:
                Bundle bundle = new Bundle();
                // Passes the current list and enterprise id so the search screen starts from the
                // same state as this one.
                bundle.putSerializable("brandList", (Serializable) brandList);
                bundle.putLong("enterpriseId", enterpriseId);
                skipActivity(SearchTagActivity.class, bundle);
                break;

            default:
                break;
        }
    }

    public void initFlowLayout() {
        // The adapter wraps brandList itself, so changing the list and then calling
        // notifyDataChanged redraws the tags.
        adapter = new TagAdapter<Brand>(brandList) {
            @Override
            public View getView(FlowLayout parent, final int position, final Brand o) {
                View itemView = LayoutInflater.from(SelectTagActivity.this).inflate(R.layout.item_public_select_tag, null);
                TextView tv = itemView.findViewById(R.id.tv);
                tv.setText(o.brandName);

                // 删除标签
                itemView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index captured when this view was built. The entry is
                        // removed at once, before the server replies, and notifyDataChanged
                        // rebuilds the views with fresh indices.
                        Brand brand = brandList.get(position);
                        delEnterpriseBrand(brand.brandId);
                        brandList.remove(position);
                        notifyDataChanged();
                    }
                });

                return itemView;
            }
        };

        TagFlowLayout tagFlowLayout = findViewById(R.id.tag);
        tagFlowLayout.setAdapter(adapter);

        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Returning false leaves taps on a tag unhandled; only the close icon acts.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (myReceiver != null) {
            // Pairs with the registration in init so the receiver does not outlive the screen.
            unregisterReceiver(myReceiver);
        }
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only ChoseSuccess, so this check matches each intent that is
            // delivered here.
            if (action.equals(SearchTagActivity.ChoseSuccess)) {
                Brand brand = (Brand) intent.getSerializableExtra("brand");
                // The brand is appended even if one with the same brandId is already in the list.
                brandList.add(brand);
                adapter.notifyDataChanged();
                Intent intent1 = new Intent();
                intent1.setAction(AddTagSuccess);
                intent1.putExtra("brandList", (Serializable) brandList);
                sendBroadcast(intent1);
            }
        }
    }

    /**
     * Sends a GET with enterpriseId and brandId; the click handler has already removed the entry
     * locally.
     */
    public void delEnterpriseBrand(final int brandId) {
        OkGo.<JSONObject>get("http://api.example:7010/enterprise/v109/delEnterpriseBrand")
                .tag("addBrand")
                .params("enterpriseId", enterpriseId)
                .params("brandId", brandId)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        // Does nothing once the screen has closed or the body is empty, so no
                        // broadcast goes out in those cases.
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }

                        JSONObject body = response.body();

                        // Removes entries still carrying this brandId. For example, if a brand
                        // with id 5 was added twice, the click removes one copy and this loop
                        // removes the other.
                        for (int i = 0; i < brandList.size(); i++) {

                            if (brandList.get(i).brandId == brandId) {
                                brandList.remove(i);
                            }

                        }

                        // Listeners receive the list after the server has confirmed the delete.
                        Intent intent = new Intent();
                        intent.setAction(AddTagSuccess);
                        intent.putExtra("brandList", (Serializable) brandList);
                        sendBroadcast(intent);
                    }
                });
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_select_tag;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; this screen calls the network itself.
        return null;
    }
}
