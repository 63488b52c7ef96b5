/*
 * Shows a poster loaded by Glide from the "imgUrl" extra and saves the shown image when the button
 * is pressed. The save uses whatever drawable the ImageView holds at that moment, so the result
 * depends on whether the load has finished.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;

/*推广海报*/
public class PopularizeActivity extends BaseActivity {
    private ImageView iv;

    @Override
    protected int setContentView() {
        return R.layout.activity_popularize;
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
        iv = findViewById(R.id.iv);
        Glide.with(this).load(getIntent().getStringExtra("imgUrl")).into(iv);
        findViewById(R.id.tv_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_btn) {//保存海报
            // No drawable yet, because the load has not finished or failed, gives a null bitmap
            // and the failure toast. Otherwise the toast follows the boolean from
            // Util.saveImageToSdCard.
            Bitmap bitmap = iv.getDrawable() == null ? null : ImageUtils.drawable2Bitmap(iv.getDrawable());
            ToastUtils.showShort(bitmap != null && Util.saveImageToSdCard(bitmap) ? "保存成功" : "保存失败");
        }
    }
}
