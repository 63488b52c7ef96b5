/*
 * Drives the article editor under Robolectric against JobTest's in-process backend. The first test
 * checks three things. The editor loads the manual edit page for the logged-in user's id. Back
 * with no page history asks before leaving, and the negative button keeps the screen open. The
 * release button only runs the page's postArticle script. The test then adds the article to
 * backend.db itself, as the page's post would, calls the JavaScript bridge's release with its id
 * and follows the detail screen that opens. The second test covers back with page history and
 * choosing a form when the user owns none.
 */
package com.ixdenix.android.business.mvp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.view.CommonPopWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 23: the hand editor, started by its intent; the release button asks the page to post, and the page's release(id) opens the article under review. */
public class ReleaseArticleActivityTest extends JobTest {

    @Test
    public void writeByHandAndRelease() {
        login();
        ReleaseArticleActivity editor = start(ReleaseArticleActivity.class, null);
        WebView web = editor.findViewById(R.id.web_view);
        long me;
        // Reads the user row under backend.db's lock, the same lock the other db reads here take.
        synchronized (backend.db) {
            me = backend.db.userByPhone("13800000000").getLongValue("userId");
        }
        // The page URL must end with the logged-in user's id as the userId query, so the editor is
        // opened for that user.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/manualEditArticle?userId=" + me));

        // With no page history, back shows the leave dialog instead of finishing. Its negative
        // button dismisses the dialog and leaves the editor running.
        editor.onBackPressed();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("放弃发文？", ((TextView) leave.findViewById(android.R.id.message)).getText().toString());
        leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(!editor.isFinishing());

        // Release does not post by itself: it only evaluates postArticle() in the WebView, and the
        // page does the posting.
        editor.findViewById(R.id.release).performClick();
        assertEquals("javascript:postArticle()", shadowOf(web).getLastLoadedUrl());
        long id;
        synchronized (backend.db) { // what the page's own post leaves: my new article, under review
            JSONObject a = addArticle("13800000000", "手写的新文章", "正文", 0);
            a.put("articleUrl", "http://file-server.example:7010/h5/article");
            id = a.getLongValue("articleId");
        }
        ((ReleaseArticleActivity.JsCallback) shadowOf(web).getJavascriptInterface("Android")).release(String.valueOf(id));
        // release(id) starts ArticleDetail2Activity with the id as a long extra and finishes the
        // editor.
        Intent shown = next(editor);
        assertEquals(ArticleDetail2Activity.class.getName(), shown.getComponent().getClassName());
        assertEquals(id, shown.getLongExtra("articleId", 0));
        assertTrue(editor.isFinishing());

        ArticleDetail2Activity detail = start(ArticleDetail2Activity.class, shown);
        // The detail screen loads asynchronously, so the test waits for a dialog that contains
        // tv_3. For an article still under review, that notice's tv_1 reads 审核中.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_3) != null);
        Dialog pending = ShadowDialog.getLatestDialog();
        assertEquals("审核中", ((TextView) pending.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("手写的新文章", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }

    /** Back on a page with history goes back in the page without asking to leave; 确定 in the form picker with no forms of mine says so. */
    @Test
    public void backInPageAndNoFormToInsert() {
        // Removing every form owned by the user before login makes the form picker come back
        // empty.
        synchronized (backend.db) {
            long me = backend.db.userByPhone("13800000000").getLongValue("userId");
            backend.db.forms.values().removeIf(f -> f.getLongValue("userId") == me);
        }
        login();
        ReleaseArticleActivity editor = start(ReleaseArticleActivity.class, null);
        WebView web = editor.findViewById(R.id.web_view);
        // Kept so the test can show that back with page history opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // With setCanGoBack true, pressBack calls goBack on the WebView exactly once and does not
        // ask to leave.
        shadowOf(web).setCanGoBack(true);
        pressBack(editor);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // The current popup view is captured so the wait below can tell when choseForm has
        // replaced it with the picker.
        View popup = CommonPopWindow.getmContentView();
        ((ReleaseArticleActivity.JsCallback) shadowOf(web).getJavascriptInterface("Android")).choseForm();
        pumpUntil(() -> CommonPopWindow.getmContentView() != popup && CommonPopWindow.getmContentView().findViewById(R.id.confirm) != null);
        CommonPopWindow.getmContentView().findViewById(R.id.confirm).performClick();
        // Confirming with nothing to pick shows the error toast and runs no script in the page, so
        // the last evaluated JavaScript stays null.
        assertEquals("获取表单异常，请刷新重试!", toast());
        assertEquals(null, shadowOf(web).getLastEvaluatedJavascript());
    }
}
