/*
 * Stores and reads QeUserConsentDocument objects by string key through the DataService persistence
 * service. Consented documents sit under keys built from AppState.CLAIM_REF_ID, and the latest
 * documents per language sit under keys built from the language code. Every operation first
 * resolves the DataService from the held Context, so a failure there surfaces as a
 * RuntimeException from any method. Reads check exists before find and yield null for a missing
 * key.
 */
package com.belremex.qebase.consent;

import android.content.Context;

import com.belremex.qebase.appconfig.AppState;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.services.data.DataService;

public class QeConsentPersistence implements ConsentPersistable {
    /**
     * Passed to DataService.getInstance on every call and held for the object's lifetime.
     */
    private Context context;
    private SDKLogger log = SDKLoggerFactory.getLogger();
    private static final String TAG = "QeConsentPersistence";

    public QeConsentPersistence(Context context) {
        this.context = context;
    }

    @Override
    public String retrieveConsentedTouVersion(String account) {
        // Null when nothing is stored under the TOU consent key, otherwise the stored document's
        // version; the document is read once for the check and again for the value.
        if (null != retrieveTouConsentForUser(account))
            return retrieveTouConsentForUser(account).getVersion();
        return null;
    }

    @Override
    public String retrieveConsentedPpVersion(String account) {
        if (null != retrievePpConsentForUser(account))
            return retrievePpConsentForUser(account).getVersion();
        return null;
    }

    @Override
    public QeUserConsentDocument retrieveTouConsentForUser(String account) {
        // check to see if TOU document exists
        QeUserConsentDocument retrievedTouDocument = null;
        if (ds().getPersistenceService().exists(getTouConsentKey())) {
            retrievedTouDocument = ds().getPersistenceService().find(getTouConsentKey(), QeUserConsentDocument.class);
        }

        return retrievedTouDocument;
    }

    @Override
    public QeUserConsentDocument retrievePpConsentForUser(String account) {
        // check to see if PP document exists
        QeUserConsentDocument retrievedPpDocument = null;
        if (ds().getPersistenceService().exists(getPpConsentKey())) {
            retrievedPpDocument = ds().getPersistenceService().find(getPpConsentKey(), QeUserConsentDocument.class);
        }

        return retrievedPpDocument;
    }

    @Override
    public void saveConsentTouDocument(String account, QeUserConsentDocument doc) {
        // The key is built from AppState.CLAIM_REF_ID at call time, so reads find this entry only
        // while that value stays the same.
        ds().getPersistenceService().save(getTouConsentKey(), doc);
    }

    @Override
    public void saveConsentPpDocument(String account, QeUserConsentDocument doc) {
        ds().getPersistenceService().save(getPpConsentKey(), doc);
    }

    @Override
    public void saveLatestTouForLang(String language, QeUserConsentDocument doc) {
        // For language "en" this gives "TOU_LATEST_en", the same string retrieveLatestTouForLang
        // builds, so the two must change together; a null language becomes "TOU_LATEST_null".
        String key = "TOU_LATEST_" + language;
        ds().getPersistenceService().save(key, doc);
    }

    @Override
    public void saveLatestPpForLang(String language, QeUserConsentDocument doc) {
        String key = "PP_LATEST_" + language;
        ds().getPersistenceService().save(key, doc);
    }

    @Override
    public QeUserConsentDocument retrieveLatestTouForLang(String language) {
        String key = "TOU_LATEST_" + language;
        return retrieveDocIfExists(key);
    }

    @Override
    public QeUserConsentDocument retrieveLatestPpForLang(String language) {
        String key = "PP_LATEST_" + language;
        return retrieveDocIfExists(key);
    }

    /**
     * Shared by the per-language reads and returns null when the key is absent.
     */
    private QeUserConsentDocument retrieveDocIfExists(String key) {
        QeUserConsentDocument retrievedDocument = null;
        if (ds().getPersistenceService().exists(key)) {
            retrievedDocument = ds().getPersistenceService().find(key, QeUserConsentDocument.class);
        }
        return retrievedDocument;
    }

    private String getTouConsentKey() {
        return "TOU_KEY_" + AppState.CLAIM_REF_ID;
    }

    private String getPpConsentKey() {
        return "PP_KEY_" + AppState.CLAIM_REF_ID;
    }

    /**
     * Looks up the DataService on each call instead of caching it; any exception from getInstance
     * is logged and rethrown unchecked, so callers never get null back.
     */
    private DataService ds() {
        DataService ds = null;
        try {
            ds = DataService.getInstance(context);
        } catch (Exception e) {
            log.e(TAG, "ds: error getting data service", e);
            throw new RuntimeException("Couldn't get dataservice.", e);
        }
        return ds;
    }
}
