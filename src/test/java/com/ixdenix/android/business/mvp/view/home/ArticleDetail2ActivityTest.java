/*
 * Covers the status screen for the logged-in user's own articles, seeded through mine with a
 * status and a review remark. From the tests, status 2 means rejected, 1 approved and 0 under
 * review. Each test starts the screen with an articleId and waits for the asynchronous load. It
 * then checks the notice dialog, the bottom button or hint icon, and the intent that follows.
 * Before checking which intent a tap starts, the tests drain earlier ones with next. A missing id
 * or an article removed from the backend must leave every tap without effect.
 */
package com.ixdenix.android.business.mvp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.view.CommonPopWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 26: my article's status: a rejected one shows its notice and 修改并重新审核 opens the editor; an approved one offers 立即分享. */
public class ArticleDetail2ActivityTest extends JobTest {

    @Test
    public void rejectedShowsNoticeAndEditApprovedOffersShare() {
        long rejected = mine("被拒的文章", 2, "标题含有违规词");
        long approved = mine("通过的文章", 1, null);
        login();
        // With no articleId, the screen finishes at once with a toast.
        assertTrue(start(ArticleDetail2Activity.class, new Intent()).isFinishing());
        assertEquals("文章不存在", toast());

        ArticleDetail2Activity detail = start(ArticleDetail2Activity.class, new Intent().putExtra("articleId", rejected));
        // The notice is the dialog that has a tv_3 remark field, so the test waits for that field
        // and not just for any dialog.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_3) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("审核未通过", ((TextView) notice.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("标题含有违规词", ((TextView) notice.findViewById(R.id.tv_3)).getText().toString());
        TextView btn = detail.findViewById(R.id.btn);
        assertEquals("修改并重新审核", btn.getText().toString());
        btn.performClick();
        Intent edit = next(detail);
        assertEquals(ModifyArticleActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the whole Article as a serializable extra, with the rejected
        // article's id.
        assertEquals(rejected, ((Article) edit.getSerializableExtra("article")).getArticleId());
        ModifyArticleActivity editor = start(ModifyArticleActivity.class, edit);
        // The editor's web page URL must end with this article's id followed by isAgain=1.
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) editor.findViewById(R.id.web_view)).getLastLoadedUrl()
                .endsWith("&articleId=" + rejected + "&isAgain=1"));

        ArticleDetail2Activity ok = start(ArticleDetail2Activity.class, new Intent().putExtra("articleId", approved));
        TextView share = ok.findViewById(R.id.btn);
        // The button text is set once the load completes, so the test waits for 立即分享.
        pumpUntil(() -> "立即分享".equals(share.getText().toString()));
        assertEquals(View.VISIBLE, ok.findViewById(R.id.ll_btn).getVisibility());
        share.performClick();
        // The share pop-up opened by the button carries the article title.
        assertEquals("通过的文章", ((TextView) CommonPopWindow.getmContentView().findViewById(R.id.tv_title)).getText().toString());
    }

    /** The hint icon: a rejected article's closed notice comes back from the kept reminder; an approved one's opens the editor; one under review offers no button. */
    @Test
    public void hintIconPerStatus() {
        long rejected = mine("退回的文章", 2, "图片不清晰");
        long approved = mine("已发布的文章", 1, null);
        long pending = mine("审核中的文章", 0, null);
        login();
        ArticleDetail2Activity back = start(ArticleDetail2Activity.class, new Intent().putExtra("articleId", rejected));
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_3) != null);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.iv_close).performClick();
        assertFalse(first.isShowing());
        // The current pop-up content is saved so the test can show that the hint icon opens no
        // share poster.
        View poster = CommonPopWindow.getmContentView();
        back.findViewById(R.id.iv_hint).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Reopening builds a new dialog, not the closed one shown again.
        assertTrue(again != first && again.isShowing());
        assertEquals(poster, CommonPopWindow.getmContentView()); // the notice alone, no share poster
        assertEquals("图片不清晰", ((TextView) again.findViewById(R.id.tv_3)).getText().toString());

        ArticleDetail2Activity ok = start(ArticleDetail2Activity.class, new Intent().putExtra("articleId", approved));
        pumpUntil(() -> "已发布的文章".equals(((TextView) ok.findViewById(R.id.title)).getText().toString()));
        // Earlier intents are drained, so the next one read is the hint icon's.
        while (next(ok) != null) { }
        ok.findViewById(R.id.iv_hint).performClick();
        Intent edit = next(ok);
        assertEquals(ModifyArticleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(approved, ((Article) edit.getSerializableExtra("article")).getArticleId());
        // Opening the editor from an approved article also finishes this screen.
        assertTrue(ok.isFinishing());

        ArticleDetail2Activity wait = start(ArticleDetail2Activity.class, new Intent().putExtra("articleId", pending));
        pumpUntil(() -> "审核中的文章".equals(((TextView) wait.findViewById(R.id.title)).getText().toString()));
        // While the article is under review, the whole button bar is GONE.
        assertEquals(View.GONE, wait.findViewById(R.id.ll_btn).getVisibility());
    }

    /** Back on a page with history goes back in the page and keeps the screen; an article gone from the backend leaves the hint icon and button doing nothing. */
    @Test
    public void backKeyInPageAndTapsWithoutArticle() {
        long ok = mine("有历史的文章", 1, null);
        long gone = mine("已删除的文章", 2, "违规");
        synchronized (backend.db) {
            // Removing the article after seeding makes its load fail.
            backend.db.articles.remove(gone);
        }
        login();
        ArticleDetail2Activity detail = start(ArticleDetail2Activity.class, new Intent().putExtra("articleId", ok));
        pumpUntil(() -> "有历史的文章".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
        WebView web = detail.findViewById(R.id.web_view);
        // When the page reports history, back calls goBack once and the activity stays open.
        shadowOf(web).setCanGoBack(true);
        pressBack(detail);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(detail.isFinishing());

        ArticleDetail2Activity missing = start(ArticleDetail2Activity.class, new Intent().putExtra("articleId", gone));
        // The toast carries the backend's not-found message with the id added.
        pumpUntil(() -> ("文章不存在 (not found): " + gone).equals(toast()));
        while (next(missing) != null) { }
        missing.findViewById(R.id.iv_hint).performClick();
        missing.findViewById(R.id.btn).performClick();
        // Neither tap started an intent.
        assertEquals(null, next(missing));
        assertFalse(missing.isFinishing());
    }

    private long mine(String title, int status, String remark) {
        synchronized (backend.db) {
            // The article is added under the phone number the other tests here treat as the
            // logged-in user, and the URL gives the web view a page to load.
            JSONObject a = addArticle("13800000000", title, "正文", status);
            a.put("reviewRemark", remark);
            a.put("articleUrl", "http://file-server.example:7010/h5/article");
            return a.getLongValue("articleId");
        }
    }
}
