package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.ShadowPictureCamera;
import com.belremex.qebase.R;
import com.belremex.qebase.fragment.QuickValuationFragment;
import com.belremex.sdk.android.uiquickvaluation.QvTestSupport;
import com.belremex.sdk.android.uiquickvaluation.activity.AdditionalInformationActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.AllConditionsSummaryActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.ConditionEquipmentMainActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.EditFeatureActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.OdometerActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.QvLsPhotoCaptureLandscapeActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.QvLsRetakePhotoLandscapeActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.ReviewFeaturesActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quick valuation from the app's start: a claim whose insurer enables quick valuation (QV2001 / Brown) is logged
 * in and its photos submitted; Splash opens the summary, whose quick-valuation card opens the main QV
 * screen. Each condition is photographed, equipment reviewed and changed, the odometer entered, an
 * additional photo taken and all submitted; the back end holds them and the summary shows the card done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class QuickValuationJobTest {

    @Test
    public void quickValuationFromTheSummaryCard() throws Exception {
        stubs.ClaimBackEnd server = ClaimStart.server();
        QvTestSupport.freshStore();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        ClaimStart.login("QV2001", "Brown");
        ClaimStart.submitPhotos();
        SummaryActivity summary = ClaimStart.startFromSplash(SummaryActivity.class).get();

        // the back end waits for the quick valuation: the card is shown, its button opens the main QV screen
        ClaimStart.waitFor(() -> summary.findViewById(R.id.qv_start_button) != null
                && summary.findViewById(R.id.qv_start_button).isShown(), 20);
        summary.findViewById(R.id.qv_start_button).performClick();
        ClaimStart.waitFor(() -> shadowOf(summary).peekNextStartedActivity() != null, 20);
        ActivityController<ConditionEquipmentMainActivity> main = QvTestSupport.next(summary, ConditionEquipmentMainActivity.class);

        // conditions: each category photographed and confirmed, then one additional photo
        main.get().findViewById(R.id.vehicle_condition_section).performClick();
        ActivityController<AllConditionsSummaryActivity> conditions = QvTestSupport.next(main.get(), AllConditionsSummaryActivity.class);
        for (int group : new int[]{R.id.conditionsGroupContainerExterior, R.id.conditionsGroupContainerDriverSide,
                R.id.conditionsGroupContainerPassSide, R.id.conditionsGroupContainerInterior}) {
            QvTestSupport.photographCondition(conditions, group, QvLsPhotoCaptureLandscapeActivity.class);
        }
        conditions.get().findViewById(R.id.conditionsGroupContainerAdditional).performClick();
        ActivityController<AdditionalInformationActivity> additional = QvTestSupport.next(conditions.get(), AdditionalInformationActivity.class);
        GridView grid = additional.get().findViewById(R.id.additional_photo_grid);
        ClaimStart.idle(1000);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_item_take_additional_photo_qv));
        QvTestSupport.photographOne(QvTestSupport.next(additional.get(), QvLsRetakePhotoLandscapeActivity.class).get());
        additional.pause().resume();
        additional.get().findViewById(R.id.submitButton).performClick();
        conditions.get().findViewById(R.id.submitButton).performClick();
        QvTestSupport.returnResult(main, conditions);

        // equipment: the options of the claim's vehicle are fetched, one is added
        main.get().findViewById(R.id.vehicle_equipment_section).performClick();
        ActivityController<ReviewFeaturesActivity> review = QvTestSupport.next(main.get(), ReviewFeaturesActivity.class);
        ListView groups = review.get().findViewById(R.id.review_features_list);
        ClaimStart.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0, 20);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        ActivityController<EditFeatureActivity> edit = QvTestSupport.next(review.get(), EditFeatureActivity.class);
        ViewGroup boxes = edit.get().findViewById(R.id.checkbox_list_container);
        String chosen = null;
        for (int i = 0; i < boxes.getChildCount() && chosen == null; i++) {
            CheckBox box = boxes.getChildAt(i).findViewById(R.id.edit_feature_checkbox);
            if (box != null && !box.isChecked()) {
                chosen = ((TextView) boxes.getChildAt(i).findViewById(R.id.edit_feature_checkbox_item_text)).getText().toString();
                box.setChecked(true);
            }
        }
        assertEquals("Leather Seats", chosen);
        edit.get().findViewById(R.id.toolbar_right).performClick();
        review.pause().resume();
        review.get().findViewById(R.id.review_features_done_button).performClick();
        QvTestSupport.returnResult(main, review);

        // odometer, then submit
        main.get().findViewById(R.id.odometer_section).performClick();
        ActivityController<OdometerActivity> odometer = QvTestSupport.next(main.get(), OdometerActivity.class);
        ((EditText) odometer.get().findViewById(R.id.odometer_number)).setText("48210");
        odometer.get().findViewById(R.id.odometer_save_button).performClick();
        QvTestSupport.returnResult(main, odometer);
        main.get().findViewById(R.id.condition_equipment_submit_button).performClick();
        ClaimStart.waitFor(() -> main.get().isFinishing(), 30);

        // the back end holds the odometer, the options with the claimant's choice and the QKVAL photos
        JsonNode held = server.claim("QV2001").path("state");
        assertEquals(48210, held.path("odometer").asInt());
        assertTrue(held.path("qvOptions").toString(), held.path("qvOptions").toString().contains("{\"code\":\"LEATH\",\"consumerFlag\":\"Y\"}"));
        long qvImages = server.uploads("image").stream().filter(u -> "QKVAL".equals(u.fields.get("imgSource"))).count();
        assertTrue("QV images " + qvImages, qvImages >= 14);

        // the summary reads the result: the card is done, the QV photos are shown in its place
        shadowOf(summary).receiveResult(main.get().getIntent(), shadowOf(main.get()).getResultCode(), shadowOf(main.get()).getResultIntent());
        QvTestSupport.close(main);
        ClaimStart.idle(1000);
        assertEquals(View.GONE, summary.findViewById(R.id.qv_summary_container_wrapper).getVisibility());
        assertTrue(summary.getSupportFragmentManager().findFragmentById(R.id.summary_qv_photos_container) instanceof QuickValuationFragment);
    }
}
