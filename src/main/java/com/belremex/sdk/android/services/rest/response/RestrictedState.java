/*
 * Pairs a state code with a text response for that state.
 */
package com.belremex.sdk.android.services.rest.response;

/**
 * Data class for restricted state properties
 *
 */
public class RestrictedState {

    /**
     * Both fields are free text with no format check, and either can be null on its own.
     */
    private String stateCd;
    private String stateResponse;

    public String getStateCd() {
        return stateCd;
    }

    public void setStateCd(String stateCd) {
        this.stateCd = stateCd;
    }

    public String getStateResponse() {
        return stateResponse;
    }

    public void setStateResponse(String stateResponse) {
        this.stateResponse = stateResponse;
    }

}
