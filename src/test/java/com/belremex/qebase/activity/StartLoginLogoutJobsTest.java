package com.belremex.qebase.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.developer.servicesclaimcontact.DefaultClaimContactServiceHandler;
import com.belremex.qebase.Constants;
import com.belremex.qebase.QuickEstimateApplication;
import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.ext.QeLogoutHandler;
import com.belremex.qebase.helper.DynamicEnvHelper;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.services.ext.LsVideoCollectionHandler;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start, log in, log out and expiry from the app's start, with the claim back
 * end's replacement answering: QE1001 / Smith is a fresh claim.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginLogoutJobsTest {

    private Application app;
    private ClaimBackEnd server;
    private SharedPreferences prefs;

    @Before
    public void freshInstall() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ClaimStart.server();
        ClaimStart.freshInstall();
        prefs = app.getSharedPreferences(app.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
    }

    @After
    public void defaultEnvironment() {
        ENVFactory.getInstance(app).resetCurrentEnv(app.getString(R.string.service_app_environment_default));
    }

    @Test
    public void appSetsItsHandlersAndSplashWithoutAClaimOpensLogin() {
        assertTrue(app instanceof QuickEstimateApplication);
        assertTrue(SDKConfigurator.getLogoutHandler() instanceof QeLogoutHandler);
        assertTrue(SDKConfigurator.getClaimContactHandler() instanceof DefaultClaimContactServiceHandler);
        assertTrue(SDKConfigurator.getVideoCollectionHandler() instanceof LsVideoCollectionHandler);
        assertEquals(LoginActivity.class, QeActivityProvider.getLoginActivity());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ClaimStart.started(LoginActivity.class);
        assertFalse("Splash asked for the latest consent documents", server.received("consent-library").isEmpty());
        assertTrue(server.received("logon").isEmpty());
    }

    @Test
    public void knownClaimLogsInWithConsentAndSplashRoutesToPointOfImpact() {
        long before = System.currentTimeMillis();
        Intent splash = ClaimStart.logIn("QE1001", "Smith");

        JsonNode logon = server.received("logon").get(0);
        assertEquals("QE1001", logon.path("claimreferenceid").asText());
        assertEquals("Smith", logon.path("lname").asText());
        JsonNode consent = server.received("consent").get(0);
        assertEquals("QE1001", consent.path("custRefId").asText());
        assertEquals(2, consent.path("userConsentDocument").size());
        assertEquals("QE1001", prefs.getString(app.getString(R.string.shared_pref_claim_ref_key), null));
        assertEquals("Smith", prefs.getString(app.getString(R.string.shared_pref_last_name_key), null));
        assertTrue(prefs.getLong(app.getString(R.string.shared_pref_last_login_time), 0) >= before);

        Activity shown = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        ClaimStart.started(POIActivity.class);
    }

    @Test
    public void wrongLastNameAndEmptyFieldAreRefusedOnTheForm() {
        LoginActivity login = ClaimStart.submitLogin("QE1001", "Jones");
        TextView message = login.findViewById(R.id.login_message);
        ClaimStart.waitFor(() -> message.getVisibility() == View.VISIBLE, 20);
        assertEquals(app.getString(R.string.login_error_invalid_credentials), message.getText().toString());
        assertEquals(1, server.received("logon").size());
        assertTrue(server.received("consent").isEmpty());
        assertFalse(login.isFinishing());
        assertFalse(prefs.contains(app.getString(R.string.shared_pref_claim_ref_key)));

        ((EditText) login.findViewById(R.id.login_claim_number)).setText("");
        login.findViewById(R.id.login_button).performClick();
        ClaimStart.idle(500);
        assertEquals(app.getString(R.string.login_error_claim_number_required),
                String.valueOf(((EditText) login.findViewById(R.id.login_claim_number)).getError()));
        assertEquals("no second logon", 1, server.received("logon").size());
    }

    @Test
    public void logoutFromTheMenuClearsTheClaimAndOpensLogin() {
        Intent splashIntent = ClaimStart.logIn("QE1001", "Smith");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        MenuBuilder menu = new MenuBuilder(splash);
        splash.onCreateOptionsMenu(menu);
        MenuItem logout = menu.findItem(R.id.action_logout);
        assertTrue("logout is offered while a claim is saved", logout.isVisible());

        splash.onOptionsItemSelected(logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClaimStart.started(LoginActivity.class);
        assertFalse(prefs.contains(app.getString(R.string.shared_pref_claim_ref_key)));
        assertFalse(prefs.contains(app.getString(R.string.shared_pref_last_login_time)));
    }

    @Test
    public void loginOlderThanTheExpiryDurationIsSentBackToLogin() {
        ClaimStart.logIn("QE1001", "Smith");
        int days = app.getResources().getInteger(R.integer.claim_id_expiry_duration);
        prefs.edit().putLong(app.getString(R.string.shared_pref_last_login_time),
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days + 1)).commit();
        AppState.CLAIM_REF_ID = null; // the app is started anew

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ClaimStart.started(LoginActivity.class);
        ClaimStart.waitFor(() -> !prefs.contains(app.getString(R.string.shared_pref_claim_ref_key)), 20);
    }

    /**
     * eula_update_version_code is 1, so the newer EULA the code can detect is the one a user meets
     * who reached the point-of-impact screen before any EULA version was recorded.
     */
    @Test
    public void newerEulaSendsTheUserBackToLoginWithTheClaimFilledIn() {
        ClaimStart.logIn("QE1001", "Smith");
        String poiReached = app.getString(R.string.shared_pref_key_for_poi_screen);
        prefs.edit().putString(poiReached, poiReached).remove(app.getString(R.string.shared_pref_eula_version_code)).commit();

        Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent poiIntent = ClaimStart.started(POIActivity.class);
        POIActivity poi = Robolectric.buildActivity(POIActivity.class, poiIntent).setup().get();
        Intent loginIntent = ClaimStart.started(LoginActivity.class);
        assertTrue(loginIntent.getBooleanExtra(Constants.SHARED_PREF_LOGOUT_FOR_UPDATED_EULA, false));
        assertFalse(prefs.contains(app.getString(R.string.shared_pref_claim_ref_key)));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        assertEquals(app.getString(R.string.login_eula_updated_message),
                ((TextView) login.findViewById(R.id.login_message)).getText().toString());
        assertEquals("QE1001", ((EditText) login.findViewById(R.id.login_claim_number)).getText().toString());
        assertEquals("Smith", ((EditText) login.findViewById(R.id.login_last_name)).getText().toString());
    }

    @Test
    public void environmentMenuSwitchesTheBackEndAndTheNextStartKeepsIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(login);
        login.onCreateOptionsMenu(menu);
        assertFalse("no logout without a saved claim", menu.findItem(R.id.action_logout).isVisible());
        assertTrue(menu.findItem(R.id.action_env_ct).isChecked());

        assertTrue(login.onOptionsItemSelected(menu.findItem(R.id.action_env_qa)));
        assertEquals("QA", ENVFactory.getInstance(app).getSHARED_ENV().getENV_NAME());
        assertEquals(ENVFactory.getInstance(app).getSHARED_ENV().getID(), DynamicEnvHelper.getSavedEnv(app));

        defaultEnvironment();
        ((QuickEstimateApplication) app).restoreEnvOverride();
        assertEquals("QA", ENVFactory.getInstance(app).getSHARED_ENV().getENV_NAME());
    }

    /** A claim whose user had reached the VIN screen, with no photos yet, resumes there. */
    @Test
    public void claimThatReachedTheVinScreenResumesThere() {
        ClaimStart.logIn("QE1001", "Smith");
        String vinReached = app.getString(R.string.shared_pref_key_for_vin_screen);
        prefs.edit().putString(vinReached, vinReached).commit();
        AppState.CLAIM_REF_ID = null;

        Robolectric.buildActivity(SplashActivity.class).setup().get();
        ClaimStart.started(ScanVINActivity.class);
    }
}
