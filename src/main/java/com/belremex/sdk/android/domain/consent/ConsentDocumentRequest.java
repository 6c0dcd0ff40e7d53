/*
 * Carries the parameters for requesting a consent document: branded app, company code, category
 * type, application id, channel, document language and a retrieveDocument value. Callers fill it
 * through setters, and any field left unset stays null. toString gives a one-line text form of
 * every field.
 */
package com.belremex.sdk.android.domain.consent;

import java.io.Serializable;

/**
 * The type Consent document request.
 */
public class ConsentDocumentRequest implements Serializable {
    /**
     * Every value, including retrieveDocument, is a String, so no format or allowed set of values
     * is checked here and whatever the caller sets is kept as is.
     */
    private String cccBrandedApp;
    private String companyCode;
    private String consentCategoryType;
    private String applicationId;
    private String channelType;
    private String consentDocumentLanguage;
    private String retrieveDocument;

    public String getCccBrandedApp() {
        return cccBrandedApp;
    }

    public void setCccBrandedApp(String cccBrandedApp) {
        this.cccBrandedApp = cccBrandedApp;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getConsentCategoryType() {
        return consentCategoryType;
    }

    public void setConsentCategoryType(String consentCategoryType) {
        this.consentCategoryType = consentCategoryType;
    }

    public String getApplicationId() {
        return applicationId;
    }


    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getConsentDocumentLanguage() {
        return consentDocumentLanguage;
    }

    public void setConsentDocumentLanguage(String consentDocumentLanguage) {
        this.consentDocumentLanguage = consentDocumentLanguage;
    }

    public String getRetrieveDocument() {
        return retrieveDocument;
    }

    public void setRetrieveDocument(String retrieveDocument) {
        this.retrieveDocument = retrieveDocument;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration, with cccBrandedApp last,
        // and a null field appears as the text null inside quotes, for example companyCode='null'.
        return "ConsentDocumentRequest{" +
                "companyCode='" + companyCode + '\'' +
                ", consentCategoryType='" + consentCategoryType + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", channelType='" + channelType + '\'' +
                ", consentDocumentLanguage='" + consentDocumentLanguage + '\'' +
                ", retrieveDocument='" + retrieveDocument + '\'' +
                ", cccBrandedApp='" + cccBrandedApp + '\'' +
                '}';
    }
}
