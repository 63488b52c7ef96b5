/*
 * Lets the user pick contacts from a member list fetched from the server, and returns the chosen
 * ones by broadcast. init loads any earlier selection from the launching intent into
 * selectFormItem, then requests the member groups. On success the groups are flattened into one
 * list, each member tagged with its group's first spell, and shown in a RecyclerView with letter
 * headers and a WaveSideBar index. Row clicks, the select-all box and every row bind read and
 * change selectFormItem. The confirm button sends the selection as JSON in a package-limited
 * broadcast with action Chose_Contact_Person, then finishes the activity.
 */
package com.ixdenix.android.business.mvp.view.tool;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.BusinessMember;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ContactPersonActivity extends BaseActivity {

    /**
     * Action of the broadcast that carries the chosen contacts; receivers must filter on this
     * exact string.
     */
    public static final String Chose_Contact_Person = "ChoseContactPerson";
    /**
     * Chosen members, matched to rows by getMemberId rather than object identity, so members
     * restored from the intent still check their rows.
     */
    private List<BusinessMember.member> selectFormItem = new ArrayList<>();
    /**
     * Stays null until the member request succeeds, which is why the select-all branch checks it.
     */
    private BaseQuickAdapter<BusinessMember.member, BaseViewHolder> baseQuickAdapter;
    private CheckBox cb_all;
    private TextView tv_btn;

    @Override
    protected int setContentView() {
        return R.layout.activity_contact_person;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        // Replaces the empty default list with the caller's earlier selection under key
        // "ContactPerson", so reopening the screen keeps previous checks.
        selectFormItem = (List<BusinessMember.member>) getIntent().getSerializableExtra("ContactPerson");
        // The list, its checkboxes and the side bar are built only after this request answers.
        getBusinessMember();
    }

    @Override
    protected void initViews() {
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText("联系人");
        findViewById(R.id.tv).setVisibility(View.GONE);
        cb_all = findViewById(R.id.cb_all);
        // Both the select-all box and the confirm button are handled by this activity's onClick.
        cb_all.setOnClickListener(this);
        tv_btn = findViewById(R.id.tv_btn);
        tv_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_all://全选
                if (baseQuickAdapter != null && baseQuickAdapter.getData().size() > 0) {
                    // Toggles the selection: when it already holds as many members as there are
                    // rows it is emptied, otherwise it becomes every row. With 5 rows, 5 selected
                    // becomes 0 and 3 selected becomes 5. notifyDataSetChanged rebinds every row,
                    // and convert then re-syncs each checkbox, cb_all and the confirm button from
                    // selectFormItem.
                    if (selectFormItem.size() == baseQuickAdapter.getData().size()) {
                        selectFormItem.clear();
                        baseQuickAdapter.notifyDataSetChanged();
                    } else {
                        // Clearing before addAll keeps members that were already chosen from
                        // appearing twice.
                        selectFormItem.clear();
                        selectFormItem.addAll(baseQuickAdapter.getData());
                        baseQuickAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_btn://确定
                // An empty selection only shows a toast, and the screen stays open.
                if (selectFormItem.size() == 0) {
                    ToastUtils.showShort("请选择联系人");
                } else {
                    Intent mIntent = new Intent();
                    // setPackage limits delivery to receivers in this app.
                    mIntent.setAction(Chose_Contact_Person).setPackage(getPackageName());
                    // The selection travels as a JSON array string, so receivers must parse JSON
                    // rather than read a Serializable extra.
                    mIntent.putExtra("ContactPerson", JSON.toJSONString(selectFormItem));
                    sendBroadcast(mIntent);
                    finish();
                }

                break;
        }
    }

    private void getBusinessMember() {
        OkGo.<JSONObject>get("http://app.shop.example:7010/home/v101/getBusinessMember")
                .tag("getBusinessMember")
                .params("userId", Util.getUserId())
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Stops here if the activity is closing or the body is missing, so no
                        // views are touched after the screen has gone.
                        if (ContactPersonActivity.this.isFinishing() || response.body() == null)
                            return;
                        // "businessMember" holds an array of groups, each carrying a first spell
                        // and its own member list.
                        List<BusinessMember> list = JSON.parseArray(response.body().optString("businessMember"), BusinessMember.class);
                        if (list != null && list.size() != 0) {
                            List<BusinessMember.member> memberList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                List<BusinessMember.member> memberList1 = list.get(i).getMemberList();
                                for (int j = 0; j < memberList1.size(); j++) {
                                    BusinessMember.member minnerItem = memberList1.get(j);
                                    // Each member takes its group's first spell, which the letter
                                    // headers and the side bar both rely on. Groups keep their
                                    // server order, so members sharing a letter stay next to each
                                    // other.
                                    minnerItem.setFirstSpell(list.get(i).getFirstSpell());
                                    memberList.add(minnerItem);
                                }
                            }

                            RecyclerView rv = findViewById(R.id.rv);
                            rv.setLayoutManager(new LinearLayoutManager(ContactPersonActivity.this));
                            baseQuickAdapter = new BaseQuickAdapter<BusinessMember.member, BaseViewHolder>(R.layout.item_contacts, memberList) {
                                @Override
                                protected void convert(BaseViewHolder helper, final BusinessMember.member item) {
                                    // Short label: a name of three or more characters shows only
                                    // its last two, so a 4-character name shows characters 3 and
                                    // 4. Shorter names show in full.
                                    if (item.getMemberName().length() >= 3) {
                                        helper.setText(R.id.tv_name1, item.getMemberName().substring(item.getMemberName().length() - 2));
                                    } else {
                                        helper.setText(R.id.tv_name1, item.getMemberName());
                                    }
                                    helper.setText(R.id.tv_name2, item.getMemberName());
                                    helper.setText(R.id.tv_phone, item.getMemberTel());

                                    final CheckBox cb = helper.getView(R.id.cb);

                                    LinearLayout item1 = helper.getView(R.id.item);
                                    TextView tv_index = helper.getView(R.id.tv_index);
                                    // A letter header appears only on the first row of each group:
                                    // row 0 always shows one, and any later row shows one when its
                                    // first spell differs from the row above.
                                    if (helper.getAdapterPosition() != 0) {
                                        if (baseQuickAdapter.getItem(helper.getAdapterPosition() - 1).getFirstSpell().equals(item.getFirstSpell())) {
                                            tv_index.setVisibility(View.GONE);
                                        } else {
                                            tv_index.setVisibility(View.VISIBLE);
                                            tv_index.setText(item.getFirstSpell());
                                        }
                                    } else {
                                        tv_index.setVisibility(View.VISIBLE);
                                        tv_index.setText(item.getFirstSpell());
                                    }

                                    // The listener is recreated on every bind, so it always
                                    // toggles this row's checkbox and member.
                                    item1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cb.setChecked(!cb.isChecked());
                                            // After the toggle, unchecking removes the first
                                            // selected entry with the same member id, and checking
                                            // appends the member.
                                            if (!cb.isChecked()) {
                                                for (int i = 0; i < selectFormItem.size(); i++) {
                                                    if (selectFormItem.get(i).getMemberId() == item.getMemberId()) {
                                                        selectFormItem.remove(i);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                selectFormItem.add(item);
                                            }
                                            // After each toggle the select-all box and the confirm
                                            // button are refreshed. With 2 of 4 selected the
                                            // button reads 确定(2) on the active background and
                                            // cb_all is unchecked with text 全选.
                                            if (selectFormItem.size() == getData().size()) {
                                                cb_all.setChecked(true);
                                                cb_all.setText("取消全选");
                                            } else if (selectFormItem.size() < getData().size()) {
                                                cb_all.setChecked(false);
                                                cb_all.setText("全选");
                                            }

                                            tv_btn.setText(String.format(Locale.getDefault(), "确定(%d)", selectFormItem.size()));
                                            if (selectFormItem.size() > 0) {
                                                tv_btn.setBackgroundResource(R.drawable.yellow_bg_60);
                                            } else {
                                                tv_btn.setBackgroundResource(R.drawable.qian_yellow_bg_65);
                                            }
                                        }
                                    });
                                    // Rows are recycled, so the checkbox is reset here; the loop
                                    // below runs only when something is selected.
                                    if (selectFormItem.size() == 0) {
                                        cb.setChecked(false);
                                    }
                                    // Checks the box when any selected entry shares this row's
                                    // member id; a non-matching entry before the match leaves it
                                    // unchecked only until the match sets it.
                                    for (int i = 0; i < selectFormItem.size(); i++) {
                                        if (selectFormItem.get(i).getMemberId() == item.getMemberId()) {
                                            cb.setChecked(true);
                                            break;
                                        } else {
                                            cb.setChecked(false);
                                        }
                                    }
                                    //更新底部确定按钮
                                    if (getData().size() > 0) {
                                        if (selectFormItem.size() == getData().size()) {
                                            cb_all.setChecked(true);
                                            cb_all.setText("取消全选");
                                        } else if (selectFormItem.size() < getData().size()) {
                                            cb_all.setChecked(false);
                                            cb_all.setText("全选");
                                        }

                                        tv_btn.setText(String.format(Locale.getDefault(), "确定(%d)", selectFormItem.size()));
                                        if (selectFormItem.size() > 0) {
                                            tv_btn.setBackgroundResource(R.drawable.yellow_bg_60);
                                        } else {
                                            tv_btn.setBackgroundResource(R.drawable.qian_yellow_bg_65);
                                        }
                                    }
                                }
                            };
                            rv.setAdapter(baseQuickAdapter);

                            // The side bar is set up only once members exist, because its listener
                            // searches memberList.
                            WaveSideBar waveSideBar = findViewById(R.id.side_bar);
                            waveSideBar.setTextColor(Color.BLACK);
                            waveSideBar.setMaxOffset(100);
                            waveSideBar.setPosition(0);
                            waveSideBar.setTextAlign(0);
                            waveSideBar.setLazyRespond(false);
                            waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
                                @Override
                                public void onSelectIndexItem(String index) {
                                    // Scrolls the first member whose first spell equals the
                                    // touched letter to the top of the list. A letter that has no
                                    // member does nothing.
                                    for (int i = 0; i < memberList.size(); i++) {
                                        if (memberList.get(i).getFirstSpell().equals(index)) {
                                            ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                                            return;
                                        }
                                    }

                                }
                            });

                        } else {
                            // An empty or missing member array leaves the list unset and asks the
                            // user to import members.
                            ToastUtils.showShort("还没有任何会员信息，请导入");
                        }
                    }
                });
    }
}
