package com.belremex.sdk.android.common.events;

/**
 * This event is sent to the ui to tell the ui thread how the validation of the camera capability is
 * going for vin decode
 */
public class ValidationStatusEvent implements MainThreadEvent {

    /**
     * The status is null until it is set, which is distinct from CURRENTLY_VALIDATING.
     */
    private ValidatingStatus validatingStatus;

    @Override
    public EventType getType() {
        return EventType.VALIDATION_STATUS;
    }

    public ValidatingStatus getValidatingStatus() {
        return validatingStatus;
    }

    public void setValidatingStatus(ValidatingStatus validatingStatus) {
        this.validatingStatus = validatingStatus;
    }

    /**
     * enum for validation stages
     */
    public enum ValidatingStatus {
        /**
         * CURRENTLY_VALIDATING and VALIDATION_ENDED mark progress, while FAILURE and SUCCESS mark
         * the outcome.
         */
        CURRENTLY_VALIDATING,
        VALIDATION_ENDED,
        VALIDATION_FAILURE,
        VALIDATION_SUCCESS
    }
}
