package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.sdk.android.domain.advancepackage.AppointmentDate;
import com.belremex.sdk.android.domain.advancepackage.AppointmentTimeSlot;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.ShopDaySchedule;
import com.belremex.sdk.android.ui.appraisersearch_ap.intent.SmartSearchIntentCreator;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.AppointmentSlotConverter;
import com.fasterxml.jackson.databind.JsonNode;

import com.belremex.qebase.activity.ClaimStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ClaimBackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the repair shop search rests on: sort order and radius of a search, an address
 * without shops, slot conversion. (The job itself, from the summary: qebase.activity.FindRepairFacilityJobTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
public class AppraiserSearchRulesTest {

    @Test
    public void aStarRatingSortListsTheBestRatedFirstAndARadiusChangeSearchesAgainWithIt() throws Exception {
        ClaimBackEnd backEnd = logOn(RuntimeEnvironment.getApplication());
        ActivityController<FindRepairFacilityActivity> search = Robolectric.buildActivity(FindRepairFacilityActivity.class,
                SmartSearchIntentCreator.createRfHybridIntent(RuntimeEnvironment.getApplication())).setup();
        searchAddress(search, "401 N Michigan");
        ListView list = search.get().findViewById(R.id.appraiser_listview);
        ClaimStart.waitFor(() -> list.getAdapter() != null, 15);
        assertEquals("River North Auto Body", ((AppraiserInfoListItem) list.getAdapter().getItem(0)).getShopName());

        search.get().findViewById(R.id.carwiseRatingRadioButtonText).performClick();
        ClaimStart.waitFor(() -> ((AppraiserInfoListItem) list.getAdapter().getItem(0)).getShopName().startsWith("Loop"), 15);
        JsonNode sorted = last(backEnd.received("smart-search"));
        assertEquals("carwiseStarRating desc", sorted.path("sortType").asText() + " " + sorted.path("sortOrder").asText());

        ListView radiuses = search.get().findViewById(R.id.radius_listview);
        radiuses.performItemClick(radiuses.getAdapter().getView(0, null, radiuses), 0, 0);
        ClaimStart.waitFor(() -> last(backEnd.received("smart-search")).path("radius").asInt() == 5, 15);
        assertEquals("Radius: 5 miles", ((TextView) search.get().findViewById(R.id.change_radius)).getText().toString());
        search.pause().stop().destroy();
    }

    @Test
    public void anAddressWithoutShopsShowsTheAppsMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClaimBackEnd backEnd = logOn(app);
        ActivityController<FindRepairFacilityActivity> search = Robolectric.buildActivity(FindRepairFacilityActivity.class,
                SmartSearchIntentCreator.createRfHybridIntent(app)).setup();
        searchAddress(search, "2822 3rd Ave N");
        ClaimStart.waitFor(() -> ShadowDialog.getLatestDialog() != null, 15);
        assertEquals("59101", backEnd.received("smart-search").get(0).path("address").path("postalCode").asText());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.no_shops_message)));
        assertNull(((ListView) search.get().findViewById(R.id.appraiser_listview)).getAdapter());
        search.pause().stop().destroy();
    }

    @Test
    public void aScheduleBecomesOneHeadedListOfSlotsPerDay() {
        AppointmentSlotConverter.getInstance(RuntimeEnvironment.getApplication());
        List<ShopDaySchedule> days = AppointmentSlotConverter.convertScheduleApptToDaySchedules(Arrays.asList(
                day("2026-12-21T00:00-06:00", "2026-12-21T08:00-06:00", "2026-12-21T13:00-06:00"),
                day("2026-12-22T00:00-06:00", "2026-12-22T16:00-06:00")), null);

        assertEquals(2, days.size());
        assertEquals("Monday, Dec 21", days.get(0).getDateStr());
        assertEquals("8:00 am - 9:00 am", days.get(0).getTimeSlots().get(0).getTimeSlot());
        assertEquals("1:00 pm - 2:00 pm", days.get(0).getTimeSlots().get(1).getTimeSlot());
        assertEquals("2026-12-21T13:00-06:00", days.get(0).getTimeSlots().get(1).getStartTime());
        assertEquals("2026-12-21T14:00-06:00", days.get(0).getTimeSlots().get(1).getEndTime());
        assertEquals("Tuesday, Dec 22", days.get(1).getDateStr());
        assertEquals("4:00 pm - 5:00 pm", days.get(1).getTimeSlots().get(0).getTimeSlot());
    }

    /**
     * Starts the claim back end's replacement afresh and logs claim QE1001 / Smith in on the login
     * screen; the Application has registered the smart search handler.
     */
    public static ClaimBackEnd logOn(Application app) throws Exception {
        ClaimBackEnd backEnd = ClaimStart.server();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ClaimStart.login("QE1001", "Smith");
        return backEnd;
    }

    /** Types into the search bar and picks the first suggestion, as the SearchView hands it over. */
    public static void searchAddress(ActivityController<? extends Activity> search, String typed) {
        Application app = RuntimeEnvironment.getApplication();
        ClaimStart.idle(100);
        Cursor suggestions = app.getContentResolver().query(Uri.parse("content://" + app.getString(R.string.address_suggestion_authority)
                + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + Uri.encode(typed)), null, null, null, null);
        assertTrue("no suggestion for " + typed, suggestions.moveToFirst());
        String id = suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        suggestions.close();
        search.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.intent_data_content_provider_uri_prefix) + "/" + id)));
        ClaimStart.idle(100);
    }

    /** Visible texts under a view, depth first. */
    public static List<String> texts(View view) {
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

    private static JsonNode last(List<JsonNode> received) {
        return received.get(received.size() - 1);
    }

    /** A day of the schedule as the back end sends it: one-hour slots from the given starts. */
    private static AppointmentDate day(String date, String... starts) {
        AppointmentDate day = new AppointmentDate();
        day.setDate(date);
        List<AppointmentTimeSlot> slots = new java.util.ArrayList<>();
        for (String start : starts) {
            AppointmentTimeSlot slot = new AppointmentTimeSlot();
            slot.setAppointmentStartTime(start);
            slot.setAppointmentEndTime(start.replaceFirst("T(\\d\\d)", "T" + String.format("%02d", Integer.parseInt(start.substring(11, 13)) + 1)));
            slots.add(slot);
        }
        day.setAppointmentTimeSlots(slots);
        return day;
    }

    @Test
    public void appraiserWindowsBecomeOneSlotEachAndTheDayIsKeptWhenTheLastHasNoWindow() {
        Appraiser noEnd = appraiser("2026-12-21T07:00:00.000-0600", null);
        Appraiser morning = appraiser("2026-12-21T08:00:00.000-0600", "2026-12-21T09:00:00.000-0600");
        Appraiser noon = appraiser("2026-12-21T12:00:00.000-0600", "2026-12-21T13:00:00.000-0600");
        List<ShopDaySchedule> days = AppointmentSlotConverter.convertToTimeSlotsList(
                Arrays.asList(noEnd, morning, noon, appraiser(null, null)));

        assertEquals(1, days.size());
        assertEquals(2, days.get(0).getTimeSlots().size());
        assertEquals(morning, days.get(0).getTimeSlots().get(0).getAppraiser());
        assertEquals(noon, days.get(0).getTimeSlots().get(1).getAppraiser());
    }

    @Test
    public void madeUpDaySchedulesHoldTheirHours() {
        List<ShopDaySchedule> week = FakeDataCreator.getDaySchedules("Monday, Dec 21 ");
        assertEquals(7, week.size());
        assertTrue(week.get(0).getTimeSlots().size() >= 3);
    }

    /** Back to the shop's photos after the process was restarted: their cache is gone. */
    @Test
    public void shopPhotosWithoutTheirCacheCloseAtOnce() {
        ShopPhotosImageInterActivityCache.clearCache();
        assertTrue(Robolectric.buildActivity(ShopPhotosDetailActivity.class).setup().get().isFinishing());
    }

    private static Appraiser appraiser(String start, String end) {
        Appraiser appraiser = new Appraiser();
        appraiser.setAppointmentWindowStartTime(start);
        appraiser.setAppointmentWindowEndTime(end);
        return appraiser;
    }
}
