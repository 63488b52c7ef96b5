/*
 * Binds search-result articles to one of two row layouts chosen by each article's item type. Title
 * and content go through StringUtils.findSearch with the yellow color and the host view's current
 * keyword, and the creation time is shown as a year-month-day date. Only type 1 rows also load the
 * article image with Glide.
 */
package com.ixdenix.android.business.mvp.view.search;

import android.animation.Animator;
import android.widget.ImageView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.utils.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SearchRecyclerViewFragmentAdapter extends BaseMultiItemQuickAdapter<Article, BaseViewHolder> {

    /**
     * Supplies the keyword on every bind, so rows bound after a keyword change use the new
     * keyword.
     */
    private ISearchFragmentView mView;

    public SearchRecyclerViewFragmentAdapter(List<Article> data, ISearchFragmentView mView) {
        super(data);
        this.mView = mView;
        // Item type 0 and 1 select these layouts, so each Article's item type must be 0 or 1
        // before it reaches the adapter.
        addItemType(0, R.layout.item0_serach_recyclerview);
        addItemType(1, R.layout.item1_serach_recyclerview);
    }

    @Override
    protected void startAnim(Animator anim, int index) {
        super.startAnim(anim, index);
        if (index < 10) {
            // Staggers the load animation by 150 ms per row: index 3 starts after 450 ms. Rows
            // from index 10 on get no added delay here.
            anim.setStartDelay(index * 150);
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, Article item) {
        helper.setText(R.id.tv1, StringUtils.findSearch(mContext.getResources().getColor(R.color.yellow), item.getArticleTitle(), mView.getkeyword()));
        int itemViewType = helper.getItemViewType();
        helper.setText(R.id.tv2, StringUtils.findSearch(mContext.getResources().getColor(R.color.yellow), item.getArticleContent(), mView.getkeyword()));
        helper.setText(R.id.tv3, TimeUtils.millis2String(item.getCreateTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
        // Only the type 1 layout has the image view, so type 0 rows skip the Glide load.
        if (itemViewType == 1) {
            ImageView iv = helper.getView(R.id.iv);
            Glide.with(mContext)
                    .load(item.getArticleImageURL())
                    .apply(new RequestOptions()
                            .error(R.mipmap.error_img)
                            .placeholder(R.mipmap.default_img))
                    .into(iv);
        }
    }
}
