/*
 * Holds one consent document record: library and category ids, company and category type, document
 * name, version and language, channel and content type, user and application ids, the two Long
 * values recDt and modifiedDt, and the document data itself as a String. It has only plain getters
 * and setters and no logic, so nothing here validates or links the fields, and any field that is
 * never set stays null.
 */
package com.belremex.sdk.android.domain.consent;

import java.io.Serializable;

public class ConsentDocumentResponse implements Serializable {
    /**
     * The numeric ids are boxed Integer, so they can be null, and unboxing a null one into an int
     * throws NullPointerException.
     */
    private Integer inscoConsentLibraryId;
    private String companyCode;
    private String consentCategoryType;
    private String consentDocumentName;
    private String consentDocumentVersion;
    private String consentDocumentLanguage;
    private String channelType;
    /**
     * contentType and consentDocumentData are independent strings, and this class never reads one
     * to interpret the other.
     */
    private String contentType;
    private Integer consentCategoryId;
    private String userId;
    private String applId;
    /**
     * recDt and modifiedDt are boxed Long values stored exactly as set, with no unit or conversion
     * applied here, and null stays null.
     */
    private Long recDt;
    private Long modifiedDt;
    /**
     * The whole document body is kept in memory as one String, and Java serialization of this
     * object writes it in full.
     */
    private String consentDocumentData;

    public Integer getInscoConsentLibraryId() {
        return inscoConsentLibraryId;
    }

    public void setInscoConsentLibraryId(Integer inscoConsentLibraryId) {
        this.inscoConsentLibraryId = inscoConsentLibraryId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getConsentDocumentName() {
        return consentDocumentName;
    }

    public void setConsentDocumentName(String consentDocumentName) {
        this.consentDocumentName = consentDocumentName;
    }

    public String getConsentDocumentVersion() {
        return consentDocumentVersion;
    }

    public void setConsentDocumentVersion(String consentDocumentVersion) {
        this.consentDocumentVersion = consentDocumentVersion;
    }

    public String getConsentDocumentLanguage() {
        return consentDocumentLanguage;
    }

    public void setConsentDocumentLanguage(String consentDocumentLanguage) {
        this.consentDocumentLanguage = consentDocumentLanguage;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Integer getConsentCategoryId() {
        return consentCategoryId;
    }

    public void setConsentCategoryId(Integer consentCategoryId) {
        this.consentCategoryId = consentCategoryId;
    }

    public String getConsentCategoryType() {
        return consentCategoryType;
    }

    public void setConsentCategoryType(String consentCategoryType) {
        this.consentCategoryType = consentCategoryType;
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

    public Long getRecDt() {
        return recDt;
    }

    public void setRecDt(Long recDt) {
        this.recDt = recDt;
    }

    public Long getModifiedDt() {
        return modifiedDt;
    }

    public void setModifiedDt(Long modifiedDt) {
        this.modifiedDt = modifiedDt;
    }

    public String getConsentDocumentData() {
        return consentDocumentData;
    }

    public void setConsentDocumentData(String consentDocumentData) {
        this.consentDocumentData = consentDocumentData;
    }
}
