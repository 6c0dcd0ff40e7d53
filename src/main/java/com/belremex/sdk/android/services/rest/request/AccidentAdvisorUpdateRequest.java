/*
 * Mutable, Serializable bean describing an incident update: location, status, free-text comments,
 * brand, and lists of people and vehicles, each exposed through a plain getter and setter. It
 * holds data only; nothing here validates or derives any value.
 */
package com.belremex.sdk.android.services.rest.request;

import com.belremex.sdk.android.domain.accidentadvisor.IncidentPerson;
import com.belremex.sdk.android.domain.accidentadvisor.IncidentVehicle;

import java.io.Serializable;
import java.util.List;

public class AccidentAdvisorUpdateRequest implements Serializable {
    /**
     * Boxed Integer, so an unset id is null rather than 0; the create-vehicle request carries
     * incidentId as a String instead.
     */
    private Integer incidentId;
    private String incidentState;
    private String incidentPostalCode;
    /**
     * Latitude and longitude are boxed Doubles and may each be null on their own; no range check
     * is made.
     */
    private Double latitude;
    private Double longitude;
    private String incidentStatus;
    /**
     * These three are typed Object, so any value type can be stored; Java serialization of this
     * request then also needs whatever values they hold to be Serializable.
     */
    private Object claimRefID;
    private Object incCustRefID;
    private Object intentToFileFlg;
    private String incidentComments;
    private String brand;
    /**
     * Both lists start null, not empty, so readers must check for null. The setters keep the
     * caller's list reference instead of copying it, so later changes to that list show up here.
     */
    private List<IncidentPerson> incidentPerson = null;
    private List<IncidentVehicle> incidentVehicle = null;

    public Integer getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(Integer incidentId) {
        this.incidentId = incidentId;
    }

    public String getIncidentState() {
        return incidentState;
    }

    public void setIncidentState(String incidentState) {
        this.incidentState = incidentState;
    }

    public String getIncidentPostalCode() {
        return incidentPostalCode;
    }

    public void setIncidentPostalCode(String incidentPostalCode) {
        this.incidentPostalCode = incidentPostalCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getIncidentStatus() {
        return incidentStatus;
    }

    public void setIncidentStatus(String incidentStatus) {
        this.incidentStatus = incidentStatus;
    }

    public Object getClaimRefID() {
        return claimRefID;
    }

    public void setClaimRefID(Object claimRefID) {
        this.claimRefID = claimRefID;
    }

    public Object getIncCustRefID() {
        return incCustRefID;
    }

    public void setIncCustRefID(Object incCustRefID) {
        this.incCustRefID = incCustRefID;
    }

    public Object getIntentToFileFlg() {
        return intentToFileFlg;
    }

    public void setIntentToFileFlg(Object intentToFileFlg) {
        this.intentToFileFlg = intentToFileFlg;
    }

    public String getIncidentComments() {
        return incidentComments;
    }

    public void setIncidentComments(String incidentComments) {
        this.incidentComments = incidentComments;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public List<IncidentPerson> getIncidentPerson() {
        return incidentPerson;
    }

    public void setIncidentPerson(List<IncidentPerson> incidentPerson) {
        this.incidentPerson = incidentPerson;
    }

    public List<IncidentVehicle> getIncidentVehicle() {
        return incidentVehicle;
    }

    public void setIncidentVehicle(List<IncidentVehicle> incidentVehicle) {
        this.incidentVehicle = incidentVehicle;
    }
}
