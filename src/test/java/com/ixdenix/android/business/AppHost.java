/*
 * Launches the app under Robolectric as a one-off entry point. It points the JVM's HTTP proxy at a
 * local backend server and starts the activity named by the package's launch intent. After letting
 * the main looper drain, it writes a header line and then the non-empty texts of every visible
 * view in every window, depth first, to standard output.
 */
package com.ixdenix.android.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import example.backend.BackendServer;

/**
 * The host's part, as Robolectric plays it: starts the backend stand-in, starts the manifest's MAIN/LAUNCHER
 * activity and prints the texts of the visible views. Run by the README's start command (not by `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        // The port comes from the backend.port system property and defaults to 0; the port
        // actually bound is read back with getPort below.
        BackendServer backend = BackendServer.start(Integer.getInteger("backend.port", 0));
        // With these properties set, the default proxy selection sends the app's plain-HTTP
        // requests to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved by name from the manifest's launch intent, so this runner
        // needs no compile-time reference to any screen.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        // Runs all main-thread work queued so far, such as posted layout and view updates, before
        // the view tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + launcher.getSimpleName());
        // Walks every attached window root, so dialogs and popups shown at startup are printed
        // too.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            print(root);
        }
        backend.stop();
    }

    private static void print(View view) {
        // A hidden or gone view ends the walk for its whole subtree, since nothing under it is on
        // screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels and empty input fields print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
