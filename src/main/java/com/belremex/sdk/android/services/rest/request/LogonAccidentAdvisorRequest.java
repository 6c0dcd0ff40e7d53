/*
 * Serializable logon request holding a company code, last name, incident id and workflow contexts.
 * Besides getters and setters, it offers a factory that builds a fixed demo request.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class LogonAccidentAdvisorRequest implements Serializable {
    private String companyCode;
    private String lastName;
    private String incidentId;
    private String[] workflowContexts;

    public LogonAccidentAdvisorRequest(){
    }

    /**
     * The argument order puts workflowContexts before incidentId, unlike the field order, so any
     * positional call must follow this signature.
     */
    private LogonAccidentAdvisorRequest(String companyCode, String lastName, String[] workflowContexts,String  incidentId){
        this.companyCode = companyCode;
        this.lastName = lastName;
        this.incidentId = incidentId;
        this.workflowContexts = workflowContexts;
    }

    /**
     * Builds a new instance with fixed literal values and a fresh one-element array on each call,
     * so changing one demo request does not affect the next.
     */
    public static LogonAccidentAdvisorRequest createDemoRequest() {
        return new LogonAccidentAdvisorRequest(
                "TIN5",
                "lastName",
                new String[]{"AAINS"},
                "2831008");
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    /**
     * Returns the stored array itself, so a caller that edits its elements changes this request.
     */
    public String[] getWorkflowContexts() {
        return workflowContexts;
    }

    public void setWorkflowContexts(String[] workflowContexts) {
        this.workflowContexts = workflowContexts;
    }


}
