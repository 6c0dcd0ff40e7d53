package com.belremex.qebase.helper;

import android.app.Application;

import com.belremex.qebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The login expiry rule at its edges: whole days only, a login just short of one more day than
 * claim_id_expiry_duration still holds, and no recorded login (-1) never expires.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExpiryTest {

    @Test
    public void loginExpiresOnlyAfterMoreWholeDaysThanTheDuration() {
        Application app = RuntimeEnvironment.getApplication();
        long days = app.getResources().getInteger(R.integer.claim_id_expiry_duration);
        long now = System.currentTimeMillis();

        assertFalse(Utility.isLoginSessionExpired(app, -1));
        assertFalse(Utility.isLoginSessionExpired(app, now - TimeUnit.DAYS.toMillis(days + 1) + TimeUnit.MINUTES.toMillis(1)));
        assertTrue(Utility.isLoginSessionExpired(app, now - TimeUnit.DAYS.toMillis(days + 1)));
    }
}
