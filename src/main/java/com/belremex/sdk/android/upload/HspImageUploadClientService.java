/*
 * Sends one vehicle image with its JSON metadata to the damage upload-and-validate endpoint. Auth
 * headers are set, the correlation ID is stamped into the metadata, and the metadata JSON is
 * signed. Then a multipart form is posted, and the result goes to the caller's callback.
 */
package com.belremex.sdk.android.upload;

import android.content.Context;

import com.belremex.sdk.android.auth.HspAuthClientService;
import com.belremex.sdk.android.domain.HspPaImageMetaData;
import com.belremex.sdk.android.services.callback.ServiceRequestCallback;
import com.belremex.sdk.android.services.rest.context.HspENVFactory;
import com.belremex.sdk.android.services.rest.request.FileUpload;
import com.belremex.sdk.android.services.rest.response.DynamicAPIPortalResponse;
import com.belremex.sdk.android.services.rest.response.HspUploadValidateResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class HspImageUploadClientService extends HspAuthClientService {

    /**
     * Static, so each new instance overwrites the endpoint for all instances with the value
     * resolved from its own context.
     */
    private static String UPLOAD_URL;

    public static final String TAG = "HspImgUpCS";

    public HspImageUploadClientService(Context context) {
        super(context);
        UPLOAD_URL = HspENVFactory.getInstance(context)
                .getEndpoint(context.getString(R.string.uri_hsp_damage_upload_validate));
    }

    public void uploadAndValidateImage(HspPaImageMetaData imageMetaData,
                                       HSP_IMAGE_ANGLE angle, byte[] image, ServiceRequestCallback<HspUploadValidateResponse, DynamicAPIPortalResponse> callback) throws Exception {
        withAuthHeader();
        // The metadata gets the correlation ID before serialisation, so both the signed JSON and
        // the sent form part include it.
        imageMetaData.setCorrelationID(correlationIdResponse.getCorrelationId());
        String imageMetaDataJson = mapper.writeValueAsString(imageMetaData);

        Map<String, String> signatureParts = new HashMap<String, String>();
        // The signature header is a JSON object such as {"metadata": "<signature>"}. It signs the
        // exact string sent in the metadata form part, so the two must come from the same
        // serialisation.
        signatureParts.put("metadata", sign(imageMetaDataJson));
        asyncHttpClient.addHeader("signature", mapper.writeValueAsString(signatureParts));
        asyncHttpClient.addHeader("Accept", "application/vnd.belremex.damage.v2+json");

        Map<String, String> formParts = new HashMap<String, String>();
        formParts.put("metadata", imageMetaDataJson);

        // The angle value names both the part and the file. DAMAGE_LEFT, for example, uploads the
        // bytes as part "zoom_1" with file name "zoom_1".
        upload(formParts, new FileUpload[]{new FileUpload(angle.getImageAngleValue(), angle.getImageAngleValue(), new ByteArrayInputStream(image))},
                UPLOAD_URL, callback);
    }

}
