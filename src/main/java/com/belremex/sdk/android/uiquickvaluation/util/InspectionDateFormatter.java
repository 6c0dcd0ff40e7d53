package com.belremex.sdk.android.uiquickvaluation.util;

import com.belremex.sdk.android.domain.salvor.InspectionLocationAssignment;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Text shown for an inspection: its dates (the salvor confirm date, the DRP sent date), vehicle,
 * location and owner, and the three-day age rule for submitted inspections.
 */
public class InspectionDateFormatter {

    /**
     * Confirm-date forms the assignment servers send, tried in order.
     */
    private static final String[] SALVOR_INPUT_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy HH:mm", "MM/dd/yyyy"
    };
    /**
     * DRP sent dates are UTC, e.g. "2020-03-05T14:07:09Z".
     */
    private static final String DRP_INPUT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String LIST_PATTERN = "MM/dd h:mm a";
    private static final String FULL_PATTERN = "MM/dd/yy";
    private static final long THREE_DAYS_MILLIS = TimeUnit.DAYS.toMillis(3);

    private InspectionDateFormatter() {
    }

    /**
     * The confirm date as a Date, or null when it is missing or in no known form.
     */
    public static Date toDate(String dateStr) {
        if (dateStr == null || dateStr.trim().isEmpty()) {
            return null;
        }
        String value = dateStr.trim().replaceAll("Z$", "+0000");
        for (String pattern : SALVOR_INPUT_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(value);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * The confirm date for a list row, e.g. "03/05 2:07 PM"; "" when it cannot be read.
     */
    public static String getFormattedDateStr(String dateStr) {
        return format(toDate(dateStr), LIST_PATTERN);
    }

    /**
     * The confirm date in full, mm/dd/yy.
     */
    public static String getFullFormattedDateStr(String dateStr) {
        return format(toDate(dateStr), FULL_PATTERN);
    }

    /**
     * A DRP sent date for a list row.
     */
    public static String getFormattedDrpDate(String sentDate) {
        return format(toDrpDate(sentDate), LIST_PATTERN);
    }

    /**
     * A DRP sent date in full, mm/dd/yy.
     */
    public static String getFullFormattedDrpDateStr(String sentDate) {
        return format(toDrpDate(sentDate), FULL_PATTERN);
    }

    /**
     * Year, make and model joined by spaces, leaving out the missing ones.
     */
    public static String getYmmStr(SalvageAssignment assignment) {
        StringBuilder ymm = new StringBuilder();
        if (assignment != null) {
            append(ymm, assignment.getVehYear() == null ? null : String.valueOf(assignment.getVehYear()));
            append(ymm, assignment.getVehMake());
            append(ymm, assignment.getVehModel());
        }
        return ymm.toString();
    }

    /**
     * "City, State" of the yard for a location inspection; otherwise the loss state.
     */
    public static String getLocationStr(SalvageAssignment assignment) {
        if (assignment == null) {
            return "";
        }
        if (assignment instanceof InspectionLocationAssignment) {
            InspectionLocationAssignment location = (InspectionLocationAssignment) assignment;
            String city = location.getYardCity();
            String state = location.getYardState();
            if (city != null && state != null) {
                return city + ", " + state;
            }
            if (city != null || state != null) {
                return city != null ? city : state;
            }
        }
        return assignment.getLossStCd() == null ? "" : assignment.getLossStCd();
    }

    /**
     * The vehicle owner's name as the assignment gives it.
     */
    public static String getOwnerStr(SalvageAssignment assignment) {
        return assignment == null || assignment.getVehOwner() == null ? "" : assignment.getVehOwner().trim();
    }

    /**
     * True when the time (millis) lies more than three days before now; a missing time is never
     * old.
     */
    public static boolean olderThanThreeDays(Long lastModified) {
        return lastModified != null && System.currentTimeMillis() - lastModified > THREE_DAYS_MILLIS;
    }

    private static Date toDrpDate(String sentDate) {
        if (sentDate == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DRP_INPUT_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(sentDate.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static void append(StringBuilder builder, String part) {
        if (part != null && !part.trim().isEmpty()) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(part.trim());
        }
    }
}
