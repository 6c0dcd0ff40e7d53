/*
 * Groups a list of TypeSurveyResponse entries with a survey type and free-text comments through
 * getters and setters.
 */
package com.belremex.sdk.android.services.rest.request;

import com.belremex.sdk.android.domain.survey.TypeSurveyResponse;

import java.io.Serializable;
import java.util.List;

public class PostSurveyForTypeRequest implements Serializable{

    private List<TypeSurveyResponse> responses;
    private String addtionalComments;
    private String surveyType;

    public String getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(String surveyType) {
        this.surveyType = surveyType;
    }

    public List<TypeSurveyResponse> getResponses() {
        return responses;
    }

    /**
     * The list reference is stored without a copy, so later changes to the caller's list show
     * through getResponses. Java serialization also needs the list class and its elements to be
     * serializable.
     */
    public void setResponses(List<TypeSurveyResponse> responses) {
        this.responses = responses;
    }

    public String getAddtionalComments() {
        return addtionalComments;
    }

    public void setAddtionalComments(String addtionalComments) {
        this.addtionalComments = addtionalComments;
    }
}
