/*
 * Lets the user paste an article link, has the server import it, and then opens the imported
 * article for editing. articleLinkNotes fills a hint text from the server. The button runs
 * senPush, which checks the trimmed input and calls addArticleByUrl. If the response carries a
 * non-empty articleId, it calls getArticle, which parses the article and passes it to
 * ModifyArticleActivity. Each callback checks that the activity is still alive before it touches
 * views or starts another screen.
 */
package com.ixdenix.android.business.mvp.view.tool;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.mvp.view.home.ModifyArticleActivity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class LinkReleaseArticleActivity extends BaseActivity {


    @Override
    protected int setContentView() {
        return R.layout.activity_link_release_article;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        articleLinkNotes();
    }

    @Override
    protected void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText("链接发文");
        findViewById(R.id.tv).setVisibility(View.GONE);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                senPush();
            }
        });
    }

    /**
     * Reads the field on every click. Empty or whitespace-only input shows a toast and sends no
     * request.
     */
    private void senPush() {
        EditText et = findViewById(R.id.et);
        if (StringUtils.isEmpty(et.getText().toString().trim())) {
            ToastUtils.showShort("请粘贴正确的链接地址");
            return;
        }
        // The trimmed text is sent, so spaces around a pasted link are not passed to the server.
        addArticleByUrl(et.getText().toString().trim());
    }

    /**
     * 获取链接发文记录描述
     */
    public void articleLinkNotes() {
        OkGo.<JSONObject>get("http://app.shop.example:7010/home/v100/articleLinkNotes")
                .tag("articleLinkNotes")
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // The hint view is updated only while the activity is neither finishing
                        // nor destroyed.
                        if (response.body() != null && !isFinishing() && !isDestroyed()) {
                            String notes = response.body().optString("notes");
                            ((TextView) findViewById(R.id.tv_hint)).setText(notes);
                        }
                    }
                });
    }

    /**
     * 浏览器拷贝链接识别发文
     */
    public void addArticleByUrl(String url) {
        //        url:需要复制的文章地址
//        userId:创建人id
        OkGo.<JSONObject>get("http://app.shop.example:7010/home/v100/addArticleByUrl")
                .tag("addArticleByUrl")
                .params("url", url)
                .params("userId", Util.getUserId())
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (response.body() != null && !isFinishing() && !isDestroyed()) {
                            // linkModel holds the imported articleId on success. When that id is
                            // missing or empty, its message field is shown as a toast.
                            JSONObject body = response.body().optJSONObject("linkModel");
                            String articleId = body.optString("articleId");
                            if (!StringUtils.isEmpty(articleId)) {                                //跳转到复制粘贴的界面

                                // The id was read as a string only to test for emptiness; it is
                                // read again as a long for the request.
                                getArticle(body.optLong("articleId"));
                            } else {
                                ToastUtils.showShort(body.optString("message"));
                            }

                        }
                    }
                });
    }

    /**
     * Fetches the full article for the current user by id and opens the editor with it. It is
     * reached only after a successful import in addArticleByUrl.
     */
    public void getArticle(long articleId) {
        OkGo.<JSONObject>get("http://app.shop.example:7010/home/v100/getArticleById")
                .tag("getArticle")
                .params("userId", Util.getUserId())
                .params("articleId", articleId)
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (response.body() != null && !isFinishing() && !isDestroyed()) {
                            // The article field is JSON text that fastjson parses into Article.
                            // putSerializable then requires Article to be Serializable so it can
                            // travel in the Bundle.
                            Article article = JSON.parseObject(response.body().optString("article"), Article.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("article", article);
                            skipActivity(ModifyArticleActivity.class, bundle);
                        }
                    }
                });
    }
}
