package com.belremex.sdk.android.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * <p>{@link RESTErrorMessage} is one entry of the "errors" array of a {@link RESTErrorResponse}:
 * an error code (such as "QE-120"), a short title and a detail text meant for the user. Other
 * members of the entry (id, status, source) are not read and are ignored.</p>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RESTErrorMessage implements Serializable {
    private String code;
    private String title;
    private String detail;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "RESTErrorMessage{" +
                "code='" + code + '\'' +
                ", title='" + title + '\'' +
                ", detail='" + detail + '\'' +
                '}';
    }
}
