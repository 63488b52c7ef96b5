/*
 * Tests the article editor reached through 更正 on an article's detail page, calling its WebView's
 * "Android" JavaScript interface as page script would. Each test seeds an article owned by the
 * logged-in account, opens ArticleDetailActivity, taps tv_btn and starts ModifyArticleActivity
 * from the resulting intent. Bridge calls such as choseImg and choseForm open a CommonPopWindow,
 * and the test reaches that window's content through the static getmContentView(). Results go back
 * to the page as javascript: strings, read from the shadow WebView's last loaded or evaluated
 * script. Permission answers, activity results and back presses are all driven through Robolectric
 * shadows.
 */
package com.ixdenix.android.business.mvp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.view.CommonPopWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job 24 (更正 → the editor: a gallery image reaches the page, the preview toggle) and job 44 (the editor's choseForm() inserts one of my forms). */
public class ModifyArticleActivityTest extends JobTest {

    @Test
    public void correctArticleWithGalleryImageAndPreviewToggle() throws Exception {
        long id = article();
        login();
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, new Intent().putExtra("articleId", id));
        pumpUntil(() -> "待更正的文章".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
        detail.findViewById(R.id.tv_btn).performClick();
        Intent intent = next(detail);
        assertEquals(ModifyArticleActivity.class.getName(), intent.getComponent().getClassName());
        ModifyArticleActivity editor = start(ModifyArticleActivity.class, intent);
        WebView web = editor.findViewById(R.id.web_view);
        // The editor loads the article's page with articleId and isAgain=0 appended to its query.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&articleId=" + id + "&isAgain=0"));
        ModifyArticleActivity.JsCallback page = (ModifyArticleActivity.JsCallback) shadowOf(web).getJavascriptInterface("Android");

        // Granting both permissions beforehand lets item_1 open the picker straight away instead
        // of asking for them first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The 2 passed here is echoed back as '2', the second argument of getImgForMobile.
        page.choseImg(2);
        pumpUntil(() -> CommonPopWindow.getmContentView() != null && CommonPopWindow.getmContentView().findViewById(R.id.item_1) != null);
        CommonPopWindow.getmContentView().findViewById(R.id.item_1).performClick();
        // item_1 starts a GET_CONTENT picker for a result, which the shadow records instead of
        // launching.
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Writes a seven-byte file to the cache dir and returns its file Uri as the picker's
        // result. The editor uploads the file and hands the uploaded URL to the page.
        File photo = new File(editor.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        pumpUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:getImgForMobile("));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.endsWith("cover.png\",'2')"));
        // The upload key is the URL's last path segment, the text between the last '/' and the
        // closing quote; for example, ...files/ab-cover.png",'2') gives ab-cover.png. The stored
        // file must hold the seven bytes written above.
        String key = js.substring(js.lastIndexOf('/') + 1, js.indexOf("\",'"));
        synchronized (backend.db) {
            assertEquals(7, backend.db.files.get(key).length);
        }

        TextView toggle = editor.findViewById(R.id.tv_yu_lan);
        // A tap on 预览 loads previewArticle() and disables the toggle until the page reports its
        // state.
        toggle.performClick();
        assertEquals("javascript:previewArticle()", shadowOf(web).getLastLoadedUrl());
        assertFalse(toggle.isEnabled());
        // Status "1" arrives on a non-main thread, as it would from the page. The toggle is
        // re-enabled and relabelled 取消预览 only after the looper is pumped, so the test waits.
        fromBridge(() -> page.noteMobilePreviewStatus("1"));
        pumpUntil(toggle::isEnabled);
        assertEquals("取消预览", toggle.getText().toString());
        // A second tap loads backModifyArticle(), and status "0" restores the 预览 label.
        toggle.performClick();
        assertEquals("javascript:backModifyArticle()", shadowOf(web).getLastLoadedUrl());
        fromBridge(() -> page.noteMobilePreviewStatus("0"));
        pumpUntil(toggle::isEnabled);
        assertEquals("预览", toggle.getText().toString());
    }

    @Test
    public void choseFormInsertsOneOfMyForms() {
        long id = article();
        long me;
        synchronized (backend.db) {
            me = backend.db.userByPhone("13800000000").getLongValue("userId");
            // Deletes every form of the logged-in user, so the first choseForm finds none.
            backend.db.forms.values().removeIf(f -> f.getLongValue("userId") == me);
        }
        login();
        ModifyArticleActivity editor = openEditor(id);
        WebView web = editor.findViewById(R.id.web_view);
        ModifyArticleActivity.JsCallback page = (ModifyArticleActivity.JsCallback) shadowOf(web).getJavascriptInterface("Android");

        page.choseForm();
        pumpUntil(() -> CommonPopWindow.getmContentView() != null && CommonPopWindow.getmContentView().findViewById(R.id.confirm) != null);
        CommonPopWindow.getmContentView().findViewById(R.id.confirm).performClick();
        // Confirming with no forms shows this toast and inserts nothing.
        assertEquals("获取表单异常，请刷新重试!", toast());

        long second;
        synchronized (backend.db) {
            // Adds two forms and keeps the id of the later one, 预约表, for the expected script.
            form(me, "报名表");
            second = form(me, "预约表");
        }
        page.choseForm();
        View popup = CommonPopWindow.getmContentView();
        RecyclerView rv = popup.findViewById(R.id.rv);
        // Waits until either the popup has been replaced or its list holds two items, since
        // choseForm may open a new window rather than fill the old one. The list is then read from
        // whichever content view is current.
        pumpUntil(() -> CommonPopWindow.getmContentView() != popup || rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        RecyclerView list = CommonPopWindow.getmContentView().findViewById(R.id.rv);
        pumpUntil(() -> names(list).size() == 2);
        // The later-added 预约表 comes first, so row 0 is the form whose id was kept.
        assertEquals(List.of("预约表", "报名表"), names(list));
        list.getChildAt(0).performClick();
        CommonPopWindow.getmContentView().findViewById(R.id.confirm).performClick();
        // Confirming with row 0 selected sends getFormForMobile with that form's id in single
        // quotes.
        assertEquals("javascript:getFormForMobile('" + second + "')", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** 拍照/相册 without the camera and storage permissions: the editor asks for them; refused, no picker opens; granted, the picker opens. */
    @Test
    public void photoPickerWaitsForPermissions() {
        long id = article();
        login();
        ModifyArticleActivity editor = openEditor(id);
        ModifyArticleActivity.JsCallback page = (ModifyArticleActivity.JsCallback) shadowOf((WebView) editor.findViewById(R.id.web_view)).getJavascriptInterface("Android");
        View before = CommonPopWindow.getmContentView();
        // Without the permissions, tapping item_1 requests camera and storage access instead of
        // opening the picker.
        page.choseImg(1);
        pumpUntil(() -> CommonPopWindow.getmContentView() != before && CommonPopWindow.getmContentView().findViewById(R.id.item_1) != null);
        CommonPopWindow.getmContentView().findViewById(R.id.item_1).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(editor).getLastRequestedPermission();
        assertTrue(List.of(ask.requestedPermissions).containsAll(List.of(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)));
        // Robolectric records the permission prompt as a for-result intent with the
        // REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
        while (shadowOf(editor).getNextStartedActivityForResult() != null) { } // earlier screens' intents

        // Answers the same request code with every permission denied; no picker intent may follow.
        int[] answer = new int[ask.requestedPermissions.length];
        java.util.Arrays.fill(answer, android.content.pm.PackageManager.PERMISSION_DENIED);
        editor.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, answer);
        assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());

        // The grant is applied to the application as well as to the result array, so any fresh
        // permission check also passes. The same request answered as granted then starts
        // GET_CONTENT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        java.util.Arrays.fill(answer, android.content.pm.PackageManager.PERMISSION_GRANTED);
        editor.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, answer);
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
    }

    /** Back on a page with history goes back in the page without asking to leave; a gallery image whose address holds a quote reaches the page whole. */
    @Test
    public void backInPageAndGalleryImageWithQuote() {
        long id = article();
        // The script built later wraps the URL in double quotes and the slot in single quotes. The
        // exact match at the end requires this apostrophe to arrive unchanged.
        String url = "http://file-server.example:7010/files/chef's-a1.png";
        synchronized (backend.db) {
            // Only the first image in the map's iteration order is changed; this is the image the
            // test later taps at position 0.
            backend.db.images.values().iterator().next().put("imageUrl", url);
        }
        login();
        ModifyArticleActivity editor = openEditor(id);
        WebView web = editor.findViewById(R.id.web_view);
        // Keeps the latest dialog, so that a dialog asking to leave, shown by back, would show up
        // as a change.
        Object shown = ShadowDialog.getLatestDialog();
        shadowOf(web).setCanGoBack(true);
        // With canGoBack set, back calls goBack exactly once and shows no new dialog.
        pressBack(editor);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(shown, ShadowDialog.getLatestDialog());

        View before = CommonPopWindow.getmContentView();
        ((ModifyArticleActivity.JsCallback) shadowOf(web).getJavascriptInterface("Android")).choseImg(1);
        pumpUntil(() -> CommonPopWindow.getmContentView() != before && CommonPopWindow.getmContentView().findViewById(R.id.item_2) != null);
        CommonPopWindow.getmContentView().findViewById(R.id.item_2).performClick();
        // item_2 launches PhotoGalleryActivity, which is started here from the editor's next
        // intent.
        PhotoGalleryActivity gallery = start(PhotoGalleryActivity.class, next(editor));
        RecyclerView images = gallery.findViewById(R.id.rv2);
        pumpUntil(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 3);
        layout(images).getChildAt(0).findViewById(R.id.item).performClick();
        // tv_btn confirms the selected image and sends it back to the editor.
        gallery.findViewById(R.id.tv_btn).performClick();
        pumpUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals("javascript:getImgForMobile(\"" + url + "\",'1')", shadowOf(web).getLastEvaluatedJavascript());
    }

    /**
     * Builds a minimal form for the given user, with empty notes and an empty category list
     * string. It inserts the form through db.add, which fills in formId, and callers hold
     * backend.db's lock.
     */
    private long form(long me, String name) {
        JSONObject f = new JSONObject();
        f.put("userId", me);
        f.put("formName", name);
        f.put("formNotes", "");
        f.put("categoryBeanList", "[]");
        return backend.db.add(backend.db.forms, "formId", f).getLongValue("formId");
    }

    /**
     * Lays the list out at 480×4000 so its rows exist as children, then collects each row's tv_1
     * text. It returns an empty list while the adapter is unset, so pumpUntil can poll it early.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        if (rv.getAdapter() == null) {
            return out;
        }
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_1);
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    /** Runs a bridge call on another thread, as the WebView's JavaScript thread does. */
    private static void fromBridge(Runnable call) throws InterruptedException {
        // Joining means the call has returned before the test continues; anything the call posts
        // to the main looper still needs pumping.
        Thread t = new Thread(call);
        t.start();
        t.join();
    }

    /** Opens the article and taps 更正, as the author does; returns the editor it starts. */
    private static ModifyArticleActivity openEditor(long id) {
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, new Intent().putExtra("articleId", id));
        pumpUntil(() -> "待更正的文章".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
        detail.findViewById(R.id.tv_btn).performClick();
        return start(ModifyArticleActivity.class, next(detail));
    }

    /**
     * Seeds an article for the logged-in account in the first channel and gives it an articleUrl
     * carrying its own id. The editor later appends &articleId= and &isAgain=0 to this URL.
     */
    private long article() {
        synchronized (backend.db) {
            JSONObject a = addArticle("13800000000", "待更正的文章", "正文", 1, backend.db.channels.keySet().iterator().next());
            a.put("articleUrl", "http://file-server.example:7010/h5/article?articleId=" + a.get("articleId"));
            return a.getLongValue("articleId");
        }
    }
}
