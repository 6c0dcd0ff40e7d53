package com.belremex.sdk.android.vindecode;

import android.content.Context;

import com.belremex.sdk.android.auth.HspAuthClientService;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.rest.context.HspENVFactory;
import com.belremex.sdk.android.services.rest.response.DynamicAPIPortalResponse;
import com.belremex.sdk.android.services.rest.response.HspVinDecodeResponse;

import okhttp3.HttpUrl;

/**
 * Client used to access the CCC Health and Safety APIs for vindecode requests.
 * Leverages vin decode API.
 */
public class HspVinDecodeClientService extends HspAuthClientService {

    /**
     * The field is static, so each new instance overwrites the URL that every instance shares.
     */
    private static String VIN_DECODE_URL;

    /**
     * Initializes an instance
     * @param context the Android application context
     */
    public HspVinDecodeClientService(Context context){
        super(context);
        VIN_DECODE_URL = HspENVFactory.getInstance(context).getEndpoint();
    }

    /**
     * Decode the vin.
     *
     * @param vin                    the vin
     * @param manualVinCapture       Boolean value for manual vin capture
     * @param callback               the callback
     * @throws IllegalArgumentException the illegal argument exception
     */
    public void vinDecode(String vin, boolean manualVinCapture, final ServiceRequestCallback<HspVinDecodeResponse, DynamicAPIPortalResponse> callback) throws IllegalArgumentException, Exception {
        // A null VIN also throws, because equals on the string literal is safe to call with null.
        if ("".equals(vin) || vin == null) {
            throw new IllegalArgumentException("VIN cannot be empty or null.");
        }
        withAuthHeader();

        // The capture mode is sent as a path segment, "M" for manual and "S" otherwise.
        String manualCapture = manualVinCapture ? "M":"S";
        super.executeGet(
                HttpUrl.parse(VIN_DECODE_URL).newBuilder().addEncodedPathSegment(vin).addEncodedPathSegment(manualCapture)
                        .build().toString(),
                callback);
    }
}
