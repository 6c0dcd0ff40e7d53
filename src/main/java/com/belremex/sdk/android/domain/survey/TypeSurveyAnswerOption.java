/*
 * Holds one survey answer option as four string fields: an answer id, a scale, the answer text and
 * a display sequence, with a no-argument constructor and plain getters and setters.
 */
package com.belremex.sdk.android.domain.survey;

public class TypeSurveyAnswerOption {
    private String answerId;
    private String scale;
    private String answer;
    /**
     * The display sequence is kept as text, so ordering options by it compares strings unless the
     * value is parsed first.
     */
    private String responseDisplaySequence;

    public TypeSurveyAnswerOption() {
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getResponseDisplaySequence() {
        return responseDisplaySequence;
    }

    public void setResponseDisplaySequence(String responseDisplaySequence) {
        this.responseDisplaySequence = responseDisplaySequence;
    }
}
