/*
 * Implements the salvor assignment handler as a thin adapter over one SalvorAssignmentClient built
 * from the environment. Each method may pack its arguments into a request object, then calls the
 * client with a BaseCCCAPIRequestCallback. That callback's TypeReference tells the parser which
 * body to expect, and it forwards the parsed result or the error response to the caller's
 * completion. Two methods reshape results. getSalvageAssignments unwraps the assignment list from
 * its response envelope. getSalvorCompanyConfigs reduces the per-company config responses to a map
 * from company code to the QCKVAL_MOB_CONFIG value. Subclasses such as the DRP handler override
 * some methods and inherit the rest.
 */
package com.belremex.sdk.android.servicesquickvaluation;

import com.belremex.sdk.android.common.callback.CancellableOnHandlerCompletion;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SalvorAssignmentsHandler;
import com.belremex.sdk.android.domain.appconfig.ConfigValue;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.salvor.InspectionLocationAssignmentList;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.domain.salvor.SalvorLocationInspectionRequest;
import com.belremex.sdk.android.domain.salvor.SubmitOptionResponse;
import com.belremex.sdk.android.domain.salvor.VideoUploadParams;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.SalvorAssignmentsRequest;
import com.belremex.sdk.android.services.rest.request.SalvorGetOptionRequest;
import com.belremex.sdk.android.services.rest.response.AppConfigResponse;
import com.belremex.sdk.android.services.rest.response.SalvageAssignmentResponse;
import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of the SalvorAssignmentsHandler.
 *
 */
public class DefaultSalvorAssignmentsHandler implements SalvorAssignmentsHandler {

    /**
     * Used by every method here, and by subclasses for the methods they do not override; it is
     * private, so subclasses bring their own clients for the calls they replace.
     */
    private SalvorAssignmentClient salvorAssignmentClient;

    public DefaultSalvorAssignmentsHandler(ENV env) {
        salvorAssignmentClient = new SalvorAssignmentClient(env);
    }

