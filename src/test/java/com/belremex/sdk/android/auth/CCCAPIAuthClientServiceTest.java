package com.belremex.sdk.android.auth;

import com.belremex.qebase.activity.ClaimStart;
import android.app.Application;
import android.content.Context;

import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;
import com.belremex.sdk.android.services.lang.SessionTimeOutException;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.AppConfigRequest;
import com.belremex.sdk.android.services.rest.response.AppConfigResponse;
import com.belremex.sdk.android.servicesappconfig.AppConfigClientService;
import com.belremex.sdk.android.servicesappconfig.CONFIG_TYPE;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.List;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Claim logon through the SDK's REST base against the claim back end's replacement, and how
 * RESTService maps each kind of answer: success sets the session, an error status arrives with
 * the server's RESTErrorResponse, 401 as a SessionTimeOutException, no answer as status 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CCCAPIAuthClientServiceTest {

    /** What one OnCCCAPIActionCallback was told. */
    static class Outcome implements OnCCCAPIActionCallback {
        volatile boolean done;
        boolean success;
        RESTErrorResponse error;
        int status = -1;
        Throwable throwable;

        @Override
        public void onSuccess() {
            success = true;
            done = true;
        }

        @Override
        public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable t) {
            error = errorResponse;
            status = statusCode;
            throwable = t;
            done = true;
        }

        Outcome await() {
            ClaimStart.waitFor(() -> done, 15);
            return this;
        }
    }

    private Context context;
    private ClaimBackEnd server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = ClaimBackEnd.start();
        CCCAPIAuthClientService.setSSID(null);
    }

    @Test
    public void knownClaimLogsOnAndSetsTheSession() throws Exception {
        Outcome outcome = new Outcome();
        new CCCAPIAuthClientService(new ENV(context, R.array.env_cccapi_ct)).onLogon("QE1001", "Smith", outcome);

        assertTrue(outcome.await().success);
        assertNotNull(CCCAPIAuthClientService.ssid);
        List<JsonNode> logons = server.received("logon");
        JsonNode sent = logons.get(logons.size() - 1);
        assertEquals("QE1001", sent.path("claimreferenceid").asText());
        assertEquals("Smith", sent.path("lname").asText());
        assertEquals("BLRX", sent.path("insurancecompanycode").asText());
    }

    @Test
    public void wrongLastNameArrivesWithTheServersError() throws Exception {
        Outcome outcome = new Outcome();
        new CCCAPIAuthClientService(new ENV(context, R.array.env_cccapi_ct)).onLogon("QE1001", "Jones", outcome);

        outcome.await();
        assertEquals(404, outcome.status);
        assertNotNull("error body not read as RESTErrorResponse", outcome.error);
        assertEquals("QE-101", outcome.error.getFirstError().getCode());
        assertEquals("Claim not found", outcome.error.getFirstError().getTitle());
        assertNull(CCCAPIAuthClientService.ssid);
    }

    @Test
    public void refusedConnectionArrivesAsStatusZero() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Context custom = ClaimStart.withArray(context, R.array.env_cccapi_ct, "CCCAPI", "CT", "http", "127.0.0.1",
                String.valueOf(closedPort), "v1", "/{app}/{version}", "BLRX");
        Outcome outcome = new Outcome();
        new CCCAPIAuthClientService(new ENV(custom, R.array.env_cccapi_ct)).onLogon("QE1001", "Smith", outcome);

        outcome.await();
        assertEquals(0, outcome.status);
        assertNull(outcome.error);
        assertNotNull(outcome.throwable);
        assertNull(CCCAPIAuthClientService.ssid);
    }

    @Test
    public void unknownSessionArrivesAsSessionTimeOut() throws Exception {
        CCCAPIAuthClientService.setSSID("no-such-session");
        final Outcome outcome = new Outcome();
        AppConfigRequest request = new AppConfigRequest();
        request.setConfigType(CONFIG_TYPE.QE_APP_FEATURE.name());
        new AppConfigClientService(new ENV(context, R.array.env_cccapi_ct)).getAppConfigValues(request,
                new BaseCCCAPIRequestCallback<AppConfigResponse>() {
                    @Override
                    public TypeReference<AppConfigResponse> getSuccessTypeReference() {
                        return new TypeReference<AppConfigResponse>() {
                        };
                    }

                    @Override
                    public void onSuccess(AppConfigResponse result) {
                        outcome.onSuccess();
                    }

                    @Override
                    public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable t) {
                        outcome.onFailure(errorResponse, statusCode, t);
                    }
                });

        outcome.await();
        assertEquals(401, outcome.status);
        assertTrue(String.valueOf(outcome.throwable), outcome.throwable instanceof SessionTimeOutException);
        assertEquals("QE-401", outcome.error.getFirstError().getCode());
    }

    /** A context whose resources answer the given items for one string-array id. */
}
