package com.belremex.qebase.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belremex.qebase.AnalyticsService;
import com.belremex.qebase.QuickEstimateApplication;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.status.StatusResponse;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.ClaimBackEnd;

import static com.belremex.qebase.activity.ClaimStart.waitFor;
import static com.belremex.qebase.activity.ClaimStart.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Push (the push token, a push notification tapped and routed by the splash) and analytics from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAnalyticsJobTest {

    @Before
    public void server() {
        ClaimBackEnd.start().reset();
    }

    @Test
    public void loginRegistersThePushTokenAndATappedRetakeRequestOpensTheSummaryWithThePhotosToRetake() throws Exception {
        ClaimStart.logIn("QE1003", "Nguyen");
        waitFor(() -> !ClaimBackEnd.running().pushTokens().isEmpty(), 15);
        JsonNode registration = ClaimBackEnd.running().pushTokens().get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.get("token").asText());
        assertEquals("QE1003", registration.get("claimId").asText());
        assertEquals(QuickEstimateApplication.getCompanyCode(), registration.get("companyCode").asText());

        AppState.issuePhotoList.clear();
        Bundle push = Pushes.notification("New photos requested", StatusResponse.QESTATUS_CODE.QE_RETAKE_REQ);
        push.putString("retake", ClaimBackEnd.running().claim("QE1003").get("retake").toString());
        SplashActivity splash = Pushes.tapAndOpen(Pushes.deliverInBackground(push), "New photos requested");
        assertEquals(SummaryActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Damage - Left", AppState.issuePhotoList.get("Blurry").get(0).getLabel());
        assertEquals("VIN", AppState.issuePhotoList.get("Unreadable").get(0).getLabel());
    }

    @Test
    public void anSdkAnalyticsEventReachesTheAnalyticsServiceWithTheCompanyCode() throws Exception {
        Intent splashIntent = ClaimStart.logIn("QE1001", "Smith");
        Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        Intent start = ClaimStart.startedService(AnalyticsService.class);
        Robolectric.buildService(AnalyticsService.class, start).create().startCommand(0, 1);
        assertNotNull(QuickEstimateApplication.getCompanyCode());
        assertEquals(QuickEstimateApplication.getCompanyCode(), FirebaseAnalytics.getUserProperties().get("CompanyCode"));

        AnalyticsUtility.postEvent("video_chat_opened", "");
        waitFor(() -> {
            List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getEvents();
            return !events.isEmpty() && events.get(events.size() - 1).name.equals("video_chat_opened");
        }, 15);
    }
}
