package com.belremex.sdk.android.uiquickvaluation;

import com.belremex.qebase.activity.ClaimStart;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belremex.sdk.android.uiquickvaluation.activity.QvPcSummaryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives screens of the quick valuation jobs: follows started intents, takes photos. */
public final class QvTestSupport {

    private QvTestSupport() {
    }

    /**
     * The app's data store and photo capture settings as on a fresh install (their instances
     * outlive a test in this JVM).
     */
    public static void freshStore() throws Exception {
        com.belremex.sdk.android.services.data.DataService.getInstance(RuntimeEnvironment.getApplication()).getPersistenceService().clear();
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(
                com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory.class, "instances").clear();
    }

    /**
     * The activity of this class the app started from this one (screens opened on top on the way,
     * such as help overlays, are passed over), built and shown.
     */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        List<String> seen = new ArrayList<>();
        for (Intent intent = nextIntent(from); intent != null; intent = nextIntent(from)) {
            if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(expected, intent).setup();
            }
            seen.add(String.valueOf(intent));
        }
        throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + seen);
    }

    private static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Returns a finished child's result to its caller, as Android does, and resumes the caller. */
    public static void returnResult(ActivityController<?> caller, ActivityController<?> child) throws InterruptedException {
        Activity c = child.get();
        if (!c.isFinishing()) {
            throw new AssertionError(c.getClass().getSimpleName() + " did not finish");
        }
        caller.pause();
        shadowOf(caller.get()).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        caller.resume();
        close(child);
        ClaimStart.idle(1000);
    }

    /** A finished activity goes away, as Android destroys it (its listeners unregister). */
    public static void close(ActivityController<?> finished) {
        if (!finished.get().isFinishing()) {
            throw new AssertionError(finished.get().getClass().getSimpleName() + " did not finish");
        }
        finished.pause().stop().destroy();
    }

    /** Takes and uses photos on a capture screen until it offers to continue, then continues. */
    public static void photographAll(Activity capture) throws InterruptedException {
        ClaimStart.idle(1000);
        for (int i = 0; i < 20 && !capture.isFinishing(); i++) {
            View go = capture.findViewById(R.id.button_continue);
            if (go.isShown()) {
                go.performClick();
                break;
            }
            photographOne(capture);
        }
        ClaimStart.waitFor(capture::isFinishing, 15);
    }

    /**
     * A condition category: its photos are taken when it still needs them (a complete one, such
     * as an optional category, opens its summary at once), then its summary is confirmed.
     */
    public static void photographCondition(ActivityController<? extends Activity> conditions, int group,
                                    Class<? extends Activity> captureClass) throws InterruptedException {
        while (nextIntent(conditions.get()) != null) {
            // screens opened on top before (help overlays) are passed over
        }
        conditions.get().findViewById(group).performClick();
        Intent started = shadowOf(conditions.get()).peekNextStartedActivity();
        if (started == null) {
            // the interior asks once whether the vehicle has a third row: no
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
                    ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
                }
            }
            ClaimStart.idle(1000);
            started = shadowOf(conditions.get()).peekNextStartedActivity();
        }
        if (started != null && captureClass.getName().equals(started.getComponent().getClassName())) {
            ActivityController<? extends Activity> capture = next(conditions.get(), captureClass);
            photographAll(capture.get());
            returnResult(conditions, capture);
        }
        ActivityController<QvPcSummaryActivity> summary = next(conditions.get(), QvPcSummaryActivity.class);
        summary.get().findViewById(R.id.submitButton).performClick();
        close(summary);
        conditions.pause().resume();
    }

    /** One press of the shutter, then "use". */
    public static void photographOne(Activity capture) throws InterruptedException {
        ClaimStart.idle(1000);
        capture.findViewById(R.id.capture_button).performClick();
        ClaimStart.waitFor(() -> capture.findViewById(R.id.button_use_landscape).isShown(), 15);
        capture.findViewById(R.id.button_use_landscape).performClick();
        ClaimStart.idle(1000);
    }
}
