/*
 * Carries one status reply: a free-text description, a code from the nested QESTATUS_CODE enum and
 * a separate tvrCode string, with plain accessors and no validation.
 */
package com.belremex.sdk.android.domain.status;

public class StatusResponse {

    private String description;
    private QESTATUS_CODE statusCode;
    private String tvrCode;

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public QESTATUS_CODE getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(QESTATUS_CODE statusCode) {
        this.statusCode = statusCode;
    }

    public String getTvrCode() {
        return this.tvrCode;
    }

    public void setTvrCode(String tvrCode) {
        this.tvrCode = tvrCode;
    }

    /**
     * Three constants, QE_APPR_SELECT, QE_PAY_REQ and QE_CANC_CLAIM, share their names with the
     * strings in QEStatus, so name() on each of them equals the matching QEStatus value.
     */
    public enum QESTATUS_CODE {
        QE_WAIT_IMG,
        QE_IMG_AVAIL,
        QE_EST_AVAIL,
        QE_APPR_SELECT,
        QE_PAY_REQ,
        QE_CANC_CLAIM,
        QE_APPR_APT_BOOKED,
        QE_APPR_APT_CANCELLED,
        QE_APPR_DESELECTED,
        QE_RETAKE_REQ,
        QV_REVIEW_INSPECTION,
        QV_WAIT_IMG
    }
}
