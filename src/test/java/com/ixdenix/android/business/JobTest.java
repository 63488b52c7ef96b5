package com.ixdenix.android.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.ixdenix.android.business.mvp.view.login_register.AccountLoginActivity;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import example.backend.BackendServer;
import okhttp3.Dispatcher;

/** The base of the job tests: the backend stand-in in-process, a clean store, login through the app, a pumped main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 gives each test a fresh free port and its own data.
        backend = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        // Empties the SPStaticUtils store, so nothing a previous test saved there carries over.
        SPStaticUtils.clear();
    }

    /** Cancels the app's calls and waits until none runs, so that no answer reaches the next test's setup. */
    @After
    public void stopBackend() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // cancelAll sits inside the loop because a callback run by the pump may enqueue a new
        // call; the loop ends only when both counts are zero, or fails after 10 s.
        pumpUntil(() -> {
            calls.cancelAll();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
        backend.stop();
    }

    /**
     * Adds an article by that user to the backend stand-in (setup the app can't reach), with no images, in those channels;
     * returns its row, to which a caller holding backend.db may add fields.
     */
    protected JSONObject addArticle(String authorPhone, String title, String content, int reviewStatus, long... channels) {
        // The backend's threads read and write db concurrently; a caller changing the returned row
        // later must hold this same lock.
        synchronized (backend.db) {
            JSONArray ids = new JSONArray();
            for (long c : channels) {
                ids.add(c);
            }
            JSONObject a = new JSONObject();
            a.put("userId", backend.db.userByPhone(authorPhone).get("userId"));
            a.put("articleTitle", title);
            a.put("articleContent", content);
            // A JSON text "[]", unlike categoryIds, which is an array.
            a.put("imageUrls", "[]");
            a.put("categoryIds", ids);
            a.put("reviewStatus", reviewStatus);
            return backend.db.add(backend.db.articles, "articleId", a);
        }
    }

    /**
     * Adds a lucky-wheel campaign of the seed user's, running from start to end (ms), to the backend stand-in (setup the
     * app can't reach); returns its row, to which a caller holding backend.db may add fields.
     */
    protected JSONObject addCampaign(String title, long start, long end) {
        synchronized (backend.db) {
            JSONObject a = new JSONObject();
            // The seed user is the one login() uses, so the campaign belongs to the logged-in
            // user.
            a.put("userId", backend.db.userByPhone("13800000000").getLongValue("userId"));
            a.put("activityTitle", title);
            a.put("startTime", start);
            a.put("endTime", end);
            return backend.db.add(backend.db.activities, "activityId", a);
        }
    }

    /** Logs in through AccountLoginActivity, as a user does. */
    protected void login(String phone, String password) {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The click only sends the request; the answer lands on the main looper, so pump until a
        // user id is stored.
        pumpUntil(() -> Util.getUserId() != 0);
    }

    /** Logs in as the seed user. */
    protected void login() {
        login("13800000000", "123456");
    }

    /** Pumps the main looper until the condition holds (network answers arrive there); fails after 10 s. */
    protected static void pumpUntil(BooleanSupplier condition) {
        // Wall-clock deadline 10 000 ms ahead; a condition already true returns after one idle
        // without sleeping.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met at the last moment still passes.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                // Gives the backend and OkHttp threads time to answer between pumps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a screen with its intent (null: the screen's plain intent). */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last (null if none), consumed. */
    protected static Intent next(Activity from) {
        // Consumed: calling again returns the following started intent, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The texts of the TextViews under root, in view order. */
    protected static List<String> texts(View root) {
        List<String> l = new ArrayList<>();
        if (root instanceof TextView) {
            // Subclasses such as EditText and Button count too.
            l.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                l.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return l;
    }

    /** The first TextView under root showing exactly that text, or null. */
    protected static View withText(View root, String text) {
        // Depth-first, parent before children; the match must be exact.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The list row (child of its RecyclerView) showing that text. */
    protected static View row(View root, String text) {
        View v = withText(root, text);
        // Fails if no view shows the text (null) or if it has no RecyclerView ancestor.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The first view of that type under root (root itself included), or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays a list out on a tall screen, so that all of its rows are bound. */
    protected static RecyclerView layout(RecyclerView rv) {
        // Exactly 480 by 8000 px; a RecyclerView binds only rows that fit, so 8000 is tall enough
        // for these lists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv;
    }

    /** Drags a finger over the view from one height to another: down at a list's top refreshes it, up at its bottom loads more. */
    protected static void pull(View layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down at fromY, a short 40 px step toward toY, a move to toY, and an up there; e.g. 100
        // to 600 gives 100, 140, 600, 600.
        float[] ys = {fromY, fromY + Math.signum(toY - fromY) * 40, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events 10 ms apart from t, all at x = 100.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Presses and releases the back key on the screen. */
    protected static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The text of the latest toast (utilcode's toasts carry their own view), or null. */
    protected static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // A toast whose view lacks android.R.id.message makes this fail.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
