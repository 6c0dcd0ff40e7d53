/*
 * Fixes the set of thirteen constants a workflow state can take.
 */
package com.belremex.sdk.android.domain.legacy;

/**
 * Enumeration of express estimate workflow states.
 *
 */
public enum ExpressEstimateWorkflowState {
    /**
     * Declaration order sets ordinal() and values() order; inserting a constant shifts every later
     * ordinal.
     */
    UNKNOWN, NEW_USER, PRE_UPLOAD, POST_UPLOAD, ESTIMATE_AVAILABLE, RETAKE_PHOTOS, APPRAISER_SELECTED,
    PAYMENT_REQUESTED, CANCEL_ASSIGNMENT, APPRAISER_APPOINTMENT_BOOKED, APPRAISER_APPOINTMENT_CANCELLED,
    APPRAISER_DESELECTED, QV_WAIT_IMG
}
