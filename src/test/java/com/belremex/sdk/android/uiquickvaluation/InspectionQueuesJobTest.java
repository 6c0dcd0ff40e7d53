package com.belremex.sdk.android.uiquickvaluation;

import com.belremex.qebase.activity.ClaimStart;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.ShadowPictureCamera;
import com.belremex.sdk.android.uiquickvaluation.activity.AllConditionsSummarySalvorActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.AllInspectionsActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.AllInspectionsStaffMapActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.DrpQvLsPhotoCaptureLandscapeActivity;
import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.uiquickvaluation.activity.EnterLotNumberActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.EnterSalvageYardActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.InspectionDetailActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.OdometerActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.QvLsPhotoCaptureLandscapeActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.ReviewFeaturesSalvorActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.ScanLotActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.ScanVinSalvorActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.SelectVehicleSalvorActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.TakePhotoSalvorActivity;
import com.belremex.start.StartApp;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inspection queues: an inspector of each mode lists assignments from the back end, opens one and inspects it
 * (VIN, vehicle, odometer, options, condition photos), then submits; the back end holds the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class InspectionQueuesJobTest {

    private stubs.ClaimBackEnd server;

    /** The inspector signs in and gets the mode's first screen as the start command does. */
    private Intent start(String inspector, Class<? extends Activity> firstScreen) throws Exception {
        server = stubs.ClaimBackEnd.start();
        server.reset();
        QvTestSupport.freshStore();
        // small pictures: an inspection takes dozens, each decoded and scaled
        ShadowPictureCamera.setPicture(smallPicture());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent first = StartApp.inspector(inspector);
        assertNotNull("sign-in", first);
        assertEquals(firstScreen.getName(), first.getComponent().getClassName());
        return first;
    }

    @After
    public void defaultPicture() {
        ShadowPictureCamera.setPicture(null);
    }

    private static byte[] smallPicture() throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void salvorEntersYardAndLotThenInspects() throws Exception {
        ActivityController<EnterSalvageYardActivity> yard = Robolectric.buildActivity(EnterSalvageYardActivity.class,
                start("salvor1:yard-101", EnterSalvageYardActivity.class)).setup();
        ((TextView) yard.get().findViewById(R.id.yardNumberEditText)).setText("101");
        yard.get().findViewById(R.id.salvageYardNumberSubmitButton).performClick();
        ActivityController<AllInspectionsActivity> list = QvTestSupport.next(yard.get(), AllInspectionsActivity.class);
        ListView rows = list.get().findViewById(R.id.listView);
        ClaimStart.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 15);
        row(rows, "SV3002").performClick();
        ActivityController<ScanLotActivity> scan = QvTestSupport.next(list.get(), ScanLotActivity.class);
        ActivityController<EnterLotNumberActivity> lot = QvTestSupport.next(scan.get(), EnterLotNumberActivity.class);
        typeLot(lot.get(), "4410099");
        android.app.AlertDialog mismatch = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lot.get().getString(R.string.mismatch_dialog_message), shadowOf(mismatch).getMessage().toString());
        mismatch.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        typeLot(lot.get(), "4410022");
        QvTestSupport.returnResult(scan, lot);
        QvTestSupport.returnResult(list, scan);
        ActivityController<InspectionDetailActivity> detail = QvTestSupport.next(list.get(), InspectionDetailActivity.class);
        inspect(detail, QvLsPhotoCaptureLandscapeActivity.class);
        assertSaved("SV3002", "3VWD17AJ5EM309415");
    }

    @Test
    public void drpInspectorListsShopAssignmentsThenInspects() throws Exception {
        ActivityController<AllInspectionsActivity> list = Robolectric.buildActivity(AllInspectionsActivity.class,
                start("drp1:shop-100:DRP", AllInspectionsActivity.class)).setup();
        openAndInspect(list, "DP4001", DrpQvLsPhotoCaptureLandscapeActivity.class);
        assertSaved("DP4001", "1HGCV1F35JA123456");
    }

    @Test
    public void msoInspectorListsTheChosenShopsAssignmentsThenInspects() throws Exception {
        Intent first = start("mso1:mso-200:DRP", AllInspectionsActivity.class);
        // what ShopSelectionActivity starts once the inspector has chosen a shop of a state
        DRPLocationItem shop = new DRPLocationItem();
        shop.setLocationId("RF200");
        shop.setName("River North Auto Body");
        Intent chosen = first
                .putExtra("listOfSelectedShops", new java.util.ArrayList<>(java.util.Collections.singletonList(shop)));
        ActivityController<AllInspectionsActivity> list = Robolectric.buildActivity(AllInspectionsActivity.class, chosen).setup();
        openAndInspect(list, "DP4002", DrpQvLsPhotoCaptureLandscapeActivity.class);
        assertSaved("DP4002", "4T1B11HK4KU204518");
    }

    @Test
    public void staffInspectorListsNearbyInspectionsThenInspects() throws Exception {
        ActivityController<AllInspectionsStaffMapActivity> map = Robolectric.buildActivity(AllInspectionsStaffMapActivity.class,
                start("staff1:staff-300:STAFF", AllInspectionsStaffMapActivity.class)).setup();
        ListView rows = map.get().findViewById(R.id.staff_inspection_list);
        ClaimStart.waitFor(() -> rows.getAdapter().getCount() == 2, 15);
        row(rows, "ST5001").performClick();
        inspect(QvTestSupport.next(map.get(), InspectionDetailActivity.class), QvLsPhotoCaptureLandscapeActivity.class);
        assertSaved("ST5001", "5YJ3E1EAXLF606112");
    }

    /** DRP lists: the assignment is opened after the start prompt is confirmed. */
    private void openAndInspect(ActivityController<AllInspectionsActivity> list, String claim,
                                Class<? extends Activity> captureClass) throws Exception {
        ListView rows = list.get().findViewById(R.id.listView);
        ClaimStart.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 15);
        row(rows, claim).performClick();
        android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ClaimStart.idle(1000);
        inspect(QvTestSupport.next(list.get(), InspectionDetailActivity.class), captureClass);
    }

    /** The back end holds the inspection's options, odometer and VIN, and its photos. */
    private void assertSaved(String claim, String vin) {
        JsonNode saved = server.received("inspection-options").get(0);
        assertEquals(claim, saved.path("claimRefId").asText());
        assertEquals(vin, saved.path("vin").asText());
        assertEquals(73120, saved.path("odometer").asInt());
        assertTrue(saved.path("selectedOptions").size() > 0);
        assertTrue(server.uploads("image").size() > 10);
        assertEquals(claim, server.uploads("image").get(0).fields.get("claimRefId"));
    }

    /** The row of the assignment list showing this claim. */
    private static View row(ListView rows, String claim) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (claim.contentEquals(((TextView) row.findViewById(R.id.claimNumberValueTextView)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + claim);
    }

    /** Types a lot number on the manual entry of the lot scan screen. */
    private static void typeLot(EnterLotNumberActivity lot, String number) throws InterruptedException {
        lot.findViewById(R.id.enter_lot_number_manually_button).performClick();
        ((EditText) lot.findViewById(R.id.manual_lot_input)).setText(number);
        lot.findViewById(R.id.manual_lot_ok_button).performClick();
        ClaimStart.idle(1000);
    }

    /** VIN typed and its vehicle picked with a VIN photo, odometer photo and reading, options, condition photos, submit. */
    private void inspect(ActivityController<InspectionDetailActivity> detail, Class<? extends Activity> captureClass) throws Exception {
        InspectionDetailActivity d = detail.get();
        d.findViewById(R.id.vinContainer).performClick();
        ActivityController<ScanVinSalvorActivity> vin = QvTestSupport.next(d, ScanVinSalvorActivity.class);
        String vinNumber = ((com.belremex.sdk.android.domain.salvor.SalvageAssignment) d.getIntent()
                .getSerializableExtra(InspectionDetailActivity.INTENT_INSPECTION_DETAILS)).getVin().toString();
        vin.get().onVinSubmit(vinNumber);
        ClaimStart.waitFor(() -> vin.get().isFinishing(), 15);
        ActivityController<SelectVehicleSalvorActivity> vehicle = QvTestSupport.next(vin.get(), SelectVehicleSalvorActivity.class);
        ListView matches = vehicle.get().findViewById(R.id.vehicle_match_listview);
        matches.performItemClick(matches.getAdapter().getView(0, null, matches), 0, 0);
        ActivityController<TakePhotoSalvorActivity> vinPhoto = QvTestSupport.next(vehicle.get(), TakePhotoSalvorActivity.class);
        QvTestSupport.photographOne(vinPhoto.get());
        QvTestSupport.returnResult(vehicle, vinPhoto);
        vehicle.get().next(null);
        QvTestSupport.close(vehicle);
        QvTestSupport.returnResult(detail, vin);

        // odometer: its photo, then the reading
        d.findViewById(R.id.odometerContainer).performClick();
        ActivityController<TakePhotoSalvorActivity> odometerPhoto = QvTestSupport.next(d, TakePhotoSalvorActivity.class);
        QvTestSupport.photographOne(odometerPhoto.get());
        ActivityController<OdometerActivity> odometer = QvTestSupport.next(odometerPhoto.get(), OdometerActivity.class);
        ((EditText) odometer.get().findViewById(R.id.odometer_number)).setText("73120");
        odometer.get().findViewById(R.id.odometer_save_button).performClick();
        QvTestSupport.close(odometer);
        QvTestSupport.returnResult(detail, odometerPhoto);

        // options of the vehicle from the back end, as offered
        d.findViewById(R.id.optionsContainer).performClick();
        ActivityController<ReviewFeaturesSalvorActivity> options = QvTestSupport.next(d, ReviewFeaturesSalvorActivity.class);
        ListView groups = options.get().findViewById(R.id.review_features_list);
        ClaimStart.waitFor(() -> groups.getAdapter().getCount() > 0, 15);
        options.get().findViewById(R.id.review_features_done_button).performClick();
        QvTestSupport.returnResult(detail, options);

        // condition photos, each category
        d.findViewById(R.id.conditionPhotosContainer).performClick();
        ActivityController<AllConditionsSummarySalvorActivity> conditions = QvTestSupport.next(d, AllConditionsSummarySalvorActivity.class);
        for (int group : new int[]{R.id.conditionsGroupContainerExterior, R.id.conditionsGroupContainerDriverSide,
                R.id.conditionsGroupContainerPassSide, R.id.conditionsGroupContainerInterior}) {
            QvTestSupport.photographCondition(conditions, group, captureClass);
        }
        conditions.get().findViewById(R.id.submitButton).performClick();
        QvTestSupport.returnResult(detail, conditions);

        View submit = d.findViewById(R.id.inspection_submit);
        assertTrue("submit enabled", submit.isEnabled());
        submit.performClick();
        ClaimStart.waitFor(d::isFinishing, 15);
        assertEquals(InspectionDetailActivity.RESULT_SUBMIT_SUCCESS, shadowOf(d).getResultCode());
    }
}
