package com.belremex.qebase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belremex.qebase.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the video-chat and push tests share: a bounded wait on the main looper, the login. */
final class AppSteps {

    private AppSteps() {
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        await("an activity started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The last start of the given service the app asked for (Robolectric records, it does not run them). */
    static Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                found = intent;
            }
        }
        assertNotNull("no start of " + service.getSimpleName(), found);
        return found;
    }

    /** Waits for the app to start the given activity (from any context) and returns its intent. */
    static Intent started(Class<? extends Activity> activity) throws Exception {
        final Intent[] found = new Intent[1];
        await(activity.getSimpleName() + " started", () -> {
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Logs in on LoginActivity as the user does; returns the Splash intent it hands over to. */
    static Intent logIn(String claim, String lastName) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_claim_number)).setText(claim);
        ((EditText) login.findViewById(R.id.login_last_name)).setText(lastName);
        ((CheckBox) login.findViewById(R.id.login_consent_checkbox)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        Intent next = nextStarted(login);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
