/*
 * Declares the asynchronous operations for salvage work: listing assignments for an organization,
 * reading company configuration values, fetching and submitting equipment options, uploading a
 * video file and querying location inspections. Each method takes a completion callback whose type
 * pairs its result with RESTErrorResponse for failures, and each may also throw directly.
 */
package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.common.callback.CancellableOnHandlerCompletion;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.salvor.InspectionLocationAssignmentList;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.domain.salvor.SalvorLocationInspectionRequest;
import com.belremex.sdk.android.domain.salvor.SubmitOptionResponse;
import com.belremex.sdk.android.domain.salvor.VideoUploadParams;
import com.belremex.sdk.android.rest.RESTErrorResponse;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface SalvorAssignmentsHandler {
    void getSalvageAssignments(Long organizationId, OnHandlerCompletion<List<SalvageAssignment>, RESTErrorResponse> listener) throws Exception;
    /**
     * Keys go in as a list of strings and the result comes back as a String-to-String map.
     */
    void getSalvorCompanyConfigs(List<String> keys, OnHandlerCompletion<Map<String, String>, RESTErrorResponse> listener) throws Exception;
    void getOptions(String notificationToken, String assignmentId, String locationId, OnHandlerCompletion<EquipmentOptions, RESTErrorResponse> listener) throws Exception;
    void submitOptions(OptionSubmitValueSalvor value, OnHandlerCompletion<SubmitOptionResponse, RESTErrorResponse> listener) throws Exception;
    /**
     * The callback's result type is Void, so success carries no payload and only completion or the
     * RESTErrorResponse is reported.
     */
    void uploadVideo(final File file, String token, String assignmentId, VideoUploadParams videoUploadParams, OnHandlerCompletion<Void, RESTErrorResponse> onCompletion) throws Exception;
    /**
     * This is the only method here that takes a CancellableOnHandlerCompletion rather than a plain
     * OnHandlerCompletion.
     */
    void getLocationInspection(SalvorLocationInspectionRequest request, CancellableOnHandlerCompletion<InspectionLocationAssignmentList, RESTErrorResponse> onCompletion) throws Exception;

}
