/*
 * Retrofit endpoints for creating and updating case reports, with a "user/" and an "external/"
 * variant of each; the caller passes the X-Authorization header value.
 */
package com.lanmezo.universal.internal.report;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CaseReportApi
{
    /**
     * POST creates a report and returns a NewCaseReport decoded from the response body.
     */
    @POST("user/case-reports")
    Call<NewCaseReport> post(@Header("X-Authorization") final String authorization, @Body final NewCaseReport body);

    /**
     * PATCH updates the report named by id in the path and ignores the response body; the id is
     * the one returned by the create call.
     */
    @PATCH("user/case-reports/{id}")
    Call<Void> patch(@Header("X-Authorization") final String authorization, @Path("id") String id, @Body NewCaseReport body);

    @POST("external/case-reports")
    Call<NewCaseReport> postExternal(@Header("X-Authorization") String authorization, @Body NewCaseReport body);

    @PATCH("external/case-reports/{id}")
    Call<Void> patchExternal(@Header("X-Authorization") String authorization, @Path("id") String id, @Body NewCaseReport body);
}
