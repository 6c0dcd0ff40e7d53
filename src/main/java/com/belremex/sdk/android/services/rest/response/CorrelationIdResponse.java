package com.belremex.sdk.android.services.rest.response;

import java.io.Serializable;

/**
 * Correlation ID reply; the ID ties later HSP calls (eligibility, uploads) to one session.
 */
public class CorrelationIdResponse implements Serializable {

    private String correlationId;

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }
}
