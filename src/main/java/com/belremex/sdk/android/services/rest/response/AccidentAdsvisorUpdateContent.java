/*
 * Holds an incident identifier plus an open-ended map of extra name/value pairs.
 */
package com.belremex.sdk.android.services.rest.response;

import java.util.HashMap;
import java.util.Map;

public class AccidentAdsvisorUpdateContent {


    private Integer incidentId;

    /**
     * Starts as an empty HashMap, so setAdditionalProperty can put without a null check. A
     * repeated name replaces the earlier value, and the getter returns this same map, so edits
     * through it change this object.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Integer getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(Integer incidentId) {
        this.incidentId = incidentId;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


}
