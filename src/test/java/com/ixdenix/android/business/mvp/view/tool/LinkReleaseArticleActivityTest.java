/*
 * Walks publishing an article from a pasted link: home's rl_btn_lian_jie opens
 * LinkReleaseArticleActivity, an empty box and a non-link text are refused with toasts, and a link
 * with spaces around it makes the backend store an article for the logged-in user and open
 * ModifyArticleActivity with it. The test then calls the web view's Android JavaScript interface
 * release(id) directly and follows the started ArticleDetail2Activity to its success dialog. Last,
 * it finds the article first in MyReleaseActivity's first page. firstTitle lays a list out at a
 * fixed size so its first holder exists.
 */
package com.ixdenix.android.business.mvp.view.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.ixdenix.android.business.mvp.view.home.ArticleDetail2Activity;
import com.ixdenix.android.business.mvp.view.home.Main1Fragment;
import com.ixdenix.android.business.mvp.view.home.ModifyArticleActivity;
import com.ixdenix.android.business.mvp.view.my.MyReleaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 22: rl_btn_lian_jie → LinkReleaseArticleActivity; a pasted link opens the editor, the page's release(id) shows the published article, listed in 我的发布. */
public class LinkReleaseArticleActivityTest extends JobTest {

    @Test
    public void publishFromLink() {
        login();
        MainActivity main = start(MainActivity.class, null);
        Main1Fragment home = (Main1Fragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        home.getView().findViewById(R.id.rl_btn_lian_jie).performClick();
        Intent intent = next(main);
        assertEquals(LinkReleaseArticleActivity.class.getName(), intent.getComponent().getClassName());
        LinkReleaseArticleActivity link = start(LinkReleaseArticleActivity.class, intent);
        // The hint text contains 粘贴 once the page is ready.
        pumpUntil(() -> ((TextView) link.findViewById(R.id.tv_hint)).getText().toString().contains("粘贴"));

        link.findViewById(R.id.btn).performClick();
        // An empty box is refused before any request is made, so the toast is there at once.
        assertEquals("请粘贴正确的链接地址", toast());
        ((EditText) link.findViewById(R.id.et)).setText("复制的文字不是链接");
        link.findViewById(R.id.btn).performClick();
        // String.valueOf lets the poll run while no toast exists yet.
        pumpUntil(() -> String.valueOf(toast()).startsWith("链接格式不正确"));
        ((EditText) link.findViewById(R.id.et)).setText("  https://mp.weixin.qq.example/s/spring-sale  ");
        link.findViewById(R.id.btn).performClick();
        // peekNextStartedActivity looks at the next started intent without removing it, and the
        // poll waits for one aimed at ModifyArticleActivity.
        pumpUntil(() -> shadowOf(link).peekNextStartedActivity() != null
                && ModifyArticleActivity.class.getName().equals(shadowOf(link).peekNextStartedActivity().getComponent().getClassName()));
        Intent edit = next(link);
        Article article = (Article) edit.getSerializableExtra("article");
        // The expected title is the link's last path segment.
        assertEquals("spring-sale", article.getArticleTitle());
        long id;
        synchronized (backend.db) {
            JSONObject row = backend.db.articles.get(article.getArticleId());
            assertEquals("https://mp.weixin.qq.example/s/spring-sale", row.getString("articleUrl"));
            // The new row belongs to the user with phone 13800000000.
            assertEquals(backend.db.userByPhone("13800000000").getLongValue("userId"), row.getLongValue("userId"));
            id = row.getLongValue("articleId");
        }

        ModifyArticleActivity editor = start(ModifyArticleActivity.class, edit);
        WebView web = editor.findViewById(R.id.web_view);
        // The editor's page URL ends with the new article's id and isAgain=0.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&articleId=" + id + "&isAgain=0"));
        ((ModifyArticleActivity.JsCallback) shadowOf(web).getJavascriptInterface("Android")).release(String.valueOf(id));
        Intent shown = next(editor);
        assertEquals(ArticleDetail2Activity.class.getName(), shown.getComponent().getClassName());
        // After release the editor opens the detail page and finishes itself.
        assertTrue(editor.isFinishing());

        ArticleDetail2Activity detail = start(ArticleDetail2Activity.class, shown);
        // The success dialog shows after the detail page loads, so the test pumps until one is
        // showing.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您发布成功！", ((TextView) congrats.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("立即分享", ((TextView) detail.findViewById(R.id.btn)).getText().toString());

        MyReleaseActivity mine = start(MyReleaseActivity.class, null);
        ViewPager pager = mine.findViewById(R.id.vp);
        // getItem(0) is the pager's first fragment; its swrv list holds the published articles.
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.swrv);
        pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && "spring-sale".equals(firstTitle(list)));
    }

    private static String firstTitle(RecyclerView rv) {
        // A fixed 480 by 8000 measure and layout gives the list room to bind position 0 even
        // before it is drawn.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
        // Null while no holder exists yet, which keeps the caller polling.
        return h == null ? null : ((TextView) h.itemView.findViewById(R.id.tv)).getText().toString();
    }
}
