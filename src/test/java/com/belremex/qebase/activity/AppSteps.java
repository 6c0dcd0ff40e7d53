package com.belremex.qebase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belremex.qebase.R;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the video-chat and push tests share: a bounded wait on the main looper, the login. */
final class AppSteps {

    private AppSteps() {
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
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
