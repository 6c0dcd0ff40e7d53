package com.belremex.sdk.android.domain.advancepackage;

import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Makes a copy of the Date
     *
     * @param date Date to copy
     * @return A copy of the Date
     */
    public static final Date copy(Date date) {
        // A null argument is returned as null instead of throwing.
        if(date == null) {
            return date;
        }
        return new Date(date.getTime());
    }
}
