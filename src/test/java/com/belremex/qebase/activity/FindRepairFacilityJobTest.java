package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.userhistory.QeDataUtil;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.config.SmartAppraiserSearchHandler;
import com.belremex.sdk.android.domain.advancepackage.MobileShopReviewRequest;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.domain.advancepackage.MobileShopReviews;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.servicesappointment.DefaultSmartAppraiserSearchHandler;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.ui.appraisersearch_ap.AppointmentTimeActivity;
import com.belremex.sdk.android.ui.appraisersearch_ap.AppraiserDetailActivity;
import com.belremex.sdk.android.ui.appraisersearch_ap.FakeGeocoder;
import com.belremex.sdk.android.ui.appraisersearch_ap.FindRepairFacilityActivity;
import com.belremex.sdk.android.ui.appraisersearch_ap.ScheduleAppointmentActivity;
import com.belremex.sdk.android.ui.appraisersearch_ap.ShopPhotosDetailActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ClaimBackEnd;

import static com.belremex.sdk.android.ui.appraisersearch_ap.AppraiserSearchRulesTest.searchAddress;
import static com.belremex.sdk.android.ui.appraisersearch_ap.AppraiserSearchRulesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Repair shop, from the app's start: the summary's find-a-repair-shop button, a search around
 * an address (list with distance and reviews, map markers), a shop's detail with reviews and
 * photos, a booked slot the summary then shows; reschedule and cancel from the summary's
 * appointment card. (An address without shops: AppraiserSearchRulesTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FakeGeocoder.class)
public class FindRepairFacilityJobTest {

    @Test
    public void findsAShopFromTheSummaryBooksReschedulesAndCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClaimBackEnd backEnd = ClaimStart.server();
        ClaimStart.login("QE1002", "Garcia");
        ClaimStart.submitPhotos();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SummaryActivity summary = ClaimStart.startFromSplash(SummaryActivity.class).get();

        // the estimate card's find-a-repair-shop button opens the search
        View find = summary.findViewById(R.id.summary_find_rf_button);
        ClaimStart.waitFor(find::isShown, 20);
        find.performClick();
        ShadowActivity.IntentForResult toSearch = startedForResult(summary, FindRepairFacilityActivity.class);
        ActivityController<FindRepairFacilityActivity> search = Robolectric.buildActivity(FindRepairFacilityActivity.class, toSearch.intent).setup();
        searchAddress(search, "401 N Michigan");

