/*
 * Groups two independent results, a RestrictedState and a SearchOutput, each with its own getter
 * and setter.
 */
package com.belremex.sdk.android.services.rest.response;

import com.belremex.sdk.android.domain.accidentadvisor.SearchOutput;

/**
 * Container class to receive Content items
 *
 */
public class AccidentAdvisorShopContent {

    /**
     * Either field may be null, and nothing here ties one to the other, so callers check each one
     * separately.
     */
    private RestrictedState restrictedState;
    private SearchOutput searchOutput;

    public RestrictedState getRestrictedState() {
        return restrictedState;
    }

    public void setRestrictedState(RestrictedState restrictedState) {
        this.restrictedState = restrictedState;
    }

    public SearchOutput getSearchOutput() {
        return searchOutput;
    }

    public void setSearchOutput(SearchOutput searchOutput) {
        this.searchOutput = searchOutput;
    }

}
