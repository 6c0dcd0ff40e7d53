/*
 * Declares the Retrofit endpoints for a proposition: a PATCH with a JSON body that changes its
 * state, and a multipart POST that uploads a signature image, both authorized through the
 * X-Authorization header.
 */
package com.lanmezo.universal.internal.proposition;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

interface PropositionApi {
    @PATCH("external/propositions/{id}")
    Call<Void> patch(@Header("X-Authorization") String auth, @Path("id") String id, @Body RequestBody body);

    @Multipart
    @POST("external/propositions/{id}/signature")
    Call<Void> sign(@Header("X-Authorization") String auth, @Path("id") String id, @Part MultipartBody.Part photo);
}
