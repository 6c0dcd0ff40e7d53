/*
 * Describes one consent document inside a consent save request: its category type, version,
 * language, content type and a list of ConsentText entries. Fields start null and are set through
 * setters, and toString renders all of them on one line.
 */
package com.belremex.sdk.android.domain.consent;

import java.io.Serializable;
import java.util.List;

public class UserConsentDocument implements Serializable {
    private String consentCategoryType;
    private String consentDocumentVersion;
    private String consentDocumentLanguage;
    private String contentType;
    /**
     * The list reference is stored and returned as given, not copied, so edits through
     * getConsentText or through the caller's original list are visible here.
     */
    private List<ConsentText> consentText;


    public String getConsentCategoryType() {
        return consentCategoryType;
    }

    public void setConsentCategoryType(String consentCategoryType) {
        this.consentCategoryType = consentCategoryType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    public List<ConsentText> getConsentText() {
        return consentText;
    }

    public void setConsentText(List<ConsentText> consentText) {
        this.consentText = consentText;
    }

    @Override
    public String toString() {
        // consentText is appended through List.toString, which prints each element with its own
        // toString, and a null list prints as consentText=null without quotes.
        return "UserConsentDocument{" +
                "consentCategoryType='" + consentCategoryType+ '\'' +
                ", consentDocumentVersion='" + consentDocumentVersion + '\'' +
                ", consentDocumentLanguage='" + consentDocumentLanguage + '\'' +
                ", contentType='" + contentType + '\'' +
                ", consentText=" + consentText +
                '}';
    }
}
