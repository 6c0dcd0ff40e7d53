/*
 * Serializable holder for survey questions, stored under the name typeSurveyQuestions, plus a
 * comments-allowed flag.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.survey.TypeSurveyQuestion;

import java.io.Serializable;
import java.util.List;

/**
 * Container class for Survey question details
 *
 */
public class SurveyGetResponse implements Serializable {

    /**
     * False when never set, and exposed through getUserCommentsAllowed rather than an is-prefixed
     * getter.
     */
    private boolean userCommentsAllowed;
    /**
     * This list's field name differs from surveyQuestions in SurveyGetResponseNew, so the two
     * classes are not interchangeable wherever field names matter.
     */
    private List<TypeSurveyQuestion> typeSurveyQuestions;

    public List<TypeSurveyQuestion> getTypeSurveyQuestions() {
        return typeSurveyQuestions;
    }

    public void setTypeSurveyQuestions(List<TypeSurveyQuestion> typeSurveyQuestions) {
        this.typeSurveyQuestions = typeSurveyQuestions;
    }

    public boolean getUserCommentsAllowed() {
        return userCommentsAllowed;
    }

    public void setUserCommentsAllowed(boolean userCommentsAllowed) {
        this.userCommentsAllowed = userCommentsAllowed;
    }
}
