/*
 * Holds one incident claim as a mutable bean: scalar fields that describe the incident, plus lists
 * of the people, vehicles, blobs and recommendations attached to it. Every field starts null and
 * changes only through its setter. No getter computes or defaults a value, so callers must handle
 * null for each field, including the four lists. The class declares itself Serializable, as does
 * the IncidentPerson type it holds.
 */
package com.belremex.sdk.android.domain.accidentadvisor;

import java.io.Serializable;
import java.util.List;

public class AccidentAdvisorClaim implements Serializable {

    private Integer incidentId;
    private String incidentType;
    private String insuranceCompanyName;
    private String oemCompanyName;
    private String subsidiaryCompanyCd;
    /**
     * Boxed Long, so an absent date stays null rather than reading as 0; nothing here applies a
     * unit or conversion to it.
     */
    private Long incidentDate;
    private String incidentState;
    private String incidentPostalCode;
    /**
     * Latitude and longitude are separate boxed Doubles that are set independently, so either can
     * be null without the other; check both before using them as a pair.
     */
    private Double latitude;
    private Double longitude;
    private String incidentStatus;
    private String claimRefID;
    private String incCustRefID;
    private String intentToFileFlg;
    /**
     * Typed as Object, unlike the String and number fields around it, so whatever value a caller
     * supplies is stored as given and getNumOfVeh returns it uncast.
     */
    private Object numOfVeh;
    private String incidentComments;
    private String brand;
    private Object incidentCrash;
    /**
     * Each list starts null rather than empty, and its setter stores the caller's list reference,
     * so later changes to that list show through the getter.
     */
    private List<IncidentPerson> incidentPerson = null;
    private List<IncidentVehicle> incidentVehicle = null;
    private List<IncidentBlob> incidentBlob = null;
    /**
     * The element type is Object, so recommendations carry no typed structure in this class.
     */
    private List<Object> incidentRecommendation = null;

    /**
     * Has the same effect as the implicit default constructor: every field stays null.
     */
    public AccidentAdvisorClaim() {

    }

    public Integer getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(Integer incidentId) {
        this.incidentId = incidentId;
    }

    public String getIncidentType() {
        return incidentType;
    }

    public void setIncidentType(String incidentType) {
        this.incidentType = incidentType;
    }

    public String getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    public void setInsuranceCompanyName(String insuranceCompanyName) {
        this.insuranceCompanyName = insuranceCompanyName;
    }

    /**
     * Declared to return Object although the field and setter use String, so callers get the
     * string but must cast it before using it as one; the same holds for getSubsidiaryCompanyCd,
     * getClaimRefID, getIncCustRefID and getIntentToFileFlg.
     */
    public Object getOemCompanyName() {
        return oemCompanyName;
    }

    public void setOemCompanyName(String oemCompanyName) {
        this.oemCompanyName = oemCompanyName;
    }

    public Object getSubsidiaryCompanyCd() {
        return subsidiaryCompanyCd;
    }

    public void setSubsidiaryCompanyCd(String subsidiaryCompanyCd) {
        this.subsidiaryCompanyCd = subsidiaryCompanyCd;
    }

    public Long getIncidentDate() {
        return incidentDate;
    }

    public void setIncidentDate(Long incidentDate) {
        this.incidentDate = incidentDate;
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

    public void setClaimRefID(String claimRefID) {
        this.claimRefID = claimRefID;
    }

    public Object getIncCustRefID() {
        return incCustRefID;
    }

    public void setIncCustRefID(String incCustRefID) {
        this.incCustRefID = incCustRefID;
    }

    public Object getIntentToFileFlg() {
        return intentToFileFlg;
    }

    public void setIntentToFileFlg(String intentToFileFlg) {
        this.intentToFileFlg = intentToFileFlg;
    }

    public Object getNumOfVeh() {
        return numOfVeh;
    }

    public void setNumOfVeh(Object numOfVeh) {
        this.numOfVeh = numOfVeh;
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

    public Object getIncidentCrash() {
        return incidentCrash;
    }

    public void setIncidentCrash(Object incidentCrash) {
        this.incidentCrash = incidentCrash;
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

    public List<IncidentBlob> getIncidentBlob() {
        return incidentBlob;
    }

    public void setIncidentBlob(List<IncidentBlob> incidentBlob) {
        this.incidentBlob = incidentBlob;
    }

    public List<Object> getIncidentRecommendation() {
        return incidentRecommendation;
    }

    public void setIncidentRecommendation(List<Object> incidentRecommendation) {
        this.incidentRecommendation = incidentRecommendation;
    }

}
