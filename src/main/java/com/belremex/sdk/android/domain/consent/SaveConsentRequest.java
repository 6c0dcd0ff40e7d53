/*
 * Collects the data for saving a user's consent: branded app and application ids, the consenting
 * user's id and names, channel and company, a reference given by refType, refId and custRefId, the
 * list of UserConsentDocument entries and extra ConsentAdditionalInfo. It is filled through
 * setters before use, and unset fields stay null.
 */
package com.belremex.sdk.android.domain.consent;

import java.io.Serializable;
import java.util.List;

/**
 * Master request for saving consent. This class contains all the necessary consent information to be sent to the API for processing
 */
@SuppressWarnings("unused")
public class SaveConsentRequest implements Serializable {
    private String cccBrandedApp;
    private String applicationId;
    private String consentUserId;
    private String consentUserLastName;
    private String consentUserFirstName;
    private String channelType;
    private String companyCode;
    private String refType;
    /**
     * refId is a boxed Long and custRefId a String, so a reference can be given as a number, as
     * text, or both, and nothing here enforces which one is set.
     */
    private Long refId;
    private String custRefId;
    /**
     * An empty list and a null list are both kept exactly as given, with no check that tells them
     * apart.
     */
    private List<UserConsentDocument> userConsentDocument;
    private ConsentAdditionalInfo consentAdditionalInfo;

    //region Getters and Setters
    public String getCccBrandedApp() {
        return cccBrandedApp;
    }

    public void setCccBrandedApp(String cccBrandedApp) {
        this.cccBrandedApp = cccBrandedApp;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getConsentUserId() {
        return consentUserId;
    }

    public void setConsentUserId(String consentUserId) {
        this.consentUserId = consentUserId;
    }

    public String getConsentUserLastName() {
        return consentUserLastName;
    }

    public void setConsentUserLastName(String consentUserLastName) {
        this.consentUserLastName = consentUserLastName;
    }

    public String getConsentUserFirstName() {
        return consentUserFirstName;
    }

    public void setConsentUserFirstName(String consentUserFirstName) {
        this.consentUserFirstName = consentUserFirstName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getCustRefId() {
        return custRefId;
    }

    public void setCustRefId(String custRefId) {
        this.custRefId = custRefId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public List<UserConsentDocument> getUserConsentDocument() {
        return userConsentDocument;
    }

    /**
     * Stores the caller's list reference without copying, and the getter returns that same list,
     * so adding to it after this call changes the request.
     */
    public void setUserConsentDocument(List<UserConsentDocument> userConsentDocument) {
        this.userConsentDocument = userConsentDocument;
    }

    public ConsentAdditionalInfo getConsentAdditionalInfo() {
        return consentAdditionalInfo;
    }

    public void setConsentAdditionalInfo(ConsentAdditionalInfo consentAdditionalInfo) {
        this.consentAdditionalInfo = consentAdditionalInfo;
    }


    //endregion
}
