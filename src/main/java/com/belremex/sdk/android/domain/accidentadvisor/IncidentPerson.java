/*
 * Serializable bean for one person involved in an incident. It links the person by id to the
 * incident and a vehicle, and holds name, contact details, a policy number and a person-type
 * string. An instance can be built empty and filled through setters, or filled in one step by the
 * nine-argument constructor, which assigns each argument to the field of the same name.
 */
package com.belremex.sdk.android.domain.accidentadvisor;

import java.io.Serializable;

public class IncidentPerson implements Serializable {

    private  Integer incidentPersonId;
    /**
     * Typed as Object, while incidentVehicleId is Integer, so the incident id holds whatever type
     * the caller supplies; policyNumber is an Object in the same way.
     */
    private Object incidentId;
    private Integer incidentVehicleId;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String emailAddress;
    private Object policyNumber;
    private String incidentPersonType;

    /**
     * Needed because declaring the nine-argument constructor removes Java's implicit default
     * constructor; without it, new IncidentPerson() would no longer compile.
     */
    public IncidentPerson() {
    }

    /**
     * Arguments go straight into fields with no null checks and no copying, so any of them may be
     * null. Order matters, because several adjacent parameters are Strings: swapping firstName and
     * lastName, for example, still compiles and silently stores the names in the wrong fields.
     */
    public IncidentPerson(Integer incidentPersonId, Object incidentId, Integer incidentVehicleId, String firstName, String lastName, String phoneNumber, String emailAddress, Object policyNumber, String incidentPersonType) {
        super();
        this.incidentPersonId = incidentPersonId;
        this.incidentId = incidentId;
        this.incidentVehicleId = incidentVehicleId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.emailAddress = emailAddress;
        this.policyNumber = policyNumber;
        this.incidentPersonType = incidentPersonType;
    }

    public Integer getIncidentPersonId() {
        return incidentPersonId;
    }

    public void setIncidentPersonId(Integer incidentPersonId) {
        this.incidentPersonId = incidentPersonId;
    }

    public Object getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(Object incidentId) {
        this.incidentId = incidentId;
    }

    public Integer getIncidentVehicleId() {
        return incidentVehicleId;
    }

    public void setIncidentVehicleId(Integer incidentVehicleId) {
        this.incidentVehicleId = incidentVehicleId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public Object getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(Object policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getIncidentPersonType() {
        return incidentPersonType;
    }

    public void setIncidentPersonType(String incidentPersonType) {
        this.incidentPersonType = incidentPersonType;
    }

}
