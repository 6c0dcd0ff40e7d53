package com.belremex.qebase.activity;

import android.app.Application;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.userhistory.UserInfoHistory;
import com.belremex.sdk.android.services.data.DataService;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the summary and the retakes rest on. */
@RunWith(RobolectricTestRunner.class)
public class SummaryRulesTest {

    /**
     * Photos received but no estimate: the back end answers tcor with QE-120, the summary shows
     * the photos and no estimate card and no error; once the back end has an estimate, pulling to
     * refresh routes on the new status and shows the estimate card.
     */
    @Test
    public void estimateNotReadyUntilTheBackEndHasOneThenShownOnRefresh() throws Exception {
        stubs.ClaimBackEnd server = ClaimStart.server();
        ClaimStart.login("QE1001", "Smith");
        ClaimStart.submitPhotos();
        SummaryActivity summary = ClaimStart.startFromSplash(SummaryActivity.class).get();
        ClaimStart.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("/tcor -> 404")), 20);
        ClaimStart.idle(1000);
        assertFalse(summary.findViewById(R.id.estimate_container_ll).isShown());
        assertTrue(summary.findViewById(R.id.summary_photo_view).isShown());
        assertNull("QE-120 is no error to show", ShadowDialog.getLatestDialog());

        ObjectNode estimate = server.claim("QE1002").get("estimate").deepCopy();
        server.claim("QE1001").set("estimate", estimate);
        SwipeRefreshLayout swipe = summary.findViewById(R.id.summary_swipe_container);
        ClaimStart.pullToRefresh(swipe);
        TextView cost = summary.findViewById(R.id.summary_cost_of_repair_value);
        ClaimStart.waitFor(() -> cost.isShown() && "$1,613.65".equals(cost.getText().toString()), 20);
        ClaimStart.waitFor(() -> !swipe.isRefreshing(), 20);
        ClaimStart.settle(server);
    }

    /** The retake labels the back end sends are matched against the names the photos are kept under. */
    @Test
    public void retakeLabelsMatchThePhotoNames() {
        assertTrue(Utility.imagePatternMatch("Damage - Left", "Damage - Left"));
        assertTrue(Utility.imagePatternMatch("VIN", "VIN"));
        assertTrue(Utility.imagePatternMatch("Pass Side Rear", "Passenger Side Rear"));
        assertTrue(Utility.imagePatternMatch("Driver Front Angle", "Driver Front"));
        assertFalse(Utility.imagePatternMatch("Damage - Left", "Damage - Right"));
        assertFalse(Utility.imagePatternMatch("Front", "Front Left"));
    }

    /**
     * A claim last logged in longer ago than the data expiry loses its kept photos when the app
     * starts; the claim logged in now still reaches its summary with its photos.
     */
    @Test
    public void expiredClaimDataIsClearedAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.ClaimBackEnd server = ClaimStart.server();
        ClaimStart.login("QE1003", "Nguyen");
        ClaimStart.submitPhotos();
        String expiredCollection = AppState.IMAGE_COLLECTION_KEY;
        UserInfoHistory old = new UserInfoHistory();
        old.setClaimID("QE1003");
        old = Utility.getThisUserExistingInfo(app, old);
        int days = app.getResources().getInteger(R.integer.data_expiry_duration) + 1;
        old.setLastLoggedInTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
        Utility.storeLoggedUserInfo(app, old);

        ClaimStart.login("QE1002", "Garcia");
        ClaimStart.submitPhotos();
        SummaryActivity summary = ClaimStart.startFromSplash(SummaryActivity.class).get();

        DataService dataService = DataService.getInstance(app);
        assertFalse(dataService.imageCollectionExists(expiredCollection));
        assertTrue(dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.summary_photo_view).getVisibility());
        // the summary's estimate answers are kept in the store: let them arrive before the next test closes the store
        TextView cost = summary.findViewById(R.id.summary_cost_of_repair_value);
        ClaimStart.waitFor(() -> cost.isShown() && "$1,613.65".equals(cost.getText().toString()), 20);
        ClaimStart.settle(server);
    }
}
