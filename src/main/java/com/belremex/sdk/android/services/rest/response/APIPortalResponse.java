package com.belremex.sdk.android.services.rest.response;

import java.io.Serializable;

/**
 * Failure reply of the API portal. messageJSON holds the error body as text; when it starts with
 * "{" it is read as a RESTErrorResponse, otherwise message is shown.
 */
public class APIPortalResponse implements Serializable {

    private String message;
    private String messageJSON;
    private String status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageJSON() {
        return messageJSON;
    }

    public void setMessageJSON(String messageJSON) {
        this.messageJSON = messageJSON;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
