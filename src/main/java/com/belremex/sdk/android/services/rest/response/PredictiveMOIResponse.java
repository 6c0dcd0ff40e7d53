/*
 * Serializable wrapper around one MOIRecommendation held as recommendedActions.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.MOIRecommendation;

import java.io.Serializable;

/**
 * Container class for recommendedActions object
 *
 */
public class PredictiveMOIResponse implements Serializable {

    /**
     * A single object, not a list, and null until setRecommendedActions is called. Serializing
     * this class also needs MOIRecommendation to be serializable.
     */
    private MOIRecommendation recommendedActions;

    public MOIRecommendation getRecommendedActions() {
        return recommendedActions;
    }

    public void setRecommendedActions(MOIRecommendation recommendedActions) {
        this.recommendedActions = recommendedActions;
    }
}
