package com.belremex.sdk.android.uiquickvaluation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.belremex.qebase.activity.LoginActivity;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.qv.QvController;
import com.belremex.sdk.android.uiquickvaluation.activity.AdditionalInformationActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.AllConditionsSummaryActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.ConditionEquipmentMainActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.EditFeatureActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.OdometerActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.QvLsPhotoCaptureLandscapeActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.QvLsRetakePhotoLandscapeActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.QvPcSummaryActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.ReviewFeaturesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11 from the summary's quick-valuation card (SummaryActivity is not reached from the start yet):
 * the claimant logs in on LoginActivity, the card fetches the QV config and opens the main QV
 * screen, where each condition is photographed, equipment reviewed and changed, the odometer
 * entered, additional photos taken and everything submitted to the back end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class QuickValuationJobTest {

    @Test
    public void quickValuationFromTheSummaryCard() throws Exception {
        stubs.ClaimBackEnd server = stubs.ClaimBackEnd.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_claim_number)).setText("QV2001");
        ((EditText) login.findViewById(R.id.login_last_name)).setText("Brown");
        ((CheckBox) login.findViewById(R.id.login_consent_checkbox)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        QvTestSupport.await("login", () -> shadowOf(login).peekNextStartedActivity() != null);

        // the card: the QV config is fetched, then the main QV screen starts
        AtomicBoolean configured = new AtomicBoolean();
        new QvController(app).retrieveQuickValConfigs(configured::set);
        QvTestSupport.await("qv config", configured::get);
        Intent card = new Intent(app, ConditionEquipmentMainActivity.class)
                .putExtra(ConditionEquipmentMainActivity.INTENT_BODY_TYPE, Utility.getBodyType(app));
        ActivityController<ConditionEquipmentMainActivity> main = Robolectric.buildActivity(ConditionEquipmentMainActivity.class, card).setup();

        // conditions: each category photographed, its summary confirmed
        main.get().goToConditionFlow(null);
        ActivityController<AllConditionsSummaryActivity> conditions = QvTestSupport.next(main.get(), AllConditionsSummaryActivity.class);
        for (int group : new int[]{R.id.conditionsGroupContainerExterior, R.id.conditionsGroupContainerDriverSide,
                R.id.conditionsGroupContainerPassSide, R.id.conditionsGroupContainerInterior}) {
            conditions.get().findViewById(group).performClick();
            ActivityController<QvLsPhotoCaptureLandscapeActivity> capture = QvTestSupport.next(conditions.get(), QvLsPhotoCaptureLandscapeActivity.class);
            QvTestSupport.photographAll(capture.get());
            QvTestSupport.returnResult(conditions, capture);
            ActivityController<QvPcSummaryActivity> summary = QvTestSupport.next(conditions.get(), QvPcSummaryActivity.class);
            summary.get().findViewById(R.id.submitButton).performClick();
            assertTrue(summary.get().isFinishing());
            conditions.pause().resume();
        }
        // additional information: one photo through the add cell
        conditions.get().findViewById(R.id.conditionsGroupContainerAdditional).performClick();
        ActivityController<AdditionalInformationActivity> additional = QvTestSupport.next(conditions.get(), AdditionalInformationActivity.class);
        android.widget.GridView grid = additional.get().findViewById(R.id.additional_photo_grid);
        QvTestSupport.idle();
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_item_take_additional_photo_qv));
        ActivityController<QvLsRetakePhotoLandscapeActivity> extra = QvTestSupport.next(additional.get(), QvLsRetakePhotoLandscapeActivity.class);
        QvTestSupport.photographOne(extra.get());
        additional.pause().resume();
        additional.get().findViewById(R.id.submitButton).performClick();
        conditions.get().findViewById(R.id.submitButton).performClick();
        QvTestSupport.returnResult(main, conditions);

        // equipment: the options are fetched, one group edited
        main.get().goToReviewFeature(null);
        ActivityController<ReviewFeaturesActivity> review = QvTestSupport.next(main.get(), ReviewFeaturesActivity.class);
        ListView groups = review.get().findViewById(R.id.review_features_list);
        QvTestSupport.await("options", () -> groups.getAdapter().getCount() > 0);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        ActivityController<EditFeatureActivity> edit = QvTestSupport.next(review.get(), EditFeatureActivity.class);
        android.view.ViewGroup boxes = edit.get().findViewById(R.id.checkbox_list_container);
        CheckBox box = null;
        String chosen = null;
        for (int i = 0; i < boxes.getChildCount() && chosen == null; i++) {
            box = boxes.getChildAt(i).findViewById(R.id.edit_feature_checkbox);
            if (box != null && !box.isChecked()) {
                chosen = ((android.widget.TextView) boxes.getChildAt(i).findViewById(R.id.edit_feature_checkbox_item_text)).getText().toString();
                box.setChecked(true);
            }
        }
        assertEquals("Leather Seats", chosen);
        edit.get().findViewById(R.id.toolbar_right).performClick();
        review.pause().resume();
        review.get().findViewById(R.id.review_features_done_button).performClick();
        QvTestSupport.returnResult(main, review);

        // odometer
        main.get().goToOdometer(null);
        ActivityController<OdometerActivity> odometer = QvTestSupport.next(main.get(), OdometerActivity.class);
        ((EditText) odometer.get().findViewById(R.id.odometer_number)).setText("48210");
        odometer.get().findViewById(R.id.odometer_save_button).performClick();
        QvTestSupport.returnResult(main, odometer);

        View submit = main.get().findViewById(R.id.condition_equipment_submit_button);
        assertTrue("submit enabled", submit.isEnabled());
        submit.performClick();
        QvTestSupport.await("submitted", () -> main.get().isFinishing());
        assertEquals(ConditionEquipmentMainActivity.RESULT_ALL_QV_CRITERIA_SUBMITTED, shadowOf(main.get()).getResultCode());
        // the back end holds the photos, the odometer and the options with the one the claimant chose
        com.fasterxml.jackson.databind.JsonNode held = server.claim("QV2001").path("state");
        assertEquals(48210, held.path("odometer").asInt());
        assertTrue(held.path("qvOptions").toString(), held.path("qvOptions").toString().contains("{\"code\":\"LEATH\",\"consumerFlag\":\"Y\"}"));
        assertTrue(server.uploads("image").size() > 15);
        assertEquals("QKVAL", server.uploads("image").get(0).fields.get("imgSource"));
    }
}
