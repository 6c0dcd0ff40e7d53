package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.qebase.ext.BaseRestHandlerCompletion;
import com.belremex.qebase.postestimate.PostEstimateActionsController;
import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.servicesappointment.DrpOnlySmartAppraiserSearchHandler;
import com.belremex.sdk.android.ui.appraisersearch_ap.intent.SmartSearchIntentCreator;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13 repair shop. Started from SmartSearchIntentCreator's intent, the one the summary's
 * find-a-repair-shop action sends: that action is not reachable in this build, because
 * static_smart_search_enabled is N (the button stays hidden and the Application registers no smart
 * search handler). The test registers the handler the Application registers when it is Y, after
 * the claimant's logon (the call LoginActivity makes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
public class FindRepairFacilityJobTest {

    private Application app;
    private ClaimBackEnd backEnd;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        backEnd = logOnWithSmartSearch(app);
    }

    /**
     * Starts the claim back end's replacement afresh, logs claim QE1001 / Smith on (the call
     * LoginActivity makes) and registers the smart search handler the Application registers when
     * smart search is enabled.
     */
    public static ClaimBackEnd logOnWithSmartSearch(Application app) {
        ClaimBackEnd backEnd = startBackEnd();
        backEnd.reset();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final boolean[] loggedOn = new boolean[1];
        new CCCAPIAuthClientService(ENVFactory.getInstance(app).getSHARED_ENV()).onLogon("QE1001", "Smith", new OnCCCAPIActionCallback() {
            @Override
            public void onSuccess() {
                loggedOn[0] = true;
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
            }
        });
        waitFor(() -> loggedOn[0]);
        SDKConfigurator.setSmartAppraiserSearchHandler(new DrpOnlySmartAppraiserSearchHandler(app));
        return backEnd;
    }

    @Test
    public void findsShopsNearAnAddressBooksReschedulesAndCancels() {
        ActivityController<FindRepairFacilityActivity> search = Robolectric.buildActivity(FindRepairFacilityActivity.class,
                SmartSearchIntentCreator.createRfHybridIntent(app)).setup();
        idle();
        searchAddress(search, "401 N Michigan");

        // the list: the back end's DRP repair facilities nearest first, with distance and reviews
        ListView list = search.get().findViewById(R.id.appraiser_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("60611", backEnd.received("smart-search").get(0).path("address").path("postalCode").asText());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(Arrays.asList("River North Auto Body", "0.8 miles", "(2 reviews)")));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).containsAll(Arrays.asList("Loop Collision Center", "1.5 miles", "(6 reviews)")));
        // the map: one marker per shop
        assertEquals(Arrays.asList("River North Auto Body\nLoop Collision Center"), texts(search.get().findViewById(R.id.appraiser_map)));

        // the detail, with the shop's reviews and photos
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowActivity.IntentForResult toDetail = shadowOf(search.get()).getNextStartedActivityForResult();
        ActivityController<AppraiserDetailActivity> detail = Robolectric.buildActivity(AppraiserDetailActivity.class, toDetail.intent).setup();
        ViewGroup reviews = detail.get().findViewById(R.id.carwise_reviews_container);
        waitFor(() -> reviews.getChildCount() > 0);
        assertTrue(texts(reviews).contains("Fast and friendly, the car looks new."));
        ViewGroup photos = detail.get().findViewById(R.id.shop_photos_container);
        View firstPhoto = photos.getChildAt(0);
        firstPhoto.requestRectangleOnScreen(new Rect(0, 0, firstPhoto.getWidth(), firstPhoto.getHeight()), true);
        draw(detail.get());
        waitFor(() -> ShopPhotosImageInterActivityCache.imageCache.get(1).isImageSuccessfullyLoaded());
        photos.getChildAt(1).performClick();
        ActivityController<ShopPhotosDetailActivity> photo = Robolectric.buildActivity(ShopPhotosDetailActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup();
        assertTrue(texts(photo.get().getWindow().getDecorView()).contains("2 of 2"));

        // a slot is booked
        detail.get().findViewById(R.id.schedule_appointment_button).performClick();
        ShadowActivity.IntentForResult toSchedule = shadowOf(detail.get()).getNextStartedActivityForResult();
        Intent booked = book(toSchedule.intent, 1);
        JsonNode booking = backEnd.booking("QE1001");
        assertEquals("RF100", booking.path("appraiserCode").asText());
        assertEquals("EMAIL", booking.path("commPreference").asText());

        // the result reaches the caller as SummaryActivity reads it
        shadowOf(detail.get()).receiveResult(toSchedule.intent, 1001, booked);
        assertEquals(1001, shadowOf(detail.get()).getResultCode());
        shadowOf(search.get()).receiveResult(toDetail.intent, 1001, shadowOf(detail.get()).getResultIntent());
        assertTrue(search.get().isFinishing());
        assertEquals(1001, shadowOf(search.get()).getResultCode());
        Appraiser appraiser = (Appraiser) shadowOf(search.get()).getResultIntent().getSerializableExtra("RESULT_BOOKED_APPRAISER");
        MobileAppointment appointment = (MobileAppointment) shadowOf(search.get()).getResultIntent().getSerializableExtra("RESULT_APPT_INPUT");
        assertEquals("Loop Collision Center", appraiser.getName());
        assertEquals(booking.path("appointmentStartTime").asText(), appointment.getAppointmentStartTime());

        // reschedule (the appointment card's action) moves it at the back end
        Intent rescheduled = book(SmartSearchIntentCreator.createRfBookingRescheudleIntent(app, appraiser, appointment), 2);
        MobileAppointment moved = (MobileAppointment) rescheduled.getSerializableExtra("RESULT_APPT_INPUT");
        assertNotEquals(appointment.getAppointmentStartTime(), moved.getAppointmentStartTime());
        assertEquals(moved.getAppointmentStartTime(), backEnd.booking("QE1001").path("appointmentStartTime").asText());
        assertEquals("Smith", backEnd.booking("QE1001").path("lastName").asText());

        // cancel (the appointment card's action) removes it there
        final boolean[] cancelled = new boolean[1];
        new PostEstimateActionsController(app).cancelAppointment(appraiser, moved, new BaseRestHandlerCompletion<Void>() {
            @Override
            public void onSuccess(Void result) {
                cancelled[0] = true;
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse) {
            }
        });
        waitFor(() -> cancelled[0]);
        assertNull(backEnd.booking("QE1001"));
        JsonNode assignment = backEnd.received("assignment").get(backEnd.received("assignment").size() - 1).path("cccassignment");
        assertEquals("C RF100", assignment.path("assignmentAdministration").path("assignmentActionCode").path("code").asText()
                + " " + assignment.path("assignmentRecipient").path("assignmentRecipientID").asText());
        search.pause().stop().destroy();
    }

    @Test
    public void anAddressWithoutShopsShowsTheAppsMessage() {
        ActivityController<FindRepairFacilityActivity> search = Robolectric.buildActivity(FindRepairFacilityActivity.class,
                SmartSearchIntentCreator.createRfHybridIntent(app)).setup();
        idle();
        searchAddress(search, "2822 3rd Ave N");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("59101", backEnd.received("smart-search").get(0).path("address").path("postalCode").asText());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.no_shops_message)));
        assertNull(((ListView) search.get().findViewById(R.id.appraiser_listview)).getAdapter());
        search.pause().stop().destroy();
    }

    /**
     * Fills in ScheduleAppointmentActivity, picks the given slot of the first listed day range,
     * books and confirms; returns the screen's 1001 result.
     */
    private Intent book(Intent scheduleIntent, int slot) {
        ActivityController<ScheduleAppointmentActivity> schedule = Robolectric.buildActivity(ScheduleAppointmentActivity.class, scheduleIntent).setup();
        Activity form = schedule.get();
        ((TextView) form.findViewById(R.id.first_name_edit_text)).setText("John");
        ((TextView) form.findViewById(R.id.last_name_edit_text)).setText("Smith");
        ((TextView) form.findViewById(R.id.phone_edit_text)).setText("");
        ((TextView) form.findViewById(R.id.phone_edit_text)).setText("3125550100");
        ((TextView) form.findViewById(R.id.email_edit_text)).setText("john.smith@example.com");
        ((TextView) form.findViewById(R.id.vehicle_year_edit_text)).setText("2019");
        ((TextView) form.findViewById(R.id.vehicle_make_edit_text)).setText("Honda");
        ((TextView) form.findViewById(R.id.vehicle_model_edit_text)).setText("Accord");
        form.findViewById(R.id.contact_consent_checkBox).performClick();
        ((ViewGroup) schedule.get().getSupportFragmentManager().findFragmentById(R.id.emailTextToggleFrag).getView()).getChildAt(0).performClick();

        form.findViewById(R.id.selected_date_time_viewgroup).performClick();
        ShadowActivity.IntentForResult toTime = shadowOf(form).getNextStartedActivityForResult();
        ActivityController<AppointmentTimeActivity> time = Robolectric.buildActivity(AppointmentTimeActivity.class, toTime.intent).setup();
        ViewGroup days = time.get().findViewById(R.id.day_schedules_container);
        List<View> slots = new ArrayList<>();
        waitFor(() -> {
            slots.clear();
            for (int i = 0; i < days.getChildCount(); i++) {
                if (days.getChildAt(i).findViewById(R.id.time_slot_time) != null) { // not a day's header
                    slots.add(days.getChildAt(i));
                }
            }
            return slots.size() > slot;
        });
        slots.get(slot).performClick();
        time.get().findViewById(R.id.done_text).performClick();
        shadowOf(form).receiveResult(toTime.intent, shadowOf(time.get()).getResultCode(), shadowOf(time.get()).getResultIntent());

        View bookButton = form.findViewById(R.id.book_appt_button);
        assertTrue("the form is complete", bookButton.isEnabled());
        bookButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(form::isFinishing);
        assertEquals(1001, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent();
    }

    /** Types into the search bar and picks the first suggestion, as the SearchView hands it over. */
    static void searchAddress(ActivityController<? extends Activity> search, String typed) {
        Application app = RuntimeEnvironment.getApplication();
        Cursor suggestions = app.getContentResolver().query(Uri.parse("content://" + app.getString(R.string.address_suggestion_authority)
                + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + Uri.encode(typed)), null, null, null, null);
        assertTrue("no suggestion for " + typed, suggestions.moveToFirst());
        String id = suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        suggestions.close();
        search.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.intent_data_content_provider_uri_prefix) + "/" + id)));
        idle();
    }

    /** The port is shared with other test runs on this machine: waits (bounded) until it is free. */
    public static ClaimBackEnd startBackEnd() {
        for (int i = 0; ; i++) {
            try {
                return ClaimBackEnd.start();
            } catch (IllegalStateException busy) {
                if (i == 600) {
                    throw busy;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Visible texts under a view, depth first. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the screen, as the next frame would (Robolectric draws no frames by itself). */
    private static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
