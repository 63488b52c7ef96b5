/*
 * Form for creating a lucky-wheel activity with a title, description, start and end dates, prize
 * range and up to three prizes, all sent in one POST. The dates default to today and seven days
 * later. createActivity checks the fields in order and stops at the first problem with a toast. It
 * then builds a JSON array of prizes and sends the request. On a non-null response it broadcasts
 * "CreateActivitySuccess" and closes; onDestroy cancels the request through its tag.
 */
package com.ixdenix.android.business.mvp.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*创建幸运转盘活动*/
public class CreateTurntableActivity extends BaseActivity {
    /**
     * These three arrays are parallel: index i pairs a prize level name with its goods-name field
     * and its count field.
     */
    private static final String[] PRIZE_NAMES = {"一等奖", "二等奖", "三等奖"};
    private static final int[] PRIZE_IDS = {R.id.et_prize_1, R.id.et_prize_2, R.id.et_prize_3};
    private static final int[] NUM_IDS = {R.id.et_num_1, R.id.et_num_2, R.id.et_num_3};

    @Override
    protected int setContentView() {
        return R.layout.activity_create_turntable;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initViews() {
        // Start defaults to today and end to seven days later, both formatted as yyyy-MM-dd.
        long now = System.currentTimeMillis();
        ((EditText) findViewById(R.id.et_start)).setText(TimeUtils.millis2String(now, "yyyy-MM-dd"));
        ((EditText) findViewById(R.id.et_end)).setText(TimeUtils.millis2String(now + 7 * 24 * 3600 * 1000L, "yyyy-MM-dd"));
        findViewById(R.id.tv_btn).setOnClickListener(this);
    }

    /**
     * Returns the trimmed text of the EditText with the given id.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_btn) {
            createActivity();
        }
    }

    private void createActivity() {
        String title = text(R.id.et_title);
        if (StringUtils.isEmpty(title)) {
            ToastUtils.showShort("请输入活动名称");
            return;
        }
        // A date that does not match yyyy-MM-dd makes string2Millis return -1, which the next
        // check rejects.
        long startTime = TimeUtils.string2Millis(text(R.id.et_start), "yyyy-MM-dd");
        long endTime = TimeUtils.string2Millis(text(R.id.et_end), "yyyy-MM-dd");
        if (startTime <= 0 || endTime <= 0) {
            ToastUtils.showShort("请按 2020-01-01 的格式输入日期");
            return;
        }
        // Moves the end to the last millisecond of the end day. When start and end are the same
        // day, the end becomes start + 86,399,999 ms and still passes the check below.
        endTime += 24 * 3600 * 1000L - 1;//结束日当天有效
        // After that shift, only an end day earlier than the start day fails.
        if (endTime <= startTime) {
            ToastUtils.showShort("结束日期不能早于开始日期");
            return;
        }
        JSONArray prizes = new JSONArray();
        try {
            // Rows with an empty goods name are skipped, so filling only the third row gives a
            // single entry named 三等奖. An empty count becomes 1, and a count that is not an integer
            // cancels the whole creation.
            for (int i = 0; i < PRIZE_IDS.length; i++) {
                String goods = text(PRIZE_IDS[i]);
                if (StringUtils.isEmpty(goods)) {
                    continue;
                }
                String num = text(NUM_IDS[i]);
                prizes.put(new JSONObject().put("prizeName", PRIZE_NAMES[i]).put("prizeGoodsName", goods)
                        .put("prizeNumber", StringUtils.isEmpty(num) ? 1 : Integer.parseInt(num)));
            }
        } catch (JSONException | NumberFormatException e) {
            ToastUtils.showShort("奖品数量有误");
            return;
        }
        if (prizes.length() == 0) {
            ToastUtils.showShort("请至少设置一个奖品");
            return;
        }
        // Dates go out as epoch milliseconds and prizes as JSON array text. The tag lets onDestroy
        // cancel the request.
        OkGo.<JSONObject>post("http://app.store-api.example:7010/activities/v108/Api_1001_addActivity")
                .tag("addActivity")
                .params("userId", Util.getUserId())
                .params("activityTitle", title)
                .params("activityDesc", text(R.id.et_desc))
                .params("startTime", startTime)
                .params("endTime", endTime)
                .params("prizeRange", text(R.id.et_range))
                .params("prizeList", prizes.toString())
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // The response may arrive after the screen is destroyed; nothing is done
                        // then, or when the body is null.
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        ToastUtils.showShort("创建成功");
                        // Receivers registered for "CreateActivitySuccess" get this before the
                        // form closes.
                        sendBroadcast(new Intent("CreateActivitySuccess"));
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag("addActivity");
    }
}
