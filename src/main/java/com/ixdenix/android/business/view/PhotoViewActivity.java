/*
 * Full-screen image pager. init reads the "images" URL list from the intent, and an absent list
 * becomes empty. initViews fills a ViewPager with one Glide-loaded ImageView per URL and jumps to
 * the "position" extra, which defaults to 0. Tapping any image closes the activity.
 */
package com.ixdenix.android.business.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/*查看大图: images 图片地址列表, position 起始位置*/
public class PhotoViewActivity extends BaseActivity {
    private List<String> images;

    @Override
    protected int setContentView() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<>();
        }
    }

    @Override
    protected void initViews() {
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, so an identity check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setOnClickListener(v -> finish());
                Glide.with(PhotoViewActivity.this).load(images.get(position)).into(iv);
                // The pager doesn't attach pages itself. instantiateItem must add the view and
                // destroyItem must remove it, or pages would pile up or go missing.
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an out-of-range position to the first or last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