    /**
     * Gets the salvage assignments.
     *
     * @param onHandlerCompletion the on handler completion
     * @throws Exception the exception
     */
    @Override
    public void getSalvageAssignments(Long yardNumber, final OnHandlerCompletion<List<SalvageAssignment>, RESTErrorResponse> onHandlerCompletion) throws Exception {

        // The yard number is the only request field set here, and it is passed through without
        // checks.
        SalvorAssignmentsRequest request = new SalvorAssignmentsRequest();
        request.setYardNumber(yardNumber);

        salvorAssignmentClient.getAssignments(request, new BaseCCCAPIRequestCallback<SalvageAssignmentResponse>() {
            @Override
            public TypeReference<SalvageAssignmentResponse> getSuccessTypeReference() {
                return new TypeReference<SalvageAssignmentResponse>() {
                };
            }

            @Override
            public void onSuccess(SalvageAssignmentResponse salvageAssignmentResponse) {
                // Callers receive only the list inside the envelope, not the envelope itself.
                onHandlerCompletion.onSuccess(salvageAssignmentResponse.getSalvageAssignmentList());
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                // The status code and throwable are discarded; callers see only the parsed error
                // body.
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }

    @Override
    public void  getSalvorCompanyConfigs(List<String> companyCodes, final OnHandlerCompletion<Map<String,String>,RESTErrorResponse> onHandlerCompletion) throws Exception{
        // Fetches app configs for the given company codes and maps each company to its
        // quick-valuation mobile config value.
        salvorAssignmentClient.getSalvorCompanyConfigs(companyCodes, new BaseCCCAPIRequestCallback<List<AppConfigResponse>>() {
            @Override
            public TypeReference<List<AppConfigResponse>> getSuccessTypeReference() {
                return new TypeReference<List<AppConfigResponse>>() {
                };
            }

            @Override
            public void onSuccess(List<AppConfigResponse> appConfigResponses) {
                // A fresh HashMap is built per response. If no company has a matching code, the
                // caller gets an empty map rather than null.
                Map<String,String> companyConfigMap = new HashMap<>();
                for(AppConfigResponse appConfigResponse: appConfigResponses){
                    // Responses with null or empty config lists are skipped, so their companies
                    // are absent from the map.
                    if(null != appConfigResponse.getConfigValues() && appConfigResponse.getConfigValues().size() > 0){
                        for(ConfigValue configValue: appConfigResponse.getConfigValues()) {
                            // The code match ignores case, so qckval_mob_config also matches.
                            if("QCKVAL_MOB_CONFIG".equalsIgnoreCase(configValue.getCode())){
                                // A later match overwrites an earlier one for the same company
                                // code, so the last matching entry wins. For example, matching
                                // values X then Y for company A leave A mapped to Y.
                                companyConfigMap.put(appConfigResponse.getCompanyCode(), configValue.getValue());
                            }
                        }
                    }
                }

                onHandlerCompletion.onSuccess(companyConfigMap);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }

    @Override
    public void getOptions(String claimRefId, String companyApiKey, String vin, final OnHandlerCompletion<EquipmentOptions, RESTErrorResponse> onHandlerCompletion) throws Exception {
        // The company API key is stored as the request's company code.
        SalvorGetOptionRequest request = new SalvorGetOptionRequest();
        request.setClaimRefId(claimRefId);
        request.setCompanyCode(companyApiKey);
        request.setVin(vin);

        // Options are requested for one claim and vehicle. None of the three fields is checked
        // here, so null values go to the client as given.
        salvorAssignmentClient.getOptions(request, new BaseCCCAPIRequestCallback<EquipmentOptions>() {
            @Override
            public TypeReference<EquipmentOptions> getSuccessTypeReference() {
                return new TypeReference<EquipmentOptions>() {
                };
            }

            @Override
            public void onSuccess(EquipmentOptions equipmentOptions) {
                onHandlerCompletion.onSuccess(equipmentOptions);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onHandlerCompletion.onFailure(errorResponse);
                // The throwable is logged through AsyncHttpClient's logger after the completion is
                // notified; it never reaches the caller.
                AsyncHttpClient.log.d("Salvor Equipment Option Service", "service failed: " + throwable);
            }
        });
    }


    /**
     * Submit options.
     *
     * @param onHandlerCompletion
     *            the on handler completion
     * @throws Exception
     *             the exception
     */
    @Override
    public void submitOptions(OptionSubmitValueSalvor optionSubmissionSalvor, final OnHandlerCompletion<SubmitOptionResponse, RESTErrorResponse> onHandlerCompletion) throws Exception {
        // The submission is handed to the client unchanged, and the response is forwarded as is.
        salvorAssignmentClient.submitOptions(optionSubmissionSalvor, new BaseCCCAPIRequestCallback<SubmitOptionResponse>() {
            @Override
            public TypeReference<SubmitOptionResponse> getSuccessTypeReference() {
                return new TypeReference<SubmitOptionResponse>() {
                };
            }

            @Override
            public void onSuccess(SubmitOptionResponse submitOptionResponse) {
                onHandlerCompletion.onSuccess(submitOptionResponse);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }

    @Override
    public void getLocationInspection(SalvorLocationInspectionRequest locationInspectionRequest, final CancellableOnHandlerCompletion<InspectionLocationAssignmentList, RESTErrorResponse> onHandlerCompletion) throws Exception {
        // Although the completion type is cancellable, this method calls only its onSuccess and
        // onFailure, like the others.
        salvorAssignmentClient.getLocaitonInspection(locationInspectionRequest, new BaseCCCAPIRequestCallback<InspectionLocationAssignmentList>() {
            @Override
            public TypeReference<InspectionLocationAssignmentList> getSuccessTypeReference() {
                return new TypeReference<InspectionLocationAssignmentList>() {
                };
            }

            @Override
            public void onSuccess(InspectionLocationAssignmentList locationAssignmentList) {
                onHandlerCompletion.onSuccess(locationAssignmentList);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }

    @Override
    public void uploadVideo(File file, String claimRefId,
                                  String companyCode, VideoUploadParams videoUploadParams, final OnHandlerCompletion<Void, RESTErrorResponse> onHandlerCompletion) throws Exception {

        // The file, claim and company identify the upload and are passed straight to the client
        // together with the extra parameters.
        salvorAssignmentClient.uploadVideo(file, claimRefId, companyCode, videoUploadParams, new BaseCCCAPIRequestCallback<Void>() {
            @Override
            public TypeReference<Void> getSuccessTypeReference() {
                // Void marks an empty success body, so onSuccess receives a Void value, which can
                // only be null.
                return new TypeReference<Void>() {};
            }

            @Override
            public void onSuccess(Void aVoid) {
                onHandlerCompletion.onSuccess(aVoid);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                onHandlerCompletion.onFailure(errorResponse);
            }
        });
    }

}
