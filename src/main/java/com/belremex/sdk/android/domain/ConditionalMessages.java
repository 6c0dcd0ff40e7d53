package com.belremex.sdk.android.domain;

/**
 * A pair of messages of which one is used depending on an outcome: the success message when it
 * went well, the failure message otherwise.
 */
public class ConditionalMessages {

    private final String success;
    private final String failure;

    public ConditionalMessages(String success, String failure) {
        this.success = success;
        this.failure = failure;
    }

    public String getSuccess() {
        return success;
    }

    public String getFailure() {
        return failure;
    }
}
