/*
 * Holds the content of an incident workflow status response as twenty-nine mutable properties with
 * plain accessor pairs. Most scalar values are Strings; incidentId and incidentDate are Integer
 * and latitude and longitude are Double, all nullable. Four list properties nest the related
 * people, vehicles and two untyped lists. The setters keep the caller's list objects, so later
 * changes to a list show through the getters. Serializing an instance succeeds only if every list
 * and every element is serializable at run time.
 */
package com.belremex.sdk.android.domain.preclaim;

import com.belremex.sdk.android.domain.accidentadvisor.IncidentPerson;

import java.io.Serializable;
import java.util.List;

public class IncidentWorkflowStatusResponseContent implements Serializable {
    /**
     * Boxed, so null until set; it is not cross-checked with the incidentId held by each
     * IncidentVehicle in incidentVehicle.
     */
    private Integer incidentId;
    private String incidentType;
    private String crashEventID;
    private String insuranceCompanyCd;
    private String insuranceCompanyName;
    private String oemCompanyCd;
    private String oemCompanyName;
    private String subsidiaryCompanyCd;
    /**
     * An Integer, not a date type; no format is applied or checked here, and unboxing a null into
     * an int throws NullPointerException.
     */
    private Integer incidentDate;
    private String incidentState;
    private String incidentPostalCode;
    /**
     * Latitude and longitude are separate boxed Doubles, so one may be null while the other is
     * set. Nothing here keeps latitude within -90 to 90 or longitude within -180 to 180.
     */
    private Double latitude;
    private Double longitude;
    private String incidentStatus;
    private String emailNotifyRequestId;
    private String textNotifyRequestId;
    private String claimRefID;
    private String incidentCrash;
    /**
     * Serializing this object also serializes each element, so every element placed here must be
     * serializable.
     */
    private List<IncidentPerson> incidentPerson;
    private List<IncidentVehicle> incidentVehicle;
    /**
     * Like incidentRecommendation, typed List<Object>, so the compiler checks nothing about the
     * elements. Readers must test with instanceof or cast, and a wrong cast fails at run time with
     * ClassCastException.
     */
    private List<Object> incidentBlob;
    private List<Object> incidentRecommendation;
    private String userId;
    private String applId;
    private String incComCustRefID;
    /**
     * Separate from incComCustRefID; the two names differ by three letters, and setting one never
     * touches the other.
     */
    private String incCustRefID;
    private String intentToFileFlg;
    /**
     * A String kept apart from incidentVehicle, and nothing keeps it equal to that list's size;
     * for example, "2" may sit beside a one-element list.
     */
    private String numOfVeh;
    private String incidentComments;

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

    public String getCrashEventID() {
        return crashEventID;
    }

    public void setCrashEventID(String crashEventID) {
        this.crashEventID = crashEventID;
    }

    public String getInsuranceCompanyCd() {
        return insuranceCompanyCd;
    }

    public void setInsuranceCompanyCd(String insuranceCompanyCd) {
        this.insuranceCompanyCd = insuranceCompanyCd;
    }

    public String getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    public void setInsuranceCompanyName(String insuranceCompanyName) {
        this.insuranceCompanyName = insuranceCompanyName;
    }

    public String getOemCompanyCd() {
        return oemCompanyCd;
    }

    public void setOemCompanyCd(String oemCompanyCd) {
        this.oemCompanyCd = oemCompanyCd;
    }

    public String getOemCompanyName() {
        return oemCompanyName;
    }

    public void setOemCompanyName(String oemCompanyName) {
        this.oemCompanyName = oemCompanyName;
    }

    public String getSubsidiaryCompanyCd() {
        return subsidiaryCompanyCd;
    }

    public void setSubsidiaryCompanyCd(String subsidiaryCompanyCd) {
        this.subsidiaryCompanyCd = subsidiaryCompanyCd;
    }

    public Integer getIncidentDate() {
        return incidentDate;
    }

    public void setIncidentDate(Integer incidentDate) {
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

    public String getEmailNotifyRequestId() {
        return emailNotifyRequestId;
    }

    public void setEmailNotifyRequestId(String emailNotifyRequestId) {
        this.emailNotifyRequestId = emailNotifyRequestId;
    }

    public String getTextNotifyRequestId() {
        return textNotifyRequestId;
    }

    public void setTextNotifyRequestId(String textNotifyRequestId) {
        this.textNotifyRequestId = textNotifyRequestId;
    }

    public String getClaimRefID() {
        return claimRefID;
    }

    public void setClaimRefID(String claimRefID) {
        this.claimRefID = claimRefID;
    }

    public String getIncidentCrash() {
        return incidentCrash;
    }

    public void setIncidentCrash(String incidentCrash) {
        this.incidentCrash = incidentCrash;
    }

    /**
     * Returns the stored list itself, not a copy, and null rather than an empty list when it has
     * never been set.
     */
    public List<IncidentPerson> getIncidentPerson() {
        return incidentPerson;
    }

    public void setIncidentPerson(List<IncidentPerson> incidentPerson) {
        this.incidentPerson = incidentPerson;
    }

    /**
     * Adding to or removing from the returned list changes this object's vehicles directly.
     */
    public List<IncidentVehicle> getIncidentVehicle() {
        return incidentVehicle;
    }

    public void setIncidentVehicle(List<IncidentVehicle> incidentVehicle) {
        this.incidentVehicle = incidentVehicle;
    }

    public List<Object> getIncidentBlob() {
        return incidentBlob;
    }

    /**
     * Accepts a list of any element types, mixed types included, and keeps the reference as given.
     */
    public void setIncidentBlob(List<Object> incidentBlob) {
        this.incidentBlob = incidentBlob;
    }

    public List<Object> getIncidentRecommendation() {
        return incidentRecommendation;
    }

    /**
     * Stores the caller's list reference, so later edits by the caller show through
     * getIncidentRecommendation.
     */
    public void setIncidentRecommendation(List<Object> incidentRecommendation) {
        this.incidentRecommendation = incidentRecommendation;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getApplId() {
        return applId;
    }

    public void setApplId(String applId) {
        this.applId = applId;
    }

    public String getIncComCustRefID() {
        return incComCustRefID;
    }

    public void setIncComCustRefID(String incComCustRefID) {
        this.incComCustRefID = incComCustRefID;
    }

    public String getIncCustRefID() {
        return incCustRefID;
    }

    public void setIncCustRefID(String incCustRefID) {
        this.incCustRefID = incCustRefID;
    }

    public String getIntentToFileFlg() {
        return intentToFileFlg;
    }

    public void setIntentToFileFlg(String intentToFileFlg) {
        this.intentToFileFlg = intentToFileFlg;
    }

    public String getNumOfVeh() {
        return numOfVeh;
    }

    /**
     * Accepts any text, with no check that it is numeric or matches the vehicle list.
     */
    public void setNumOfVeh(String numOfVeh) {
        this.numOfVeh = numOfVeh;
    }

    public String getIncidentComments() {
        return incidentComments;
    }

    /**
     * Any text, empty or null included, is stored unchanged.
     */
    public void setIncidentComments(String incidentComments) {
        this.incidentComments = incidentComments;
    }
}
