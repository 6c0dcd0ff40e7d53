/*
 * Serializable holder for a survey's question list and a flag saying whether user comments are
 * allowed.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.survey.TypeSurveyQuestion;

import java.io.Serializable;
import java.util.List;

/**
 * Container class for Survey details
 *
 */
public class GetSurveyTypeResponse implements Serializable {

    /**
     * A primitive boolean, so it is false when never set. Its getter uses the is-prefix, unlike
     * SurveyGetResponse, which uses getUserCommentsAllowed.
     */
    private boolean userCommentsAllowed;

    /**
     * Null until set. For Java serialization to succeed, the list and its TypeSurveyQuestion
     * elements must be serializable too.
     */
    private List<TypeSurveyQuestion> surveyQuestions;

    public boolean isUserCommentsAllowed() {
        return userCommentsAllowed;
    }

    public void setUserCommentsAllowed(boolean userCommentsAllowed) {
        this.userCommentsAllowed = userCommentsAllowed;
    }

    public List<TypeSurveyQuestion> getSurveyQuestions() {
        return surveyQuestions;
    }

    public void setSurveyQuestions(List<TypeSurveyQuestion> surveyQuestions) {
        this.surveyQuestions = surveyQuestions;
    }
}
