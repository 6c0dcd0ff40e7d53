package com.lanmezo.universal.media;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

interface UploaderApi {
    /**
     * The token goes in the X-Authorization header; the response body carries no fields.
     */
    @POST("user/uploadPictures")
    Call<Upload.Response> upload(@Header("X-Authorization") String authorization,
                                 @Body Upload.Request request);
}
