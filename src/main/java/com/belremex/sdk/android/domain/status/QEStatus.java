package com.belremex.sdk.android.domain.status;

/**
 * These string constants equal the names of matching StatusResponse.QESTATUS_CODE values.
 */
public  class QEStatus {

    /**
     * QV summary status
     */
    public static final String APPRAISER_SELECTED = "QE_APPR_SELECT";

    /**
     * QV claim summary status once a request for payment has been sent
     */
    public static final String REQUEST_FOR_PAYMENT_SENT = "QE_PAY_REQ";

    /**
     *this status is set when the user requests to cancel the claim
     */
    public static final String CANCEL_CLAIM = "QE_CANC_CLAIM";

}
