/*
 * Base class for the app's Robolectric tests, sharing one backend server between them and putting
 * its URL in the priralor.server system property before each test. The helpers let a test act as
 * the host would: waitFor pumps the main looper while network threads finish, next and launch turn
 * the intents an activity starts into live activities, and texts reads back what a screen shows.
 */
package com.priralor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralor.stub.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once, points the app at it and drives the app as its host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so every test class in the same JVM reuses one server; it is started by whichever
     * test runs first.
     */
    protected static BackendServer server;

    @Before
    public void pointAppAtServer() {
        if (server == null) server = BackendServer.start(0);
        // Set before every test, so the property is in place however the tests are ordered.
        System.setProperty("priralor.server", server.url());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // Same file name and mode as the app's own preferences, so values written here are the
        // ones the app reads.
        return context().getSharedPreferences("rbShared", Context.MODE_PRIVATE);
    }

    /** Runs the main looper (and its clock) until the condition holds, while network threads work. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15-second wall-clock deadline; after it the loop fails the test with an
        // AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            // Each round runs due main-looper tasks over 50 ms of its clock, then sleeps 10 ms of
            // real time so OkHttp threads can post their results; a condition met after three
            // rounds has seen 150 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits for the activity to start another one and starts it as the system would. */
    protected static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one found is kept in the
        // one-element array rather than asked for again.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return launch(started[0]);
    }

    protected static Activity launch(Intent intent) {
        try {
            // The class comes from the intent's explicit component; a name that cannot be loaded
            // becomes an AssertionError that fails the test.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() carries the activity through create, start, resume and onto the screen, as
            // the system would on launch.
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> c, Intent intent) {
        // setClass points the intent at the given class, so callers can pass an intent carrying
        // only extras.
        return Robolectric.buildActivity(c, intent.setClass(context(), c)).setup().get();
    }

    /** Every text the activity shows, one per line. */
    protected static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their text is included; empty texts add no
        // line, and the order is depth-first through the view tree.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
