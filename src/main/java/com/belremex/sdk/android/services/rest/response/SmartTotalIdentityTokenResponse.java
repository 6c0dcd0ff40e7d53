/*
 * Holds a token string with its expiry timestamp, a status and a message in both plain and JSON
 * forms, all as Strings. Each field has a plain getter and setter with no checks.
 */
package com.belremex.sdk.android.services.rest.response;

public class SmartTotalIdentityTokenResponse {

    private String message;

    /**
     * messageJSON is kept as raw text; no JSON parsing happens in this class.
     */
    private String messageJSON;

    private String token;

    /**
     * The expiry is a String, not a date type, so comparing it with the current time means parsing
     * it first.
     */
    private String expirationTimeStampUTC;

    /**
     * status is free text, and nothing here ties it to whether token is set.
     */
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpirationTimeStampUTC() {
        return expirationTimeStampUTC;
    }

    public void setExpirationTimeStampUTC(String expirationTimeStampUTC) {
        this.expirationTimeStampUTC = expirationTimeStampUTC;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
