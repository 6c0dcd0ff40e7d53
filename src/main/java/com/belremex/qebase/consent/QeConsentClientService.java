package com.belremex.qebase.consent;

import android.os.Build;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.sdk.android.consent.ConsentClientService;
import com.belremex.sdk.android.domain.consent.ConsentAdditionalInfo;
import com.belremex.sdk.android.domain.consent.ConsentDocumentRequest;
import com.belremex.sdk.android.domain.consent.ConsentDocumentResponse;
import com.belremex.sdk.android.domain.consent.SaveConsentRequest;
import com.belremex.sdk.android.domain.consent.UserConsentDocument;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * CCC Consent Client Services: Provides consent functionality used for
 * obtaining consents information and storing a user's consent.
 *
 */
public class QeConsentClientService extends ConsentClientService implements ConsentService {

    private static final String TAG = "QeConsentClientService";

    /**
     * Initiates a new instance of Consent Client Service.
     *
     * @param env The current environment for the SDK
     */
    public QeConsentClientService(ENV env) {
        super(env);
    }

    /**
     * Retrieves the document version for the latest TOU based on the document language specified
     *
     * @param language The language the document needs to be in
     * @param callback The callback object that will be notified of success or failure
     */
    @Override
    public void getLatestTouDocumentVersion(String language, final QeConsentDocumentVersionCallback callback) {
        // Throws at once rather than failing through the callback, since there is no callback to
        // call.
        verifyNonNullArgument(callback, "callback");
        ConsentDocumentRequest request = createBaseRequest();
        request.setConsentCategoryType("TOU");
        // "N" asks only for version metadata; the document body is requested with "Y".
        request.setRetrieveDocument("N");
        request.setConsentDocumentLanguage(language);

        getLatestDocumentVersion(request, callback);
    }

    /**
     * Retrieves the latest TOU document based on the document language specified
     *
     * @param language The language the document needs to be in
     * @param callback The callback object that will be notified of success or failure
     */
    @Override
    public void getLatestTouDocument(String language, final QeConsentDocumentDownloadCallback callback) {
        verifyNonNullArgument(callback, "callback");

        ConsentDocumentRequest request = createBaseRequest();
        request.setConsentCategoryType("TOU");
        request.setRetrieveDocument("Y");
        request.setConsentDocumentLanguage(language);

        getLatestDocument(request, callback);
    }

    /**
     * Retrieves the document version for the latest PP based on the document language specified
     *
     * @param language The language the document needs to be in
     * @param callback The callback object that will be notified of success or failure
     */
    @Override
    public void getLatestPpDocumentVersion(String language, final QeConsentDocumentVersionCallback callback) {
        verifyNonNullArgument(callback, "callback");
        ConsentDocumentRequest request = createBaseRequest();
        request.setConsentCategoryType("PP");
        request.setRetrieveDocument("N");
        request.setConsentDocumentLanguage(language);

        getLatestDocumentVersion(request, callback);
    }

    /**
     * Retrieves the latest PP document based on the document language specified
     *
     * @param language The language the document needs to be in
     * @param callback The callback object that will be notified of success or failure
     */
    @Override
    public void getLatestPpDocument(String language, QeConsentDocumentDownloadCallback callback) {
        verifyNonNullArgument(callback, "callback");

        ConsentDocumentRequest request = createBaseRequest();
        request.setConsentCategoryType("PP");
        request.setRetrieveDocument("Y");
        request.setConsentDocumentLanguage(language);

        getLatestDocument(request, callback);
    }

