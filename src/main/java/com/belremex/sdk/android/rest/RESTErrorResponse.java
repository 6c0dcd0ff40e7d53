/*
 * Holds a JSON API error body: a version object plus a list of error messages, with helpers that
 * read only the first message.
 */
package com.belremex.sdk.android.rest;

import java.io.Serializable;
import java.util.List;

/**
 * <p>{@link RESTErrorResponse} represents the RESTful error messages returned by
 * REST services.</p>
 *
 */
public class RESTErrorResponse implements Serializable {
    private JSONAPIVersion jsonapi;
    private List<RESTErrorMessage> errors;

    public JSONAPIVersion getJsonapi() {
        return jsonapi;
    }

    public void setJsonapi(JSONAPIVersion jsonapi) {
        this.jsonapi = jsonapi;
    }

    public List<RESTErrorMessage> getErrors() {
        return errors;
    }

    public void setErrors(List<RESTErrorMessage> errors) {
        this.errors = errors;
    }

    /**
     * A null list, an empty list or a null first element all give false.
     */
    public boolean firstErrorIsNotNull() {
        return (errors != null) && !errors.isEmpty() && (errors.get(0) != null);
    }

    public RESTErrorMessage getFirstError() {
        // Only index 0 is checked, so a list like [null, msg] returns null even though a later
        // message exists.
        if (firstErrorIsNotNull() && errors.size() > 0)
            return errors.get(0);
        else
            return null;
    }

    @Override
    public String toString() {
        // A null or empty list gives an empty string rather than null.
        String s = "";
        if ((errors != null) && (errors.size() > 0)) {
            s = errors.get(0).toString();
        }

        return s;
    }
}
