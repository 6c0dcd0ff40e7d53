package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.domain.survey.TypeSurveyQuestion;
import com.belremex.sdk.android.domain.survey.TypeSurveyResponse;

import java.util.List;

/**
 * Survey retrieval and submission for a claim. Results come back through callbacks with a success
 * flag, not through return values.
 */
public interface SurveyHandler{

    public interface OnGetSurvey {
        /**
         * @param success        whether we succeeded in getting the list of questions
         * @param questions List of questions.
         */
        void onGetSurvey(boolean success,List<TypeSurveyQuestion> questions, MessageAndTitle error);
    }

    public interface OnSendSurvey {
        /**
         * @param success whether we succeeded in posting the survey responses
         */
        void onSendSurveyComplete(boolean success,MessageAndTitle error);
    }

    void getSurvey(String claimId ,OnGetSurvey onGetSurvey) throws Exception;
    /**
     * The responses and the free-text comment are sent together in one call for the claim.
     */
    void sendSurvey(String claimId , List<TypeSurveyResponse> surveyQuestions, String comment , OnSendSurvey onSendSurvey) throws Exception;
}
