package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.widget.ListView;
import android.widget.TextView;

import com.belremex.sdk.android.domain.advancepackage.AppointmentDate;
import com.belremex.sdk.android.domain.advancepackage.AppointmentTimeSlot;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.ShopDaySchedule;
import com.belremex.sdk.android.ui.appraisersearch_ap.intent.SmartSearchIntentCreator;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.AppointmentSlotConverter;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stubs.ClaimBackEnd;

import static com.belremex.sdk.android.ui.appraisersearch_ap.FindRepairFacilityJobTest.searchAddress;
import static com.belremex.sdk.android.ui.appraisersearch_ap.FindRepairFacilityJobTest.waitFor;
import static org.junit.Assert.assertEquals;

/** The rules the repair shop search rests on: sort order and radius of a search, slot conversion. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
public class AppraiserSearchRulesTest {

    @Test
    public void aStarRatingSortListsTheBestRatedFirstAndARadiusChangeSearchesAgainWithIt() {
        ClaimBackEnd backEnd = FindRepairFacilityJobTest.logOnWithSmartSearch(RuntimeEnvironment.getApplication());
        ActivityController<FindRepairFacilityActivity> search = Robolectric.buildActivity(FindRepairFacilityActivity.class,
                SmartSearchIntentCreator.createRfHybridIntent(RuntimeEnvironment.getApplication())).setup();
        searchAddress(search, "401 N Michigan");
        ListView list = search.get().findViewById(R.id.appraiser_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("River North Auto Body", ((AppraiserInfoListItem) list.getAdapter().getItem(0)).getShopName());

        search.get().findViewById(R.id.carwiseRatingRadioButtonText).performClick();
        waitFor(() -> ((AppraiserInfoListItem) list.getAdapter().getItem(0)).getShopName().startsWith("Loop"));
        JsonNode sorted = last(backEnd.received("smart-search"));
        assertEquals("carwiseStarRating desc", sorted.path("sortType").asText() + " " + sorted.path("sortOrder").asText());

        ListView radiuses = search.get().findViewById(R.id.radius_listview);
        radiuses.performItemClick(radiuses.getAdapter().getView(0, null, radiuses), 0, 0);
        waitFor(() -> last(backEnd.received("smart-search")).path("radius").asInt() == 5);
        assertEquals("Radius: 5 miles", ((TextView) search.get().findViewById(R.id.change_radius)).getText().toString());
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
}