    private void getLatestDocumentVersion(ConsentDocumentRequest request, final QeConsentDocumentVersionCallback callback) {
        try {
            requestLatestLibrary(request, new BaseCCCAPIRequestCallback<ConsentDocumentResponse>() {
                @Override
                public TypeReference<ConsentDocumentResponse> getSuccessTypeReference() {
                    return new TypeReference<ConsentDocumentResponse>() {
                    };
                }

                @Override
                public void onSuccess(ConsentDocumentResponse result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(RESTErrorResponse result, int statusCode, Throwable t) {
                    log.d(TAG, "onFailure() called with: result = [" + result + "], statusCode = [" + statusCode + "], t = [" + t + "]");
                    callback.onFailure(result, statusCode, t);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while issuing the request are reported through the same callback
            // with status -1 and no error response, so callers see one failure path.
            log.e(TAG, "getLatestTouDocumentVersion: ", e);
            callback.onFailure(null, -1, new ConsentException(e));
        }
    }

    private void getLatestDocument(ConsentDocumentRequest request, final QeConsentDocumentDownloadCallback callback) {
        try {
            requestLatestLibrary(request, new BaseCCCAPIRequestCallback<ConsentDocumentResponse>() {
                @Override
                public TypeReference<ConsentDocumentResponse> getSuccessTypeReference() {
                    return new TypeReference<ConsentDocumentResponse>() {
                    };
                }

                @Override
                public void onSuccess(ConsentDocumentResponse result) {
                    log.d(TAG, "onSuccess() called with: result = [" + result + "]");
                    // The document data string is converted with the platform default charset; a
                    // response without data would throw here.
                    callback.onSuccess(result.getConsentDocumentData().getBytes(), result.getConsentDocumentVersion());
                }

                @Override
                public void onFailure(RESTErrorResponse result, int statusCode, Throwable t) {
                    log.d(TAG, "onFailure() called with: result = [" + result + "], statusCode = [" + statusCode + "], t = [" + t + "]");
                    callback.onFailure(result, statusCode, t);
                }
            });
        } catch (Exception e) {
            log.e(TAG, "getLatestTouDocument: ", e);
            callback.onFailure(null, -1, new ConsentException(e));
        }
    }

    /**
     * Persists a user's consent specifying the documents they have acknowledged.
     *
     * @param custRefId      Customer Reference Id to link the user to a specific claim
     * @param lastName       Last name of user
     * @param documents      One or more documents that the user has acknowledged
     * @param callback The callback object that will be notified of success or failure
     */
    @Override
    public void saveConsent(String custRefId, String lastName, String companyCode, List<UserConsentDocument> documents,
                            final QeSaveConsentCallback callback) {
        // Empty strings count as missing as well as null.
        if (missingParameter(custRefId, lastName)) {
            throw new IllegalArgumentException("cannot have any null or empty parameters");
        }

        // Runs before any request is built, so an empty list throws to the caller instead of
        // reaching the callback.
        if (documents == null || documents.size() < 1) {
            throw new IllegalArgumentException("At least one document is required in order to save.");
        }

        SaveConsentRequest request = createBaseSaveRequest();
        request.setRefType("CLAIM");
        request.setChannelType("MNA");
        request.setApplicationId("EXPCL");
        request.setCustRefId(custRefId);
        request.setConsentUserLastName(lastName);
        request.setUserConsentDocument(documents);
        // A null companyCode leaves whatever createBaseSaveRequest set.
        if (companyCode != null) {
            request.setCompanyCode(companyCode);
        }

        ConsentAdditionalInfo consentAdditionalInfo = new ConsentAdditionalInfo();
        consentAdditionalInfo.setClientVersion(context.getString(R.string.sdk_version));
        consentAdditionalInfo.setDevicecMake(Build.PRODUCT);
        consentAdditionalInfo.setDeviceManufacturer(Build.MANUFACTURER);
        consentAdditionalInfo.setDeviceModel(Build.MODEL);
        consentAdditionalInfo.setPlatformName(context.getString(R.string.sdk_platform));
        consentAdditionalInfo.setPlatformVersion("" + Build.VERSION.SDK_INT);
        request.setConsentAdditionalInfo(consentAdditionalInfo);
        try {
            super.saveConsent(request, new BaseCCCAPIRequestCallback<Void>() {
                @Override
                public TypeReference<Void> getSuccessTypeReference() {
                    return new TypeReference<Void>() {
                    };
                }

                @Override
                public void onSuccess(Void result) {
                    log.d(TAG, "onSuccess() called with: result = [" + result + "]");
                    // A null callback is allowed here, unlike the document lookups; the outcome is
                    // then only logged.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(RESTErrorResponse result, int statusCode, Throwable t) {
                    log.d(TAG, "onFailure() called with: result = [" + result + "], statusCode = [" + statusCode + "], t = [" + t + "]");
                    if (callback != null) {
                        callback.onFailure(result, statusCode, t);
                    }
                }
            });
        } catch (Exception e) {
            log.e(TAG, "saveConsent: ", e);
            if (callback != null) {
                callback.onFailure(null, -1, e);
            }
        }
    }


    private void verifyNonNullArgument(Object arg, String name) {
        if (arg == null) {
            throw new IllegalArgumentException(String.format("%s cannot be null", name));
        }
    }

    private ConsentDocumentRequest createBaseRequest() {
        ConsentDocumentRequest request = new ConsentDocumentRequest();
        request.setApplicationId("EXPCL");
        request.setChannelType("MNA");
        // Branding takes precedence over a subsidiary code, which takes precedence over the
        // environment's insurance company code.
        if(ConfigLookup.isCccBrandForConsent(context)){
            request.setCccBrandedApp("Y");
            request.setCompanyCode("CCCG");
        } else if(ConfigLookup.getSubsidiaryCompanyCode(context) != null){
            request.setCompanyCode(ConfigLookup.getSubsidiaryCompanyCode(context));
        } else {
            request.setCompanyCode(env.getINSURANCE_COMPANY_CODE());
        }
        return request;
    }

    private SaveConsentRequest createBaseSaveRequest() {
        SaveConsentRequest request = new SaveConsentRequest();
        request.setApplicationId("EXPCL");
        request.setChannelType("MNA");
        // Unlike document requests, branded saves set no company code here; saveConsent may add
        // the caller's companyCode.
        if(ConfigLookup.isCccBrandForConsent(context)){
            request.setCccBrandedApp("Y");
        } else if(ConfigLookup.getSubsidiaryCompanyCode(context) != null){
            request.setCompanyCode(ConfigLookup.getSubsidiaryCompanyCode(context));
        } else {
            request.setCompanyCode(env.getINSURANCE_COMPANY_CODE());
        }
        request.setRefType("CLAIM");
        return request;
    }

    /**
     * Checks every argument without stopping early; true if any is null or empty.
     */
    private boolean missingParameter(String... args) {
        boolean isMissing = false;
        for (String arg : args) {
            if (arg == null || "".equals(arg)) {
                isMissing = true;
            }
        }
        return isMissing;
    }
}
