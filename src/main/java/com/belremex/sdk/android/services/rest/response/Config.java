/*
 * Holds one configuration record: a numeric id, an incident type, a company code, a rule with its
 * value and description, and three untyped fields for creation time, modification time and user.
 * All members are plain getter and setter pairs with no checks.
 */
package com.belremex.sdk.android.services.rest.response;

/**
 * Data class for Config collection items
 *
 */
public class Config {

    /**
     * A boxed Integer, so it can be null when absent, unlike an int, which would default to zero.
     */
    private Integer incidentConfigId;
    private String incidentType;
    private String companyCd;
    private String configRule;
    /**
     * configValue is a String whatever the rule, so any numeric or boolean meaning has to be
     * parsed by whoever reads it.
     */
    private String configValue;
    private String configDesc;
    /**
     * createdDt, modifiedDt and userId are typed as Object, so any assigned value is kept as is;
     * readers must check the runtime type before casting.
     */
    private Object createdDt;
    private Object modifiedDt;
    private Object userId;

    public Integer getIncidentConfigId() {
        return incidentConfigId;
    }

    public void setIncidentConfigId(Integer incidentConfigId) {
        this.incidentConfigId = incidentConfigId;
    }

    public String getIncidentType() {
        return incidentType;
    }

    public void setIncidentType(String incidentType) {
        this.incidentType = incidentType;
    }

    public String getCompanyCd() {
        return companyCd;
    }

    public void setCompanyCd(String companyCd) {
        this.companyCd = companyCd;
    }

    public String getConfigRule() {
        return configRule;
    }

    public void setConfigRule(String configRule) {
        this.configRule = configRule;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getConfigDesc() {
        return configDesc;
    }

    public void setConfigDesc(String configDesc) {
        this.configDesc = configDesc;
    }

    public Object getCreatedDt() {
        return createdDt;
    }

    public void setCreatedDt(Object createdDt) {
        this.createdDt = createdDt;
    }

    public Object getModifiedDt() {
        return modifiedDt;
    }

    public void setModifiedDt(Object modifiedDt) {
        this.modifiedDt = modifiedDt;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

}
