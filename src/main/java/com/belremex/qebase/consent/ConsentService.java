/*
 * Consent server calls the controller makes: latest-version lookups and document downloads for TOU
 * and PP per language, plus saving a claim's consent, each answering through its callback.
 */
package com.belremex.qebase.consent;

import com.belremex.sdk.android.domain.consent.UserConsentDocument;

import java.util.List;

public interface ConsentService {
    void getLatestTouDocumentVersion(String language, QeConsentDocumentVersionCallback callback);
    void getLatestTouDocument(String language, QeConsentDocumentDownloadCallback callback);
    void getLatestPpDocumentVersion(String language, QeConsentDocumentVersionCallback callback);
    void getLatestPpDocument(String language, QeConsentDocumentDownloadCallback callback);
    /**
     * QeConsentClientService throws, rather than calling back, on an empty document list.
     */
    void saveConsent(String custRefId, String lastName, String companyCode, List<UserConsentDocument> documents,
                     final QeSaveConsentCallback callback);
}
