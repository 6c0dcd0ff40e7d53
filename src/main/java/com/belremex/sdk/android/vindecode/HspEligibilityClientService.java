package com.belremex.sdk.android.vindecode;

import android.content.Context;

import com.belremex.sdk.android.auth.HspAuthClientService;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.rest.context.HspENVFactory;
import com.belremex.sdk.android.services.rest.response.DynamicAPIPortalResponse;
import com.belremex.sdk.android.services.rest.response.HspEligibilityResponse;

import okhttp3.HttpUrl;

/**
 * Client used to access the CCC Health and Safety APIs for check eligibility.
 */
public class HspEligibilityClientService extends HspAuthClientService {

    /**
     * The prefix begins with "&" because it is appended after the application query parameter that
     * the URL builder has already added.
     */
    private String CORRELATION_ID_PREFIX = "&correlationId=";

    private String ElIGIBILITY_VIN_URL;
    private String ELIGIBILITY_MAKE_MODEL_YEAR_URL;

    public HspEligibilityClientService(Context context) {
        super(context);
        // Each endpoint is resolved once from a string resource when the service is built.
        this.ElIGIBILITY_VIN_URL = HspENVFactory.getInstance(context).getEndpoint(context.getString(R.string.eligibility_vin_url));
        this.ELIGIBILITY_MAKE_MODEL_YEAR_URL = HspENVFactory.getInstance(context).getEndpoint(context.getString(R.string.eligibility_make_model_year_url));
    }

    /**
     * Check eligibility vin.
     *
     * @param vin                    the vin
     * @param bodyTypeCode           the body type code
     * @param callback               the callback
     * @throws IllegalArgumentException the illegal argument exception
     */
    public void checkEligibilityVin(final String vin, final String bodyTypeCode,
                                    final ServiceRequestCallback<HspEligibilityResponse, DynamicAPIPortalResponse> callback)
            throws IllegalArgumentException {
        withAuthHeader();
        // Encoded path segments are added without escaping, so the VIN and body type code must
        // already be safe for use in a URL path.
        String basePath = HttpUrl.parse(ElIGIBILITY_VIN_URL).newBuilder()
                .addEncodedPathSegment(context.getString(R.string.eligibility_vin_url_postfix_vin))
                .addEncodedPathSegment(vin)
                .addEncodedPathSegment(context.getString(R.string.eligibility_url_postfix_bodyTypeCode))
                .addEncodedPathSegment(bodyTypeCode)
                .addQueryParameter(context.getString(R.string.eligibility_url_postfix_application),context.getString(R.string.eligibility_url_postfix_pa))
                .build().toString();

        // The correlation ID is added as raw text after the URL is built, so it is never encoded.
        super.executeGet(
                // If Correlation ID has been set append correlation ID for API call
                correlationIdResponse.getCorrelationId() != null
                        ? basePath + CORRELATION_ID_PREFIX + correlationIdResponse.getCorrelationId() : basePath,
                callback);
    }

    /**
     * Check eligibility make model year.
     *
     * @param make                   the make
     * @param model                  the model
     * @param year                   the year
     * @param bodyTypeCode           the body type code
     * @param callback               the callback
     * @throws IllegalArgumentException the illegal argument exception
     */
    public void checkEligibilityMakeModelYear(
            final String make,
            final String model,
            final String year,
            final String bodyTypeCode,
            final ServiceRequestCallback<HspEligibilityResponse, DynamicAPIPortalResponse> callback)
            throws IllegalArgumentException {
        withAuthHeader();

        // Make, model, year and body type code go into the path as they are, so spaces or slashes
        // in them change the URL.
        String basePath = HttpUrl.parse(ELIGIBILITY_MAKE_MODEL_YEAR_URL).newBuilder()
                .addEncodedPathSegment(context.getString(R.string.eligibility_make_model_year_url_postfix_make))
                .addEncodedPathSegment(make)
                .addEncodedPathSegment(context.getString(R.string.eligibility_make_model_year_url_postfix_model))
                .addEncodedPathSegment(model)
                .addEncodedPathSegment(context.getString(R.string.eligibility_make_model_year_url_postfix_year))
                .addEncodedPathSegment(year)
                .addEncodedPathSegment(context.getString(R.string.eligibility_url_postfix_bodyTypeCode))
                .addEncodedPathSegment(bodyTypeCode)
                .addEncodedQueryParameter(context.getString(R.string.eligibility_url_postfix_application),context.getString(R.string.eligibility_url_postfix_pa))
                .build().toString();

        // If Correlation ID has been set append correlation ID for API call
        super.executeGet(correlationIdResponse.getCorrelationId() != null
                        ? basePath + CORRELATION_ID_PREFIX + correlationIdResponse.getCorrelationId() : basePath,
                callback);
    }
}
