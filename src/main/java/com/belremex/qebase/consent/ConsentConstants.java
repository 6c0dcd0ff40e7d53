package com.belremex.qebase.consent;

/**
 * Holds constants for Consent
 */
public class ConsentConstants {
    /**
     * The Document language for English
     */
    public static final String DOCUMENT_LANGUAGE_ENGLISH = "ENG";

    /**
     * The Document language for Spanish
     */
    public static final String DOCUMENT_LANGUAGE_SPANISH = "ESP";
}
