package com.dallavan.hospital.nhfe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.dallavan.hospital.nhfe.activity.account.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' and the run driver's one shared helper: a fresh stub server on 127.0.0.1 with HttpApi
 * pointed at it, logging in through the login screen, starting screens, and waiting for background work.
 */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer start() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        System.setProperty("hospital.api.url", server.baseUrl());
        // the user grants the location permission when the app asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return server;
    }

    /**
     * Lets the background tasks and the main looper finish: the clock moves 300 ms so that delayed
     * work comes due, then tasks run one at a time with the clock a millisecond on after each
     * (animations that post themselves again end).
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        try {
            for (int quiet = 0; quiet < 3; ) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(300));
                for (int i = 0; i < 10000 && !looper.isIdle(); i++) {
                    looper.runOneTask();
                    ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                }
                Thread.sleep(20);
                boolean busy = pool.getTaskCount() > pool.getCompletedTaskCount() || !looper.isIdle();
                quiet = busy ? 0 : quiet + 1;
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a screen as its caller would, and waits for its first load. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        settle();
        return controller.get();
    }

    /** Logs in on the login screen, as a user does. */
    public static void login(String username, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.user)).setText(username);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        login.findViewById(R.id.login).performClick();
        settle();
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
