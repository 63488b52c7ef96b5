/*
 * Binds each Article to a home-list row: it sets the title, loads the image with Glide (showing a
 * placeholder while loading and an error image on failure), and joins up to three category names
 * with " | ".
 */
package com.ixdenix.android.business.mvp.view.home;

import android.widget.ImageView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Article;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 *  首页recyclerview 的适配器
 */
public class Main1RecyclerViewFragmentAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {


    Main1RecyclerViewFragmentAdapter(List<Article> data) {
        super(R.layout.item_main1_recyclerview, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Article item) {

        helper.setText(R.id.tv, item.getArticleTitle());

        Glide.with(mContext)
                .load(item.getArticleImageURL())
                .apply(new RequestOptions().error(R.mipmap.error_img).placeholder(R.mipmap.default_img))
                .into((ImageView) helper.getView(R.id.iv));

        List<Article.category> list = item.getList();
        if (list!=null){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <list.size(); i++) {
                // Stops at index 3, so at most three categories show; for example, five categories
                // A to E give "A | B | C".
                if (i==3){
                    break;
                }
                Article.category category = list.get(i);
                sb.append(category.getCategoryName());
                // 最多显示三个分类,第三个之后不再加分隔符
                if (i!=list.size()-1 && i<2){
                    sb.append(" | ");
                }

            }
            // An empty list leaves sb empty, so tv2 shows nothing, the same as in the null branch.
            helper.setText(R.id.tv2,sb);
        }else {
            // Clearing the text matters because rows are reused; without it, a row could keep the
            // categories of an earlier article.
            helper.setText(R.id.tv2,"");
        }
    }
}
