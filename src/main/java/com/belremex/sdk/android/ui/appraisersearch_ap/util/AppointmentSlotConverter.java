/*
 * Converts appointment times between ISO-8601 strings, Calendar objects and display text, and
 * groups appraiser time windows into per-day ShopDaySchedule lists with lowercase am/pm slot
 * labels. The instance is a lazily created singleton whose constructor runs AndroidThreeTen.init,
 * and getInstance also switches the shared utcDateFormat to UTC on first use. The static methods
 * that parse with ZonedDateTime rely on that init having run, so getInstance should be called once
 * before them. The java.text formats are static fields shared by every caller and use the default
 * time zone and locale unless noted.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.util;

import android.content.Context;
import android.util.Log;

import com.belremex.sdk.android.domain.advancepackage.AppointmentDate;
import com.belremex.sdk.android.domain.advancepackage.AppointmentTimeSlot;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.DateRange;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.ShopDaySchedule;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.SlotAndAppraiser;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class AppointmentSlotConverter {

    private Context context;
    /**
     * Created on the first getInstance call; later calls return it and ignore their Context
     * argument.
     */
    private static AppointmentSlotConverter instance;

    private static final String LOG_TAG = "ApptSlotConverter";

    private static DateFormat dayStrFormat = new SimpleDateFormat("EEEE, MMM d");
    private static DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private static DateFormat timeSlotFormat = new SimpleDateFormat("h:mm a");
    private static DateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static AppointmentSlotConverter getInstance(Context context) {
        if (instance == null) {
            instance = new AppointmentSlotConverter(context);
            // Set only when the singleton is first built, so convertIsoToUTCCalendar reads its
            // input as UTC.
            utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return instance;

    }

    private AppointmentSlotConverter(Context context) {
        this.context = context;
        AndroidThreeTen.init(this.context);
    }

    public String getCurDateIsoStr() {
        return Instant.now().toString();
    }

    public Calendar convertIsoToCalendar(String isoStr) {
        // The text must carry an offset or zone, otherwise parsing throws DateTimeParseException;
        // the calendar keeps the parsed zone.
        ZonedDateTime zonedDateTime = ZonedDateTime.parse(isoStr);
        return DateTimeUtils.toGregorianCalendar(zonedDateTime);
    }

    public Calendar convertIsoToUTCCalendar(String isoStr) {
        Calendar calendar = Calendar.getInstance();

        try {
            // Only the leading yyyy-MM-ddTHH:mm:ss part is read, as UTC; DateFormat.parse(String)
            // ignores trailing text such as milliseconds or an offset. Unparseable input gives
            // null instead of throwing.
            Date date = utcDateFormat.parse(isoStr);
            calendar.setTime(date);
        } catch (ParseException e) {
            return null;
        }

        return calendar;
    }

    /**
     * Builds numRanges back-to-back seven-day windows from now: with 2, the ranges run from now to
     * now plus 6 days and from now plus 7 to now plus 13 days. Zero or a negative count gives an
     * empty list, and each range reads the clock again.
     */
    public List<DateRange> getDateRanges(int numRanges) {
        List<DateRange> retList = new ArrayList<>();
        for (int i=0, day=0; i < numRanges; i++, day+=7) {
            DateRange dateRange = new DateRange();
            LocalDateTime fromDate = LocalDateTime.now().plusDays(day);
            dateRange.setFromDate(fromDate);
            dateRange.setToDate(fromDate.plusDays(6));
            retList.add(dateRange);
        }

        return retList;
    }

	public List<ShopDaySchedule> convertToTImeSlotsList(List<Appraiser> appraiserList) {
        if (appraiserList == null || appraiserList.size() < 1) return null;

        List<ShopDaySchedule> retList = new ArrayList<>();

        return retList;
    }
	
    /**
     * Groups consecutive entries whose window start falls on the same calendar day into one
     * ShopDaySchedule, so the list must already be ordered by start time for each day to appear
     * once. Returns null for a null or empty list, an empty list when no entry has both window
     * ends, and after a ParseException only the days completed before the failing entry.
     */
    public static List<ShopDaySchedule> convertToTimeSlotsList(List<Appraiser> appraiserList) {
        if (appraiserList == null || appraiserList.size() < 1) return null;

        List<ShopDaySchedule> shopDaySchedules = new ArrayList<>();

        GregorianCalendar curCalendar = new GregorianCalendar();
        GregorianCalendar calendar1 = new GregorianCalendar();
        try {
            /* Find first index with valid start and end time
            *  and start with the first time slot
            * */
            int index = 0;
            // Entries lacking either end are skipped here so the first day is seeded from an entry
            // that can become a slot.
            while (index < appraiserList.size() && (appraiserList.get(index).getAppointmentWindowStartTime() == null
                    || appraiserList.get(index).getAppointmentWindowEndTime() == null)) {
                index++;
            }

            // Return an empty list if there are no valid time slots
            if (index >= appraiserList.size()) return shopDaySchedules;

            // The first valid entry seeds the current day; its slot is added when the loop
            // visits that index.
            Date date = inputDateFormat.parse(appraiserList.get(index).getAppointmentWindowStartTime());
            Date date1 = inputDateFormat.parse(appraiserList.get(index).getAppointmentWindowEndTime());

            curCalendar.setTime(date);
            calendar1.setTime(date1);

            ShopDaySchedule shopDaySchedule = new ShopDaySchedule();
            shopDaySchedule.setDateStr(dayStrFormat.format(curCalendar.getTime()));
            shopDaySchedule.setTimeSlots(new ArrayList<SlotAndAppraiser>());

            for (;index < appraiserList.size(); index++) {
                Appraiser appraiser = appraiserList.get(index);
                if (appraiser.getAppointmentWindowStartTime() == null ||
                        appraiser.getAppointmentWindowEndTime() == null) {
                    // Null windows after the first valid one are logged and skipped without
                    // closing the current day.
                    Log.i(LOG_TAG, "convertToTimeSlotsList: appraiser had null appointment time window " +
                        appraiser.getName());
                    continue;
                }

                GregorianCalendar startCal = new GregorianCalendar();
                GregorianCalendar endCal = new GregorianCalendar();
                startCal.setTime(inputDateFormat.parse(appraiser.getAppointmentWindowStartTime()));
                endCal.setTime(inputDateFormat.parse(appraiser.getAppointmentWindowEndTime()));

                // If the new appt. slot is on a different day than the previous one,
                // create a new ShopDaySchedule object for it
                if (!sameDay(curCalendar, startCal)) {
                    // Example: entries starting at 9:00 and 13:00 on one day, then 9:00 on the
                    // next, give two schedules holding two and one slots.
                    shopDaySchedules.add(shopDaySchedule);
                    shopDaySchedule = new ShopDaySchedule();
                    shopDaySchedule.setTimeSlots(new ArrayList<SlotAndAppraiser>());
                    shopDaySchedule.setDateStr(dayStrFormat.format(startCal.getTime()));
                    curCalendar = startCal;
                }
                shopDaySchedule.getTimeSlots().add(new SlotAndAppraiser(
                        getTimeSlotString(startCal, endCal), appraiser));
            }
            // The open day is flushed into the result once every entry is visited, whether or not
            // the last entry has a window.
            shopDaySchedules.add(shopDaySchedule);


        } catch (ParseException e) {
            e.printStackTrace();
        }



        return shopDaySchedules;
    }

	/**
	 * Builds one ShopDaySchedule per AppointmentDate in input order, with no merging of same-day
	 * dates, pairing every slot with the same appraiser. Unlike convertToTimeSlotsList, times are
	 * formatted in the offset carried by each ISO string rather than the default zone, and each
	 * slot also keeps its raw ISO start and end. Returns null for a null or empty list; each
	 * date's slot list must be non-null.
	 */
	public static List<ShopDaySchedule> convertScheduleApptToDaySchedules(
            List<AppointmentDate> appointmentDates, Appraiser appraiser) {
        if (appointmentDates == null || appointmentDates.size() < 1) return null;

        List<ShopDaySchedule> shopDaySchedules = new ArrayList<>();

        for (int i = 0; i < appointmentDates.size(); i++) {
            AppointmentDate curAppointmentDate = appointmentDates.get(i);
            ShopDaySchedule curShopDaySchedule = new ShopDaySchedule();
            curShopDaySchedule.setDateStr(ZonedDateTime.parse(curAppointmentDate.getDate()).format(
                    DateTimeFormatter.ofPattern("EEEE, MMM d")));
            List<SlotAndAppraiser> slotAndAppraiserList = new ArrayList<>();
            for (int j = 0; j < curAppointmentDate.getAppointmentTimeSlots().size(); j++) {
                AppointmentTimeSlot appointmentTimeSlot =
                        curAppointmentDate.getAppointmentTimeSlots().get(j);
                // Start and end must be ISO strings with an offset, otherwise ZonedDateTime.parse
                // throws and no list is returned.
                String startTime = ZonedDateTime.parse(
                        appointmentTimeSlot.getAppointmentStartTime()).format(
                        DateTimeFormatter.ofPattern("h:mm a"));
                String endTime = ZonedDateTime.parse(
                        appointmentTimeSlot.getAppointmentEndTime()).format(
                        DateTimeFormatter.ofPattern("h:mm a"));
                slotAndAppraiserList.add(new SlotAndAppraiser(
                        appointmentTimeSlot.getAppointmentStartTime(),
                        appointmentTimeSlot.getAppointmentEndTime(), getTimeSlotString(startTime, endTime),
                        appraiser));
            }
            curShopDaySchedule.setTimeSlots(slotAndAppraiserList);
            shopDaySchedules.add(curShopDaySchedule);
        }

        return shopDaySchedules;

    }

    private static String getTimeSlotString(Calendar startTime, Calendar endTime) {
        // Lowercases the markers, so 9:00 AM - 10:30 AM becomes 9:00 am - 10:30 am; this only has
        // an effect where the locale writes AM and PM.
        return (timeSlotFormat.format(startTime.getTime()) + " - " + timeSlotFormat.format(endTime.getTime())).
                replace("AM", "am").replace("PM", "pm");
    }


    private static String getTimeSlotString(String startTime, String endTime) {
        return (startTime + " - " + endTime).replace("AM", "am").replace("PM", "pm");
    }

    private static boolean sameDay(Calendar cal1, Calendar cal2) {
        // Compares day of year and year, each in its own calendar's time zone; its only caller
        // builds both calendars in the default zone.
        return (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
    }

    public String getMonthAndDayFromIso(String isoStr) {
        ZonedDateTime zonedDateTime = ZonedDateTime.parse(isoStr);
        return zonedDateTime.format(DateTimeFormatter.ofPattern("MMMM d"));
    }

    public String getTimeFromIso(String isoStr) {
        ZonedDateTime zonedDateTime = ZonedDateTime.parse(isoStr);
        return zonedDateTime.format(DateTimeFormatter.ofPattern("h:mm a")).
                replace("AM", "am").replace("PM", "pm");
    }

    /**
     * Turns minutes since midnight into a clock label: 90 gives 1:30am and 810 gives 1:30pm.
     * totalMin must lie in 0 to 1439, since LocalTime.of throws DateTimeException for 24 or more
     * hours or negative parts.
     */
    public String minutesConverter(int totalMin) {
        int hours = totalMin / 60;
        int minutes = totalMin % 60;
        LocalTime minutesTime = LocalTime.of(hours, minutes);
        return minutesTime.format(DateTimeFormatter.ofPattern("h:mma")).replace("AM", "am").replace("PM", "pm");

    }

    public String convertToReviewDateStr(String isoStr) {
        ZonedDateTime zonedDateTime = ZonedDateTime.parse(isoStr);
        // Numeric month without padding, two-digit day and two-digit year, separated by slashes.
        return zonedDateTime.format(DateTimeFormatter.ofPattern("M/dd/yy"));
    }

    /**
     * True as soon as any appraiser has a non-empty window start; the end time is not checked,
     * unlike in convertToTimeSlotsList. An empty list gives false and a null list throws
     * NullPointerException.
     */
    public static boolean atLeastOneTimeSlot(List<Appraiser> appraiserList) {
        for (Appraiser appraiser : appraiserList) {
            if (appraiser.getAppointmentWindowStartTime() != null
                    && !"".equals(appraiser.getAppointmentWindowStartTime())) {
                return true;
            }
        }
        return false;
    }
}
