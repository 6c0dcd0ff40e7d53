/*
 * Same shape as SurveyGetResponse, but the question list is named surveyQuestions.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.survey.TypeSurveyQuestion;

import java.io.Serializable;
import java.util.List;

/**
 * New container class for Survey question details
 *
 */
public class SurveyGetResponseNew implements Serializable {

    /**
     * A primitive boolean, false by default, and its getter uses get rather than is, unlike
     * GetSurveyTypeResponse.
     */
    private boolean userCommentsAllowed;
    /**
     * Null until set, and the setter keeps the given list reference rather than a copy.
     */
    private List<TypeSurveyQuestion> surveyQuestions;

    public List<TypeSurveyQuestion> getSurveyQuestions() {
        return surveyQuestions;
    }

    public void setSurveyQuestions(List<TypeSurveyQuestion> surveyQuestions) {
        this.surveyQuestions = surveyQuestions;
    }

    public boolean getUserCommentsAllowed() {
        return userCommentsAllowed;
    }

    public void setUserCommentsAllowed(boolean userCommentsAllowed) {
        this.userCommentsAllowed = userCommentsAllowed;
    }
}
