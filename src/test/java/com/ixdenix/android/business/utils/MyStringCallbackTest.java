/*
 * Checks MyStringCallback through OkGo against a local BackendServer, without the JobTest base
 * class. The server starts once per class and is set as the HTTP proxy, so requests to the API
 * host reach it. On success the body is passed on with no toast. On failure, onSuccess still runs,
 * with a null body, and the backend's message is shown as a toast.
 */
package com.ixdenix.android.business.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import example.backend.BackendServer;

/** The rule every job rests on: OkGo with MyStringCallback, as the presenters call it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyStringCallbackTest {
    /**
     * Shared by both tests and stopped after the class.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the server pick a free port, which getPort then reports.
        backend = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The JVM-wide proxy properties send plain HTTP requests for the API host to this server.
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Posts a login for the seeded phone and returns the response passed to onSuccess, or null if
     * none came.
     */
    private static Response<JSONObject> login(String password) throws InterruptedException {
        AtomicReference<Response<JSONObject>> result = new AtomicReference<>();
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/login");
        request.params("userAccount", "13800000000");
        request.params("userPassword", password);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                result.set(response);
            }
        });
        // Callbacks are delivered on the main looper, so it is idled every 10 ms, up to 1000 times
        // (about 10 seconds).
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything queued right after the callback, such as the toast.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    @Test
    public void successHandsOnData() throws Exception {
        Response<JSONObject> response = login("123456");
        assertTrue(response.body().getJSONObject("userInfo").getInt("userId") > 0);
        // A successful call shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failureToastsMsgAndHandsOnNull() throws Exception {
        Response<JSONObject> response = login("wrong-password");
        // On failure the callback is still invoked, but with a null body, and the toast shows the
        // backend's message.
        assertNull(response.body());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("账号或密码错误 (wrong phone or password)", toast.getText().toString());
    }
}
