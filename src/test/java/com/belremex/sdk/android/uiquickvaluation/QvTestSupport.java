package com.belremex.sdk.android.uiquickvaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Drives screens of the quick valuation jobs: waits on the main looper, follows started intents. */
final class QvTestSupport {

    private QvTestSupport() {
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** The next activity the app started from this one, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Returns a finished child's result to its caller, as Android does, and resumes the caller. */
    static void returnResult(ActivityController<?> caller, ActivityController<?> child) throws InterruptedException {
        Activity c = child.get();
        if (!c.isFinishing()) {
            throw new AssertionError(c.getClass().getSimpleName() + " did not finish");
        }
        caller.pause();
        shadowOf(caller.get()).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        caller.resume();
        idle();
    }

    /** Takes and uses photos on a capture screen until it offers to continue, then continues. */
    static void photographAll(Activity capture) throws InterruptedException {
        idle();
        for (int i = 0; i < 20 && !capture.isFinishing(); i++) {
            View go = capture.findViewById(R.id.button_continue);
            if (go.isShown()) {
                go.performClick();
                break;
            }
            photographOne(capture);
        }
        idle();
        if (!capture.isFinishing()) {
            throw new AssertionError("capture did not finish");
        }
    }

    /** One press of the shutter, then "use". */
    static void photographOne(Activity capture) throws InterruptedException {
        idle();
        capture.findViewById(R.id.capture_button).performClick();
        await("photo", () -> capture.findViewById(R.id.button_use_landscape).isShown());
        capture.findViewById(R.id.button_use_landscape).performClick();
        idle();
    }

    /** A visible TextView with this text somewhere under the root, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
