package com.belremex.qebase.consent;

import android.content.Context;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.belremex.sdk.android.domain.consent.ConsentDocumentResponse;
import com.belremex.sdk.android.domain.consent.UserConsentDocument;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.rest.context.ENVFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A controller class for handling operations related to consent information and acceptance.
 */
public class ConsentController implements ConsentOperations {

    private static final String TAG = "ConsentController";

    private SDKLogger log = SDKLoggerFactory.getLogger();

    private Context context;
    private ConsentService consentService;

    private ConsentPersistable consentPersistable;

    /**
     * Instantiates a new instance of the ConsentController.
     *
     * @param context application context for the controller
     */
    public ConsentController(Context context) {
        this.context = context;
        this.consentPersistable = new QeConsentPersistence(context);
        this.consentService = new QeConsentClientService(ENVFactory.getInstance(context).SHARED_ENV);
    }

    /**
     * A callback to notify the caller of a consented, needsConsent, or a failure condition
     */
    public interface ConsentValidationCallback {
        /**
         * Called if the user has consented to the latest TOU/PP docs
         */
        void onConsented();

        /**
         * Called if the user needs to consent
         */
        void onNeedsConsent();

        /**
         * Called if there was a failure trying to determine the correct state.
         *
         * @param t             Throwable that was received
         * @param errorMessage Human-readable error message.
         */
        void onFailure(Throwable t, String errorMessage);

    }

    @Override
    public void validateConsentForClaim(final String claim, final String language, final ConsentValidationCallback callback) {
        log.d(TAG, "validateConsentForClaim() called with: claim = [" + claim + "], language = [" + language + "], callback = [" + callback + "]");
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null");
        }
        // A null stored version never matches, so a claim with no recorded consent needs consent
        // unless the document is overridden.
        final String consentedTouVersion = consentPersistable.retrieveConsentedTouVersion(claim);
        final String consentedPpVersion = consentPersistable.retrieveConsentedPpVersion(claim);

        log.d(TAG, "validateConsentForClaim: consentedTouVersion: " + consentedTouVersion);
        log.d(TAG, "validateConsentForClaim: consentedPpVersion: " + consentedPpVersion);

        // TOU is fetched first and PP only inside its success path, so a TOU failure reports once
        // and never asks for PP.
        QeConsentDocumentVersionCallback touVersionCallback = new QeConsentDocumentVersionCallback() {
            @Override
            public void onSuccess(final ConsentDocumentResponse touResult) {
                final String touVersion = touResult.getConsentDocumentVersion();
                // Caches the TOU metadata for this language before PP is known; submitUserConsent
                // later reads this cache, so it must run even when consent is already given.
                consentPersistable.saveLatestTouForLang(language, new QeUserConsentDocument(touResult));

                QeConsentDocumentVersionCallback getPpCallback = new QeConsentDocumentVersionCallback() {
                    @Override
                    public void onSuccess(ConsentDocumentResponse result) {
                        String ppVersion = result.getConsentDocumentVersion();
                        // && binds tighter than ||, so an overridden TOU counts as matched
                        // whatever the versions are; version compare ignores case, e.g. "v2"
                        // matches "V2".
                        boolean touMatch = touVersion != null && touVersion.equalsIgnoreCase(consentedTouVersion) || touOverriden();
                        boolean ppMatch = ppVersion != null && ppVersion.equalsIgnoreCase(consentedPpVersion) || ppOverriden();

                        // Saved before the decision so both cached entries exist for
                        // submitUserConsent whichever callback fires.
                        consentPersistable.saveLatestPpForLang(language, new QeUserConsentDocument(result));
                        if (touMatch && ppMatch) {
                            // they have already consented to the latest of those both documents
                            callback.onConsented();
                        } else {
                            callback.onNeedsConsent();
                        }
                    }

                    @Override
                    public void onFailure(RESTErrorResponse result, int statusCode, Throwable t) {
                        log.e(TAG, "onFailure: ", t);
                        callback.onFailure(t, context.getString(R.string.unable_to_complete_request_message));
                    }
                };

                // With a PP URL override no request is made; an empty response stands in and its
                // null version is ignored because ppMatch is forced true.
                if (ppOverriden()) {
                    getPpCallback.onSuccess(new ConsentDocumentResponse());
                } else {
                    consentService.getLatestPpDocumentVersion(language, getPpCallback);
                }
            }

            @Override
            public void onFailure(RESTErrorResponse result, int statusCode, Throwable t) {
                log.e(TAG, "onFailure: ", t);
                callback.onFailure(t, context.getString(R.string.unable_to_complete_request_message));
            }
        };

