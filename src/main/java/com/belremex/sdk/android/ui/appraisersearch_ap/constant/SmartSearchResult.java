/*
 * Public constants naming results handed back to the calling application: each string key's value
 * equals its identifier, and the two integer result codes are 1001 and 1002.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.constant;

/**
 * Constants for results passed back to application
 */
public class SmartSearchResult {

    public static final String RESULT_APPT_INPUT = "RESULT_APPT_INPUT";

    public static final String RESULT_BOOKED_APPRAISER = "RESULT_BOOKED_APPRAISER";

    public static final String RESULT_STAFF_ADDR_INPUT = "RESULT_STAFF_ADDR_INPUT";


    public static final int RESULT_APPT_BOOKED = 1001;

    public static final int RESULT_APPR_SELECTED = 1002;
}
