package com.belremex.sdk.android.services.rest.context;

import com.belremex.qebase.activity.ClaimStart;
import android.app.Application;
import android.content.Context;

import com.belremex.sdk.android.services.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Service URLs built from the env_* settings: the default environment, how host, port, version,
 * context pattern, app context and path are joined, and switching environments by ID.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ENVFactoryTest {

    private Context context;

    @Before
    @After
    public void forgetFactory() throws Exception {
        // ENVFactory is a process-wide singleton; each test starts from a fresh one.
        Field instance = ENVFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void defaultEnvironmentComesFromSettingAndReachesTheClaimBackEnd() {
        ENV env = ENVFactory.getInstance(context).getSHARED_ENV();

        assertNotNull("service_app_environment_default names no env_* array", env);
        assertEquals(context.getString(R.string.service_app_environment_default), env.getID());
        assertEquals(ClaimBackEnd.baseUrl() + "/auth/v1/logon",
                env.getURL(R.string.deployed_app_context_auth, R.string.dc_uri_logon));
        assertEquals(ClaimBackEnd.baseUrl() + "/auth/logon",
                env.getURLNoVersion(R.string.deployed_app_context_auth, R.string.dc_uri_logon));
    }

    @Test
    public void urlFollowsThePatternAndLeavesOutAnEmptyPort() {
        Context custom = ClaimStart.withArray(context, R.array.env_pa_dev,
                "APPX", "STAGE", "https", "host.test", " ", "v7", "/api/{version}/{app}", "CO1");
        ENV env = new ENV(custom, R.array.env_pa_dev);

        assertEquals("STAGE@APPX", env.getID());
        assertEquals("https://host.test/api/v7/auth/logon",
                env.getURL(R.string.deployed_app_context_auth, R.string.dc_uri_logon));
        assertEquals("https://host.test/auth/logon",
                env.getURLNoVersion(R.string.deployed_app_context_auth, R.string.dc_uri_logon));
    }

    @Test
    public void resetCurrentEnvSwitchesOnlyToAKnownId() {
        ENVFactory factory = ENVFactory.getInstance(context);
        ENV before = factory.getSHARED_ENV();

        assertFalse(factory.resetCurrentEnv("NOWHERE@NOAPP"));
        assertSame(before, factory.getSHARED_ENV());

        assertTrue(factory.resetCurrentEnv(ENV.asID("QA", "PA")));
        assertEquals("PA", factory.getSHARED_ENV().getAPP_NAME());
        assertEquals("QA", factory.getSHARED_ENV().getENV_NAME());
    }

    /** A context whose resources answer the given items for one string-array id. */
}
