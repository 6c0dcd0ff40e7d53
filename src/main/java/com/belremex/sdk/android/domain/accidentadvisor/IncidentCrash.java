/*
 * Package-private bean for crash data tied to an incident: an event id string, the incident id, a
 * primary direction of force as an Integer, and a deltaV Double. All four are boxed, so each reads
 * null until set, and no unit or range is applied to them.
 */
package com.belremex.sdk.android.domain.accidentadvisor;

class IncidentCrash {
    private String eventId;
    private Integer incidentId;
    private Integer primaryDirectionForce;
    private Double deltaV;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Integer getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(Integer incidentId) {
        this.incidentId = incidentId;
    }

    public Integer getPrimaryDirectionForce() {
        return primaryDirectionForce;
    }

    public void setPrimaryDirectionForce(Integer primaryDirectionForce) {
        this.primaryDirectionForce = primaryDirectionForce;
    }

    public Double getDeltaV() {
        return deltaV;
    }

    public void setDeltaV(Double deltaV) {
        this.deltaV = deltaV;
    }

}
