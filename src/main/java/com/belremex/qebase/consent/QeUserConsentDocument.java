/*
 * Holds one consent document for local storage: its version, its language, its raw content bytes,
 * and a UserConsentDocument carrying the server-side metadata. It is built either empty, to be
 * filled through setters, or from a ConsentDocumentResponse, whose fields it copies.
 * QeConsentPersistence saves and finds it by key.
 */
package com.belremex.qebase.consent;

import com.belremex.sdk.android.domain.consent.ConsentDocumentResponse;
import com.belremex.sdk.android.domain.consent.UserConsentDocument;

import java.io.Serializable;
import java.util.Arrays;

public class QeUserConsentDocument implements Serializable {
    public QeUserConsentDocument() {

    }

    public QeUserConsentDocument(ConsentDocumentResponse doc ) {
        this.version = doc.getConsentDocumentVersion();
        this.language = doc.getConsentDocumentLanguage();
        // The string data is turned into bytes with the platform default charset; absent data
        // stays null rather than becoming an empty array.
        this.documentData = doc.getConsentDocumentData() != null ? doc.getConsentDocumentData().getBytes() : null;

        // Gets category type, version, language and content type from the response, but not the
        // document data, which lives only in documentData.
        this.serverUserConsentDocument = new UserConsentDocument();
        this.serverUserConsentDocument.setConsentCategoryType(doc.getConsentCategoryType());
        this.serverUserConsentDocument.setConsentDocumentVersion(doc.getConsentDocumentVersion());
        this.serverUserConsentDocument.setConsentDocumentLanguage(doc.getConsentDocumentLanguage());
        this.serverUserConsentDocument.setContentType(doc.getContentType());
    }

    private String version;
    private String language;
    private byte [] documentData;
    private UserConsentDocument serverUserConsentDocument;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public byte[] getDocumentData() {
        return documentData;
    }

    public void setDocumentData(byte[] documentData) {
        this.documentData = documentData;
    }

    public UserConsentDocument getServerUserConsentDocument() {
        return serverUserConsentDocument;
    }

    public void setServerUserConsentDocument(UserConsentDocument serverUserConsentDocument) {
        this.serverUserConsentDocument = serverUserConsentDocument;
    }

    @Override
    public String toString() {
        // Arrays.toString lists every byte of documentData, or prints null when it is unset.
        return "QeUserConsentDocument{" +
                "version='" + version + '\'' +
                ", language='" + language + '\'' +
                ", documentData=" + Arrays.toString(documentData) +
                ", serverUserConsentDocument=" + serverUserConsentDocument +
                '}';
    }
}
