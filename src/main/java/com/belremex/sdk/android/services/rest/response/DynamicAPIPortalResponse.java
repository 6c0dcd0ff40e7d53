package com.belremex.sdk.android.services.rest.response;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

/**
 * Failure reply of the API portal whose messageJSON may be either an object with an "errors"
 * array or a plain string, so it is kept as a JSON tree.
 */
public class DynamicAPIPortalResponse implements Serializable {

    private String message;
    private JsonNode messageJSON;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonNode getMessageJSON() {
        return messageJSON;
    }

    public void setMessageJSON(JsonNode messageJSON) {
        this.messageJSON = messageJSON;
    }
}
