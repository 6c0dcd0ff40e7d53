/*
 * Holds the field set of an incident record. On top of the claim fields, it adds application,
 * user, notification-request and crash-event identifiers. It declares no constructor, getters or
 * setters, so its private fields can be reached from outside the class only through reflection.
 */
package com.belremex.sdk.android.domain.accidentadvisor;

import java.util.List;

public class IncidentContent {
    private String applId;
    private String userId;
    private Integer incidentId;
    private String incComCustRefID;
    private String textNotifyRequestId;
    private String emailNotifyRequestId;
    private String brand;
    private String incidentType;
    private String insuranceCompanyCd;
    private String insuranceCompanyName;
    private String oemCompanyCd;
    private String oemCompanyName;
    private String subsidiaryCompanyCd;
    /**
     * Integer here, whereas AccidentAdvisorClaim stores incidentDate as Long; this class also
     * keeps numOfVeh and incidentCrash as Strings rather than Objects. Moving values between the
     * two classes therefore needs explicit conversion for these fields.
     */
    private Integer incidentDate;
    private String incidentState;
    private String incidentPostalCode;
    private Double latitude;
    private Double longitude;
    private String incidentStatus;
    private String claimRefID;
    private String incCustRefID;
    private String intentToFileFlg;
    private String numOfVeh;
    private String incidentComments;
    private List<IncidentPerson> incidentPerson = null;
    private List<IncidentVehicle> incidentVehicle = null;
    private List<Object> incidentBlob = null;
    private List<Object> incidentRecommendation = null;
    private String crashEventID;
    private String  incidentCrash;

}