        // Same as the PP override: skips the TOU request and passes an empty response, so the
        // callback runs synchronously on this thread.
        if (touOverriden()) {
            touVersionCallback.onSuccess(new ConsentDocumentResponse());

        } else {
            consentService.getLatestTouDocumentVersion(language, touVersionCallback);
        }
    }

    /**
     * Any default locale language other than "es" maps to English, e.g. "fr" gives ENG.
     */
    private String getLanguageFromLocale() {
        return !"es".equalsIgnoreCase(Locale.getDefault().getLanguage()) ? ConsentConstants.DOCUMENT_LANGUAGE_ENGLISH : ConsentConstants.DOCUMENT_LANGUAGE_SPANISH;
    }

    @Override
    public void validateEngConsentForClaim(String claim, final ConsentValidationCallback callback) {
        log.d(TAG, "validateEngConsentForClaim() called with: claim = [" + claim + "], callback = [" + callback + "]");
        validateConsentForClaim(claim, ConsentConstants.DOCUMENT_LANGUAGE_ENGLISH, callback);
    }

    @Override
    public void validateEspConsentForClaim(String claim, final ConsentValidationCallback callback) {
        log.d(TAG, "validateEspConsentForClaim() called with: claim = [" + claim + "], callback = [" + callback + "]");
        validateConsentForClaim(claim, ConsentConstants.DOCUMENT_LANGUAGE_SPANISH, callback);
    }

    /**
     * Reaches out to CCC API to get the TOU document.  This method will prefer to get the document from the database.
     *
     * @param lang       language to retrieve the document in
     * @param onCompletion the handler to run once the document is retrieved
     */
    public void getLatestTouDocForLang(final String lang, final OnHandlerCompletion<byte[], RESTErrorResponse> onCompletion) {
        // A cached entry without document bytes (e.g. saved from a version-only lookup) is treated
        // as missing and triggers a download.
        QeUserConsentDocument docForLang = consentPersistable.retrieveLatestTouForLang(lang);
        if (docForLang != null && docForLang.getDocumentData() != null) {
            onCompletion.onSuccess(docForLang.getDocumentData());
        } else {
            consentService.getLatestTouDocument(lang, new QeConsentDocumentDownloadCallback() {
                @Override
                public void onSuccess(byte[] result, String consentDocumentVersion) {
                    QeUserConsentDocument consentDocument = new QeUserConsentDocument();
                    consentDocument.setVersion(consentDocumentVersion);
                    consentDocument.setLanguage(lang);
                    consentDocument.setDocumentData(result);

                    // This object is built but not stored or returned; only consentDocument is
                    // cached.
                    UserConsentDocument userConsentDocument = new UserConsentDocument();
                    userConsentDocument.setContentType("PDF");
                    userConsentDocument.setConsentDocumentLanguage(lang);
                    userConsentDocument.setConsentDocumentVersion(consentDocumentVersion);
                    userConsentDocument.setConsentCategoryType("TOU");
                    consentPersistable.saveLatestTouForLang(lang, consentDocument);
                    onCompletion.onSuccess(result);
                }

                @Override
                public void onFailure(RESTErrorResponse result, int statusCode, Throwable t) {
                    log.e(TAG, "onFailure: " + result, t);
                    onCompletion.onFailure(result);
                }
            });
        }
    }

    /**
     * Reaches out to CCC API to get the PP document.  This method will prefer to get the document from the database.
     *
     * @param lang       language to retrieve the document in
     * @param onCompletion the handler to run once the document is retrieved
     */
    public void getLatestPpDocForLang(final String lang, final OnHandlerCompletion<byte[], RESTErrorResponse> onCompletion) {
        // As for TOU, entries with no bytes fall through to a download.
        QeUserConsentDocument docForLang = consentPersistable.retrieveLatestPpForLang(lang);
        if (docForLang != null && docForLang.getDocumentData() != null) {
            onCompletion.onSuccess(docForLang.getDocumentData());
        } else {
            consentService.getLatestPpDocument(lang, new QeConsentDocumentDownloadCallback() {
                @Override
                public void onSuccess(byte[] result, String consentDocumentVersion) {
                    QeUserConsentDocument consentDocument = new QeUserConsentDocument();
                    consentDocument.setVersion(consentDocumentVersion);
                    consentDocument.setLanguage(lang);
                    consentDocument.setDocumentData(result);

                    UserConsentDocument userConsentDocument = new UserConsentDocument();
                    userConsentDocument.setContentType("PDF");
                    userConsentDocument.setConsentDocumentLanguage(lang);
                    userConsentDocument.setConsentDocumentVersion(consentDocumentVersion);
                    userConsentDocument.setConsentCategoryType("PP");
                    consentPersistable.saveLatestPpForLang(lang, consentDocument);
                    onCompletion.onSuccess(result);
                }

                @Override
                public void onFailure(RESTErrorResponse result, int statusCode, Throwable t) {
                    log.e(TAG, "onFailure: " + result, t);
                    onCompletion.onFailure(result);
                }
            });
        }
    }

    /**
     * Reaches out to CCC API to submit the users acceptance of the Latest TOU and PP documents.
     *
     * @param custRefId      Customer Reference Id to link the user to a specific claim
     * @param lastName       Last name of user
     * @param onHandlerCompletion the handler to run once the acceptance is complete
     */
    public void submitUserConsentForLatestDocuments(final String custRefId, final String lastName, final String companyCode,
                                                    final OnHandlerCompletion<Void, RESTErrorResponse> onHandlerCompletion) {

        // Runs validation first so the latest TOU and PP for the locale language are cached before
        // submitting; both outcomes then submit.
        validateConsentForClaim(custRefId, getLanguageFromLocale(), new ConsentValidationCallback() {
            @Override
            public void onConsented() {
                onNeedsConsent();
            }

            @Override
            public void onNeedsConsent() {
                submitUserConsent(custRefId, lastName, companyCode, onHandlerCompletion);
            }

            @Override
            public void onFailure(Throwable t, String errorMessage) {
                log.e(TAG, "onFailure: " + errorMessage, t);
                // The underlying throwable is only logged; the handler receives a null error
                // response.
                onHandlerCompletion.onFailure(null);
            }
        });
    }

    /**
     * Reaches out to CCC API to submit the users acceptance of the TOU and PP documents.
     *
     * @param custRefId      Customer Reference Id to link the user to a specific claim
     * @param lastName       Last name of user
     * @param onHandlerCompletion the handler to run once the acceptance is complete
     */
    public void submitUserConsent(final String custRefId, final String lastName, String companyCode,
                                  final OnHandlerCompletion<Void, RESTErrorResponse> onHandlerCompletion) {
        // Language comes from the device locale, so submission uses whichever cached documents
        // that locale selects, not the language given to a prior validation.
        String language = getLanguageFromLocale();
        // These reads assume validation already cached the documents; a missing entry is null and
        // dereferencing it below would throw.
        final QeUserConsentDocument userConsentDocumentPp = consentPersistable.retrieveLatestPpForLang(language);
        final QeUserConsentDocument userConsentDocumentTou = consentPersistable.retrieveLatestTouForLang(language);

        final List<UserConsentDocument> userConsentDocumentsCollection = new ArrayList<>();
        if (!ppOverriden()) {
            userConsentDocumentsCollection.add(userConsentDocumentPp.getServerUserConsentDocument());
        }
        if (!touOverriden()) {
            userConsentDocumentsCollection.add(userConsentDocumentTou.getServerUserConsentDocument());
        }
        QeSaveConsentCallback qeSaveConsentCallback = new QeSaveConsentCallback() {
            @Override
            public void onSuccess() {
                log.d(TAG, " onSuccess() called");
                // Stored under AppState.CLAIM_REF_ID, not custRefId, so later lookups must use
                // that same key.
                consentPersistable.saveConsentTouDocument(AppState.CLAIM_REF_ID, userConsentDocumentTou);
                consentPersistable.saveConsentPpDocument(AppState.CLAIM_REF_ID, userConsentDocumentPp);
                onHandlerCompletion.onSuccess(null);
            }

            @Override
            public void onFailure(RESTErrorResponse result, int statusCode, Throwable t) {
                log.e(TAG, "onFailure() called with: result = [" + result + "], statusCode = [" + statusCode + "], t = [" + t + "]");
                onHandlerCompletion.onFailure(result);
            }
        };
        // With both documents overridden the list would be empty, which saveConsent rejects, so
        // success is reported without a request.
        if(touOverriden() && ppOverriden()){
            qeSaveConsentCallback.onSuccess();
        } else {
            consentService.saveConsent(custRefId, lastName, companyCode, userConsentDocumentsCollection, qeSaveConsentCallback);
        }
    }

    /**
     * Any non-null override value, even empty, counts as overridden.
     */
    private boolean touOverriden() {
        return ConfigLookup.getTouUrlOverride(context) != null;
    }

    private boolean ppOverriden() {
        return ConfigLookup.getPpUrlOverride(context) != null;
    }
}
