/*
 * Serializable request carrying one surveyType string through a plain getter and setter; it is
 * null until set.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class GetSurveyByTypeRequest implements Serializable {

    private String surveyType;

    public String getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(String surveyType) {
        this.surveyType = surveyType;
    }
}
