package com.belremex.sdk.android.ui.appraisersearch_ap.domain;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.Locale;

/**
 * A window of days offered for booking, from one date to another, both included.
 */
public class DateRange {

    private static final DateTimeFormatter DISPLAY_FORMAT = DateTimeFormatter.ofPattern("MMM d", Locale.US);

    private LocalDateTime fromDate;
    private LocalDateTime toDate;

    public LocalDateTime getFromDate() {
        return fromDate;
    }

    public void setFromDate(LocalDateTime fromDate) {
        this.fromDate = fromDate;
    }

    public LocalDateTime getToDate() {
        return toDate;
    }

    public void setToDate(LocalDateTime toDate) {
        this.toDate = toDate;
    }

    /**
     * The range as shown in the pickers, e.g. "Mar 5 - Mar 11"; a missing end shows as "".
     */
    public String getDateRangeStr() {
        String from = fromDate == null ? "" : fromDate.format(DISPLAY_FORMAT);
        String to = toDate == null ? "" : toDate.format(DISPLAY_FORMAT);
        return from + " - " + to;
    }
}
