/*
 * Serializable holder for a list of SurveyAlreadySubmitted error entries.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.survey.SurveyAlreadySubmitted;

import java.io.Serializable;
import java.util.List;

/**
 * Container class for post survey error responses
 *
 */
public class PostSurveyResponse implements Serializable {

    /**
     * Null until set, and null and an empty list are distinct states here; the setter stores the
     * caller's reference.
     */
    private List<SurveyAlreadySubmitted> errors;

    public List<SurveyAlreadySubmitted> getErrors() {
        return errors;
    }

    public void setErrors(List<SurveyAlreadySubmitted> errors) {
        this.errors = errors;
    }
}
