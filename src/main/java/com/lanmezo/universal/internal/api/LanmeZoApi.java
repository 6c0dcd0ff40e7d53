package com.lanmezo.universal.internal.api;

import com.lanmezo.universal.internal.agent.model.ExternalNotification;
import com.lanmezo.universal.internal.api.model.AgentCancel;
import com.lanmezo.universal.internal.api.model.AgentRequest;
import com.lanmezo.universal.internal.api.model.QualityOfService;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the LanmeZo back end used by {@link LanmeZoClient} and the service.
 * Paths under public/ need no credential; the others take one in the X-Authorization header.
 */
public interface LanmeZoApi {

    /**
     * The reference (usecase, product, location, language, customizations) of a LanmeZo id, in
     * the given language; the raw body is parsed by the caller.
     */
    default Call<String> fetchReference(String language, String reference) {
        return fetchReferenceByPath(reference, language);
    }

    /** Retrofit wants the path before the query; {@link #fetchReference} keeps the callers' order. */
    @GET("public/references/{reference}")
    Call<String> fetchReferenceByPath(@Path("reference") String reference, @Query("lang") String language);

    /**
     * The conference invitation with its conferences and members; the raw body is parsed by the
     * caller.
     */
    @GET("external/conference-invitations/{id}")
    Call<String> fetchInvitation(@Header("X-Authorization") String authorization, @Path("id") int invitationId);

    @POST("external/notifications")
    Call<ExternalNotification.Response> notify(@Header("X-Authorization") String authorization, @Body ExternalNotification.Request request);

    @POST("external/quality-of-services")
    Call<QualityOfService.Response> uploadQualityOfService(@Header("X-Authorization") String authorization, @Body QualityOfService.Request request);

    @POST("external/agent-requests")
    Call<AgentRequest.Response> requestAgent(@Header("X-Authorization") String authorization, @Body AgentRequest.Request request);

    @PATCH("external/agent-requests/{id}")
    Call<AgentCancel.Response> cancelAgent(@Header("X-Authorization") String authorization, @Path("id") String id, @Body AgentCancel.Request request);
}
