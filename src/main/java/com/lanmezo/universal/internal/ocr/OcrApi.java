/*
 * Retrofit endpoint for one OCR upload: a multipart POST carrying an authorization hash header, a
 * metadata part and an image part, resolved one level above the base URL.
 */
package com.lanmezo.universal.internal.ocr;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

interface OcrApi
{
    @Headers("Accept: application/vnd.api+json")
    @Multipart
    @POST("../v2/ocr")
    Call<Void> upload(@Header("X-Authorization-Hash") String authorization,
                      @Part MultipartBody.Part metadata,
                      @Part MultipartBody.Part data);
}
