/*
 * Serializable holder pairing a list of PredictiveMOIRecommendation items with an error string and
 * a request id, each with a plain getter and setter.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.PredictiveMOIRecommendation;

import java.io.Serializable;
import java.util.List;

/**
 * Container class for recommendationList call
 *
 */
public class PredictiveMOIRecResponse implements Serializable {

    /**
     * moiError sits alongside the list as a plain String. The class does not link the two, so a
     * reader tells success from failure by inspecting both.
     */
    private String moiError;
    private List<PredictiveMOIRecommendation> recommendationList;
    /**
     * requestId is stored as given and does not depend on the other two fields.
     */
    private String requestId;

    public String getMoiError() {
        return moiError;
    }

    public void setMoiError(String moiError) {
        this.moiError = moiError;
    }

    public List<PredictiveMOIRecommendation> getRecommendationList() {
        return recommendationList;
    }

    public void setRecommendationList(List<PredictiveMOIRecommendation> recommendationList) {
        this.recommendationList = recommendationList;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
