/*
 * Test helpers that drive the app under Robolectric the way a person would. They keep one
 * StubServer for the whole JVM, launch activities, follow the intents those activities start, and
 * pump the main looper while background network calls finish. Two pieces of static state are
 * shared: the server field, and a system property holding whichever server owns the ports. A test
 * calls server() first, which drains the previous test's calls and resets the data. It then
 * reaches screens with home, launch or follow and waits with waitUntil, settle or idle. screen,
 * texts and touch read what is shown and tap it with layout checks.
 */
package com.galnefen.kindergartenfamily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.LoginActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Drives the app under Robolectric as a phone would: starts screens, follows the ones they start, waits for the network. */
public final class Phone {

    /**
     * The server this sandbox started. It is compared with the system property to tell whether
     * another sandbox's Phone has since taken the ports.
     */
    private static StubServer server;

    private Phone() {
    }

    /**
     * The stand-in server on its ports, with fresh data. The calls that the previous test's screens left going are
     * answered and their answers run first, so that they land before this test's screens start, not among them.
     */
    public static StubServer server() throws Exception {
        // A test class with other Robolectric settings (WalkTest's graphics) runs in a sandbox of its own, with its own
        // Phone: the server on the ports is kept JVM-wide, and the sandbox running now takes the ports over.
        Object running = System.getProperties().get(StubServer.class.getName());
        // The server is null on first use in this sandbox. It differs from the property once
        // another sandbox has started its own server.
        if (server == null || running != server) {
            if (running != null) {
                // A server from another sandbox belongs to that sandbox's class loader, so it
                // cannot be cast to this StubServer; stop is therefore called by reflection.
                running.getClass().getMethod("stop").invoke(running);
            }
            server = StubServer.start();
            // The new server is published here so that the next sandbox can find it and stop it.
            System.getProperties().put(StubServer.class.getName(), server);
        }
        // quiet runs before reset, so the earlier test's pending calls are answered and their
        // callbacks run before the data is replaced.
        quiet();
        server.reset();
        return server;
    }

    /** Waits until the stand-in server has answered every call and been quiet a while, then runs those answers. */
    public static void quiet() throws Exception {
        server.awaitQuiet(150);
        // Runs the callbacks that network threads posted to the main looper. Without it they would
        // wait for the next idle and run in the middle of the next test's steps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the log-in screen as the seeded parent (main account) and returns the home screen. */
    public static Activity home() throws Exception {
        return home("13800000001", "123456");
    }

    /**
     * Fills in both fields and clicks log-in. Success is taken to be the log-in screen finishing.
     * A failed log-in never finishes, so waitUntil throws after its 10 s limit. follow then
     * launches whatever the log-in screen started last.
     */
    public static Activity home(String account, String password) throws Exception {
        final LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> login.isFinishing());
        return follow();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the app started last, or null; the intents before it are dropped. */
    public static Intent lastStarted() {
        // (getNextStartedActivity hands out the newest first)
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Drains the rest, so a later call sees only screens started after this one. When nothing
        // was started, last is null and this loop ends at once.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return last;
    }

    /** Starts the screen the app started last, as the system would. */
    public static Activity follow() throws Exception {
        Intent intent = lastStarted();
        if (intent == null) {
            // follow fails here rather than returning null, so a missing navigation is reported at
            // the step that expected it.
            throw new AssertionError("no screen was started");
        }
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component. With an implicit intent, getComponent is
        // null and this line throws.
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the main thread's queue for the given time. */
    public static void idle(long millis) {
        // Runs the tasks due within that span of looper time, moving the looper's clock. For
        // example, a task posted with a 500 ms delay runs inside idle(1000).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the main thread and lets background work go on for the given time. */
    public static void settle(long millis) throws Exception {
        // Measured in real time. Each round moves the looper clock 20 ms and sleeps 20 real ms so
        // background threads make progress. settle(500) thus runs at most 25 rounds and moves the
        // looper clock by at most 500 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(20);
            Thread.sleep(20);
        }
        // Runs whatever was posted during the last sleep, without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (background calls post their answers to it). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of real time. A condition that already holds costs only the final
        // idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(20);
            Thread.sleep(20);
        }
        // Runs anything posted just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's name and the texts a person sees on it. */
    public static String screen(Activity activity) {
        // For example "HomeActivity: [乐乐今天晨检正常]": the simple class name, a colon, then each text
        // as " [text]".
        return activity.getClass().getSimpleName() + ":" + texts(activity.getWindow().getDecorView());
    }

    /** The texts a person sees in a view and its children. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        texts(view, sb);
        return sb.toString();
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE cuts off its whole subtree, so
     * only the view's own flag needs checking. Buttons and EditTexts count as TextViews. Texts are
     * trimmed, and blank ones are skipped.
     */
    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                sb.append(" [").append(text.toString().trim()).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }

    /**
     * Touches the view at its centre as a finger would, through its window's own dispatch. Fails when the view is not
     * shown, is 0 px, lies off the screen or under another view that would take the touch.
     */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The centre in screen coordinates: a view at (10, 100) measuring 80 by 40 is touched at
        // (50, 120).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // The name is only for messages. getResourceEntryName throws for a view without an id, and
        // a null view already fails on the line above.
        String name = view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(name + " is not shown or 0 px: " + view.getWidth() + "x" + view.getHeight());
        }
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        if (x < 0 || y < 0 || x >= screen.widthPixels || y >= screen.heightPixels) {
            throw new AssertionError(name + " is off the screen at " + x + "," + y);
        }
        View root = view.getRootView();
        View top = topClickable(root, x, y);
        // The topmost clickable view at the point may be the view itself, one of its ancestors or
        // one of its descendants. Any other clickable view means something covers it. A null top,
        // with nothing clickable there, passes.
        if (top != null && !isAncestor(top, view) && !isAncestor(view, top)) {
            throw new AssertionError(name + " lies under " + top);
        }
        long now = android.os.SystemClock.uptimeMillis();
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        // DOWN then UP at the same point. dispatchTouchEvent takes coordinates relative to the
        // root, so the root's screen offset is subtracted. The 50 ms idle after each event lets
        // the click that View posts on UP run.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x - rootAt[0], y - rootAt[1], 0);
            root.dispatchTouchEvent(event);
            // Recycling returns the event to MotionEvent's pool; it is not used afterwards.
            event.recycle();
            idle(50);
        }
    }

    /** The topmost shown view that takes touches at a point of the screen, or null. */
    private static View topClickable(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // A half-open bounds test in screen coordinates. A view exactly 100 px wide at x 0
        // contains 0 to 99.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
                || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first, so which view lies on top is decided by child
            // order alone.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View top = topClickable(group.getChildAt(i), x, y);
                if (top != null) {
                    return top;
                }
            }
        }
        // A non-clickable view covering the point yields null and never counts as covering.
        return view.isClickable() ? view : null;
    }

    private static boolean isAncestor(View ancestor, View view) {
        // Climbs getParent until the parent is no longer a View. A view counts as its own
        // ancestor.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }
}
