package com.belremex.qebase.consent;

/**
 * Local store for the latest downloaded documents per language and the versions a user consented
 * to per claim.
 */
public interface ConsentPersistable {
    /**
     * Gets a users current TOU consented version, if one exists by a claim reference id.
     *
     * @param claim Reference ID for claim
     * @return TOU Document Version User Consented to
     */
    String retrieveConsentedTouVersion(String claim);

    /**
     * Gets a users current PP consented version, if one exists by a claim reference id.
     *
     * @param claim Reference ID for claim
     * @return PP Document Version User Consented to
     */
    String retrieveConsentedPpVersion(String claim);

    /**
     * Gets locally stored TOU document for language
     *
     * @param language Language for document
     * @return User Consent Document
     */
    QeUserConsentDocument retrieveLatestTouForLang(String language);

    /**
     * Stores TOU document downloaded from server
     *
     * @param language Language for document
     * @param userConsentDocument Consent Document
     */
    void saveLatestTouForLang(String language, QeUserConsentDocument userConsentDocument);

    /**
     * Gets locally stored PP document for language
     *
     * @param language Language for document
     * @return User Consent Document
     */
    QeUserConsentDocument retrieveLatestPpForLang(String language);

    /**
     * Stores PP document downloaded from server
     *
     * @param language Language for document
     * @param userConsentDocument Consent Document
     */
    void saveLatestPpForLang(String language, QeUserConsentDocument userConsentDocument);

    /**
     * Gets TOU document for user
     *
     * @param claim ID for claim
     * @return TOU Document
     */
    QeUserConsentDocument retrieveTouConsentForUser(String claim);

    /**
     * Stores TOU document for user
     *
     * @param claim Reference ID for claim
     * @param userConsentDocument Consent Document
     */
    void saveConsentTouDocument(String claim, QeUserConsentDocument userConsentDocument);

    /**
     * Gets PP document for user
     *
     * @param claim ID for claim
     * @return PP Document
     */
    QeUserConsentDocument retrievePpConsentForUser(String claim);

    /**
     * Stores PP document for user
     *
     * @param claim Reference ID for claim
     * @param userConsentDocument Consent Document
     */
    void saveConsentPpDocument(String claim, QeUserConsentDocument userConsentDocument);
}
