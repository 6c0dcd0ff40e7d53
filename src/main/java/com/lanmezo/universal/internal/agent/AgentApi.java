/*
 * Retrofit declaration of the agent backend endpoints: public sign-in and app registration take no
 * credential, while every user endpoint takes the API credential as the X-Authorization header.
 * Each method returns a Retrofit Call that the caller must execute or enqueue; nothing is sent
 * until then.
 */
package com.lanmezo.universal.internal.agent;

import com.lanmezo.universal.internal.agent.model.MobileInvite;
import com.lanmezo.universal.internal.agent.model.Recording;
import com.lanmezo.universal.internal.agent.model.Register;
import com.lanmezo.universal.internal.agent.model.TokenUpdate;
import com.lanmezo.universal.internal.agent.model.UserNotification;
import com.lanmezo.universal.internal.api.model.Session;
import com.lanmezo.universal.internal.api.model.SignIn;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface AgentApi {

    /**
     * Form-encoded; the field names use bracket notation, so the body holds user[login],
     * user[password] and user[force] pairs.
     */
    @POST("public/signIn")
    @FormUrlEncoded
    Call<SignIn.Response> signIn(@Field("user[login]") String reference, @Field("user[password]") String code, @Field("user[force]") boolean ignoreRegisteredSerialNumber);

    /**
     * Returns the raw body as a String for the caller to parse, which the Retrofit instance must
     * be able to convert.
     */
    @GET("user/usecases")
    Call<String> fetch(@Header("X-Authorization") String apiCredential);

    @POST("public/appRegister")
    Call<Register.Response> register(@Body Register.Request request);

    @PATCH("user/uappToken")
    Call<Void> updateToken(@Header("X-Authorization") String apiCredential, @Body TokenUpdate.Request request);

    @POST("user/sessions")
    Call<Void> session(@Header("X-Authorization") String apiCredential, @Body Session.Request request);

    @POST("user/mobile-invitations")
    Call<MobileInvite.Response> createInvite(@Header("X-Authorization") String apiCredential, @Body MobileInvite.Request request);

    @GET("user/mobile-invitations/{id}")
    Call<MobileInvite.Response> getInvite(@Header("X-Authorization") String apiCredential, @Path("id") String id);

    /**
     * Void responses carry no body; success is read from the response status.
     */
    @DELETE("user/mobile-invitations/{id}")
    Call<Void> revokeInvite(@Header("X-Authorization") String apiCredential, @Path("id") String id);

    @POST("user/notifications")
    Call<UserNotification.Response> sendInvite(@Header("X-Authorization") String apiCredential, @Body UserNotification.Request request);

    @POST("user/recordings")
    Call<Recording.Response> createRecording(@Header("X-Authorization") String apiCredential, @Body Recording.Request.Create request);

    /**
     * The id goes into the path while the update data goes in the JSON body.
     */
    @PUT("user/recordings/{id}")
    Call<Recording.Response> updateRecording(@Header("X-Authorization") String apiCredential, @Body Recording.Request.Update request, @Path("id") String id);

}
