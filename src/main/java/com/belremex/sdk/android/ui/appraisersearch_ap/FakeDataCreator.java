package com.belremex.sdk.android.ui.appraisersearch_ap;

import com.belremex.sdk.android.ui.appraisersearch_ap.domain.DateRange;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.ShopDaySchedule;
import com.belremex.sdk.android.ui.appraisersearch_ap.domain.SlotAndAppraiser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.threeten.bp.LocalDateTime;

/**
 * Helper class to create fake data for the week and hours
 */

class FakeDataCreator {
    /**
     * Fills dateRangeObjects in step with the returned strings, so index i in both is the same
     * week. Example: start Monday, week 0 runs Monday to Sunday, week 1 begins the next Monday.
     */
    public static List<String> getDateRanges(int weeks, List<DateRange> dateRangeObjects) {

        List<String> result = new ArrayList<>();
        LocalDateTime start = LocalDateTime.now();
        for (int week = 0; week < weeks; week++) {
            // end date is 6 days after the start date
            LocalDateTime end = start.plusDays(6);

            DateRange dr = new DateRange();
            dr.setFromDate(start);
            dr.setToDate(end);

            result.add(dr.getDateRangeStr());
            dateRangeObjects.add(dr);

            // add one more day and start the other date range.
            start = end.plusDays(1);
        }
        return result;
    }

    /**
     * week must read like "EEEE, MMM d " without the year, since the current year is appended
     * before parsing. If parsing fails, the seven days start from today instead.
     */
    public static List<ShopDaySchedule> getDaySchedules(String week) {
        // start date of a week
        Calendar cal = Calendar.getInstance();

        // need to append year to week string to be able to reformat it into Calendar object correctly.
        week += cal.get(Calendar.YEAR);

        // Parsing needs the year so the weekday and date line up within one calendar year.
        String displayDatePattern = "EEEE, MMM d yyyy";

        // simple date formatter
        SimpleDateFormat originalFormatter = new SimpleDateFormat(displayDatePattern);

        String newDBDatePattern = "EEEE, MMM d";
        SimpleDateFormat newFormatter = new SimpleDateFormat(newDBDatePattern);

        // parse with the same calendar
        originalFormatter.setCalendar(cal);

        // want the output of this to simulate what we'll get from the db.
        List<ShopDaySchedule> dSchedules = new ArrayList<>();

        // initialize the date.
        try {
            //Setting the date to the given date
            cal.setTime(originalFormatter.parse(week.trim()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 7 day week
        for (int dailySchCount = 0; dailySchCount < 7; dailySchCount++) {
            ShopDaySchedule dSch = new ShopDaySchedule();

            dSch.setDateStr(newFormatter.format(cal.getTime()));
            cal.add(Calendar.DATE, 1);

            // set hours
            List<SlotAndAppraiser> hours = new ArrayList<SlotAndAppraiser>();

            // random number of hours from 3 to 7
            int numHours = new Random().nextInt(5) + 3;

            // random hour we walk up the hours from
            Calendar hourCal = Calendar.getInstance();
            // Gives 8–12. Calendar.HOUR_OF_DAY is the 24-hour field, so the hours start in the
            // morning or at noon.
            int randHour = new Random().nextInt(5) + 8;

            // set hour of the day
            hourCal.set(Calendar.HOUR_OF_DAY, randHour);
            hourCal.set(Calendar.MINUTE, 0);

            SimpleDateFormat hourSDF = new SimpleDateFormat("h:mm a");

            for (int i = 0; i < numHours; i++) {
                hours.add(new SlotAndAppraiser(hourSDF.format(hourCal.getTime()), null));
                hourCal.add(Calendar.HOUR, 1);
            }
            dSch.setTimeSlots(hours);

            dSchedules.add(dSch);
        }


        return dSchedules;

    }

}
