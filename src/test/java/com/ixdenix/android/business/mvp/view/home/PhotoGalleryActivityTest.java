/*
 * Tests the stock-image gallery opened from the publish editor's choseImg popup, together with its
 * search entry. The gallery shows image categories in rv1 and the chosen category's images in rv2,
 * each backed by a BaseQuickAdapter whose data list count() reads. The confirm button tv_btn
 * passes the selected image back to the editor's WebView as a getImgForMobile call. A second test
 * empties the categories and checks that pulling either way loads nothing and leaves no request
 * running.
 */
package com.ixdenix.android.business.mvp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Img;
import com.ixdenix.android.business.mvp.view.search.SearchActivity;
import com.ixdenix.android.business.view.CommonPopWindow;

import org.junit.Test;

/** Job 25: the stock-image gallery from the editor: nothing picked gets 请选择图片, a picked image reaches the editor, a search lists matches. */
public class PhotoGalleryActivityTest extends JobTest {

    @Test
    public void pickStockImageAndSearch() {
        String wanted;
        synchronized (backend.db) {
            // Finds the image named 美食2 and gives it a URL containing an apostrophe, so the exact
            // script match at the end also covers quoting.
            JSONObject food2 = backend.db.where(backend.db.images, i -> "美食2".equals(i.getString("name"))).get(0);
            food2.put("imageUrl", "http://file-server.example:7010/files/chef's-food2.png");
            wanted = food2.getString("imageUrl");
        }
        login();
        ReleaseArticleActivity editor = start(ReleaseArticleActivity.class, null);
        WebView web = editor.findViewById(R.id.web_view);
        ((ReleaseArticleActivity.JsCallback) shadowOf(web).getJavascriptInterface("Android")).choseImg(1);
        pumpUntil(() -> CommonPopWindow.getmContentView() != null && CommonPopWindow.getmContentView().findViewById(R.id.item_2) != null);
        CommonPopWindow.getmContentView().findViewById(R.id.item_2).performClick();
        Intent intent = next(editor);
        assertEquals(PhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        PhotoGalleryActivity gallery = start(PhotoGalleryActivity.class, intent);

        RecyclerView types = gallery.findViewById(R.id.rv1), images = gallery.findViewById(R.id.rv2);
        // Three images load for the default category before anything is picked.
        pumpUntil(() -> count(images) == 3);
        gallery.findViewById(R.id.tv_btn).performClick();
        assertEquals("请选择图片", toast());

        // Switching to the second category reloads rv2. The wait checks both the count and the 美食2
        // URL at index 1, so the previous category's three items are not mistaken for the new
        // ones.
        layout(types).getChildAt(1).findViewById(R.id.item).performClick();
        pumpUntil(() -> count(images) == 3 && wanted.equals(((Img) ((BaseQuickAdapter<?, ?>) images.getAdapter()).getData().get(1)).getImageUrl()));
        layout(images).getChildAt(1).findViewById(R.id.item).performClick();
        gallery.findViewById(R.id.tv_btn).performClick();
        // Confirming finishes the gallery at once, but the script reaches the editor's WebView
        // later, hence the wait.
        assertTrue(gallery.isFinishing());
        pumpUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals("javascript:getImgForMobile(\"" + wanted + "\",'1')", shadowOf(web).getLastEvaluatedJavascript());

        // Starts a fresh gallery with the same intent to reach its search button.
        PhotoGalleryActivity again = start(PhotoGalleryActivity.class, intent);
        again.findViewById(R.id.search).performClick();
        Intent searchIntent = next(again);
        assertEquals("Search_Img", searchIntent.getStringExtra("Search_Flag"));
        SearchActivity search = start(SearchActivity.class, searchIntent);
        EditText et = search.findViewById(R.id.et);
        et.setText("商务");
        // Enter submits the query. The results list is found by type somewhere inside
        // results_layout, and 商务 must match three images.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pumpUntil(() -> {
            RecyclerView rv = find(search.findViewById(R.id.results_layout), RecyclerView.class);
            return rv != null && count(rv) == 3;
        });
    }

    /** No image categories: pulling the gallery down or up ends with nothing to load. */
    @Test
    public void pullWithoutCategories() {
        synchronized (backend.db) {
            // With imageTypes empty, the category list never gets an adapter.
            backend.db.imageTypes.clear();
        }
        login();
        PhotoGalleryActivity gallery = start(PhotoGalleryActivity.class, new Intent().putExtra("articleId", 0L));
        RecyclerView types = gallery.findViewById(R.id.rv1), images = gallery.findViewById(R.id.rv2);
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits for the initial requests to finish, then idles the main looper so their answers
        // are applied before the checks.
        pumpUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, types.getAdapter());
        // Pulls down and then up; with no category, neither gesture loads images or leaves a
        // request in flight.
        pull(gallery.findViewById(R.id.refreshLayout), 100, 600);
        pull(gallery.findViewById(R.id.refreshLayout), 600, 100);
        assertEquals(0, count(images));
        assertEquals(0, calls.runningCallsCount() + calls.queuedCallsCount());
    }

    private static int count(RecyclerView rv) {
        // Returns -1 while the adapter is unset, which keeps "not loaded yet" apart from an empty
        // list.
        return rv.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }
}
