package com.belremex.qebase;

import com.belremex.sdk.android.domain.status.StatusResponse;

public class QeStatusNav {
    /**
     * Defines whether the provided QE status code allows the app to take the
     * user to a summary page.
     *
     * @param status The status code from the backend.
     * @return true if the status return value can be handles by the summary fragment.
     */
    public static boolean shouldGoToSummary(StatusResponse.QESTATUS_CODE status) {
        // Every status except waiting for images goes to the summary, so new status codes default
        // to the summary.
        return (status != StatusResponse.QESTATUS_CODE.QE_WAIT_IMG);
    }


}