        // the list: the back end's DRP repair facilities nearest first, with distance and reviews
        ListView list = search.get().findViewById(R.id.appraiser_listview);
        ClaimStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10);
        assertEquals("60611", backEnd.received("smart-search").get(0).path("address").path("postalCode").asText());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(Arrays.asList("River North Auto Body", "0.8 miles", "(2 reviews)")));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).containsAll(Arrays.asList("Loop Collision Center", "1.5 miles", "(6 reviews)")));
        // the map: one marker per shop
        assertEquals(Arrays.asList("River North Auto Body\nLoop Collision Center"), texts(search.get().findViewById(R.id.appraiser_map)));

        // the detail, with the shop's reviews and photos: the second row, scrolled to and tapped on the screen below the map
        list.setSelection(1);
        ClaimStart.waitFor(() -> list.getLastVisiblePosition() >= 1, 10);
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertTrue("the row is on the screen", row.getGlobalVisibleRect(new Rect()));
        int[] at = new int[2];
        row.getLocationInWindow(at);
        ClaimStart.tap(search.get().getWindow().getDecorView(), at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f);
        ClaimStart.idle(500);
        ShadowActivity.IntentForResult toDetail = shadowOf(search.get()).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(AppraiserDetailActivity.class, toDetail.intent).setup().get();
        ViewGroup reviews = detail.findViewById(R.id.carwise_reviews_container);
        ClaimStart.waitFor(() -> reviews.getChildCount() > 0, 10);
        assertTrue(texts(reviews).contains("Fast and friendly, the car looks new."));
        ViewGroup photos = detail.findViewById(R.id.shop_photos_container);
        View firstPhoto = photos.getChildAt(0);
        firstPhoto.requestRectangleOnScreen(new Rect(0, 0, firstPhoto.getWidth(), firstPhoto.getHeight()), true);
        View root = detail.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ClaimStart.waitFor(() -> backEnd.requests().stream().anyMatch(r -> r.contains("shop/image -> 200")), 10);
        // a second look at the shop, left before its reviews arrive, lets them go
        List<OnHandlerCompletion<MobileShopReviews, RESTErrorResponse>> late = new ArrayList<>();
        SmartAppraiserSearchHandler shops = SDKConfigurator.getSmartAppraiserSearchHandler();
        SDKConfigurator.setSmartAppraiserSearchHandler(new DefaultSmartAppraiserSearchHandler(app) {
            @Override
            public void getShopReviews(MobileShopReviewRequest input, OnHandlerCompletion<MobileShopReviews, RESTErrorResponse> callback) {
                late.add(callback);
            }
        });
        Robolectric.buildActivity(AppraiserDetailActivity.class, toDetail.intent).setup().pause().stop().destroy();
        MobileShopReviews arrived = new MobileShopReviews();
        arrived.setItems(new ArrayList<>());
        late.get(0).onSuccess(arrived);
        late.get(0).onFailure(null);
        SDKConfigurator.setSmartAppraiserSearchHandler(shops);
        // a shop without an address is shared without its place, and its address row leads nowhere
        Appraiser unplaced = (Appraiser) toDetail.intent.getSerializableExtra(AppraiserDetailActivity.APPRAISER_SELECT_EXTRA);
        unplaced.setAddress(null);
        Activity noAddress = Robolectric.buildActivity(AppraiserDetailActivity.class,
                new Intent(toDetail.intent).putExtra(AppraiserDetailActivity.APPRAISER_SELECT_EXTRA, unplaced)).setup().get();
        shadowOf(noAddress).clickMenuItem(R.id.menu_item_share);
        assertEquals("", shadowOf(noAddress).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(noAddress).clearNextStartedActivities();
        noAddress.findViewById(R.id.address_wrapper).performClick();
        assertNull(shadowOf(noAddress).getNextStartedActivity());
        photos.getChildAt(1).performClick();
        Activity photo = Robolectric.buildActivity(ShopPhotosDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(texts(photo.getWindow().getDecorView()).contains("2 of 2"));

        // a slot is booked; the result goes back through the detail and the search to the summary
        detail.findViewById(R.id.schedule_appointment_button).performClick();
        ShadowActivity.IntentForResult toSchedule = shadowOf(detail).getNextStartedActivityForResult();
        Intent booked = book(toSchedule.intent, 1);
        JsonNode booking = backEnd.booking("QE1002");
        assertEquals("RF100", booking.path("appraiserCode").asText());
        assertEquals("EMAIL", booking.path("commPreference").asText());
        shadowOf(detail).receiveResult(toSchedule.intent, 1001, booked);
        shadowOf(search.get()).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(search.get().isFinishing());
        shadowOf(summary).receiveResult(toSearch.intent, shadowOf(search.get()).getResultCode(), shadowOf(search.get()).getResultIntent());

        // the summary shows the appointment, and the shop's assignment was sent
        ViewGroup result = summary.findViewById(R.id.actions_result_container);
        ClaimStart.waitFor(() -> texts(result).contains("Loop Collision Center"), 10);
        String bookedTime = ((TextView) result.findViewById(R.id.appt_time_text_view)).getText().toString();
        assertTrue(bookedTime, !bookedTime.isEmpty());
        assertEquals("RF100", lastAssignmentRecipient(backEnd));
        assertFalse(find.isShown());

        // reschedule, from the appointment card, moves it at the back end
        result.findViewById(R.id.reschedule_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult toReschedule = startedForResult(summary, ScheduleAppointmentActivity.class);
        Intent rescheduled = book(toReschedule.intent, 2);
        shadowOf(summary).receiveResult(toReschedule.intent, 1001, rescheduled);
        assertNotEquals(booking.path("appointmentStartTime").asText(), backEnd.booking("QE1002").path("appointmentStartTime").asText());
        ClaimStart.waitFor(() -> !bookedTime.equals(((TextView) result.findViewById(R.id.appt_time_text_view)).getText().toString()), 10);

        // cancel, from the appointment card, removes it there; the card goes, the button is back
        result.findViewById(R.id.cancel_appointment_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClaimStart.waitFor(() -> backEnd.booking("QE1002") == null && ShadowDialog.getLatestDialog().isShowing(), 10);
        ShadowDialog.getLatestDialog().dismiss();
        ClaimStart.waitFor(() -> result.getChildCount() == 0 && find.isShown(), 10);
        assertEquals("C RF100", lastAssignmentAction(backEnd) + " " + lastAssignmentRecipient(backEnd));
        assertNull(QeDataUtil.getSavedAppointment(DataService.getInstance(app)));
        search.pause().stop().destroy();
    }

    /**
     * Fills in ScheduleAppointmentActivity, picks the given slot of the listed days, books and
     * confirms; returns the screen's 1001 result.
     */
    private static Intent book(Intent scheduleIntent, int slot) {
        ActivityController<ScheduleAppointmentActivity> schedule = Robolectric.buildActivity(ScheduleAppointmentActivity.class, scheduleIntent).setup();
        Activity form = schedule.get();
        ((TextView) form.findViewById(R.id.first_name_edit_text)).setText("Maria");
        ((TextView) form.findViewById(R.id.last_name_edit_text)).setText("Garcia");
        ((TextView) form.findViewById(R.id.phone_edit_text)).setText("");
        ((TextView) form.findViewById(R.id.phone_edit_text)).setText("3125550100");
        assertEquals("(312) 555-0100", ((TextView) form.findViewById(R.id.phone_edit_text)).getText().toString());
        ((TextView) form.findViewById(R.id.email_edit_text)).setText("maria.garcia@example.com");
        ((TextView) form.findViewById(R.id.vehicle_year_edit_text)).setText("2019");
        ((TextView) form.findViewById(R.id.vehicle_make_edit_text)).setText("Honda");
        ((TextView) form.findViewById(R.id.vehicle_model_edit_text)).setText("Accord");
        form.findViewById(R.id.contact_consent_checkBox).performClick();
        ((ViewGroup) schedule.get().getSupportFragmentManager().findFragmentById(R.id.emailTextToggleFrag).getView()).getChildAt(0).performClick();

        form.findViewById(R.id.selected_date_time_viewgroup).performClick();
        ShadowActivity.IntentForResult toTime = shadowOf(form).getNextStartedActivityForResult();
        Activity time = Robolectric.buildActivity(AppointmentTimeActivity.class, toTime.intent).setup().get();
        ViewGroup days = time.findViewById(R.id.day_schedules_container);
        List<View> slots = new ArrayList<>();
        ClaimStart.waitFor(() -> {
            slots.clear();
            for (int i = 0; i < days.getChildCount(); i++) {
                if (days.getChildAt(i).findViewById(R.id.time_slot_time) != null) { // not a day's header
                    slots.add(days.getChildAt(i));
                }
            }
            return slots.size() > slot;
        }, 10);
        slots.get(slot).performClick();
        time.findViewById(R.id.done_text).performClick();
        shadowOf(form).receiveResult(toTime.intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());

        View bookButton = form.findViewById(R.id.book_appt_button);
        assertTrue("the form is complete", bookButton.isEnabled());
        bookButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClaimStart.waitFor(form::isFinishing, 10);
        assertEquals(1001, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent();
    }

    /** The next activity of this type the given one started for a result. */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> type) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        ClaimStart.waitFor(() -> {
            for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 10);
        return found[0];
    }

    private static JsonNode lastAssignment(ClaimBackEnd backEnd) {
        List<JsonNode> sent = backEnd.received("assignment");
        return sent.get(sent.size() - 1).path("cccassignment");
    }

    private static String lastAssignmentRecipient(ClaimBackEnd backEnd) {
        return lastAssignment(backEnd).path("assignmentRecipient").path("assignmentRecipientID").asText();
    }

    private static String lastAssignmentAction(ClaimBackEnd backEnd) {
        return lastAssignment(backEnd).path("assignmentAdministration").path("assignmentActionCode").path("code").asText();
    }
}
