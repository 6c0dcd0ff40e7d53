/*
 * Builds the request for each pending image sent to the PreClaim image upload endpoint. The
 * constructor creates the upload service from the shared environment and keeps the incident
 * reference and insurer code. uploadPendingImages hands the work to the parent class with the
 * collection type "PRECLAIM" and a populator. For one image, the populator fills the given params
 * map and returns that image's file part. The date formatter and the two identifiers are shared by
 * every upload on the instance.
 */
package com.belremex.sdk.android.upload;

import android.content.Context;

import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.services.rest.request.FileUpload;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Manages uploading images to the PreClaim endpoint. */
public class PreClaimImageUploadManagerService extends ImageUploadManagerService {

    /**
     * Set only in the constructor and sent unchanged as incidentCustRefId with every image, as is
     * insuranceCompanyCode below.
     */
    private String incidentCustRefId;

    private String insuranceCompanyCode;

    /**
     * Formats the capture date as month-day-year, for example 03-07-2024. SimpleDateFormat is not
     * thread-safe, so this instance, shared by every upload run on this service, is used under its
     * own lock.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

    /** Constructor. */
    public PreClaimImageUploadManagerService(DataService dataService, Context context, String incidentCustRefId, String insuranceCompanyCode) {
        super(dataService, new PreClaimImageUploadService(ENVFactory.getInstance(context).getSHARED_ENV()));
        this.incidentCustRefId = incidentCustRefId;
        this.insuranceCompanyCode = insuranceCompanyCode;
    }

    @Override
    public void uploadPendingImages(final String collectionId, final String vehicleVin,
                                    final OnUploadPendingImagesCallback callback) {

        // A new populator is created on each call, but it reads the outer instance's fields and
        // shared formatter.
        super.uploadPendingImages("PRECLAIM", collectionId, vehicleVin,
                new PreClaimUploadParamPopulator(), callback);
    }

    protected class PreClaimUploadParamPopulator implements UploadParamPopulator {
        @Override
        public FileUpload[] addParams(Map<String, String> params, final String collectionType, final String collectionId,
                                      final String vehicleVin, final int uploadAttempt, final ImageData imageData, final ImageMetadata imageMetadata) {

            // Joins collectionId, the result of getAsTwoDigits on the order, and the name with
            // underscores, then adds ".jpg". With collectionId "C1" and name "Front" this gives
            // C1_<digits>_Front.jpg.
            String fileName = collectionId + "_" + getAsTwoDigits(imageMetadata.getOrder()) + "_" + imageMetadata.getName() + ".jpg";
            String imageDesc;
            // Example: description "Pass. Side Damage" and angle "Rear" give "Pass. Side Damage
            // Rear", then "Passenger Side Damage - Rear". A null description throws here.
            if (imageMetadata.getDescription().equals(imageMetadata.getAngle())) {
                imageDesc = imageMetadata.getDescription();
            } else {
                imageDesc = imageMetadata.getDescription() + " " + imageMetadata.getAngle();
                imageDesc = imageDesc.replace("Pass.", "Passenger");
                imageDesc = imageDesc.replace("Damage", "Damage -");
            }

            // lastModified is read as epoch milliseconds.
            Date d = new Date(imageMetadata.getLastModified());

            synchronized (sdf) {
                params.put("imageCaptureDate", sdf.format(d));
            }

            // An empty angle gives the image name for ADDITIONAL images and "N/A" for the others.
            // Any other angle, including null, gives imageDesc.
            if ("".equals(imageMetadata.getAngle()) && imageMetadata.getType().equals(IMAGE_TYPE.ADDITIONAL)) {
                params.put("imagePosition", imageMetadata.getName());
            } else if ("".equals(imageMetadata.getAngle()) && !imageMetadata.getType().equals(IMAGE_TYPE.ADDITIONAL)) {
                params.put("imagePosition", "N/A");
            } else {
                params.put("imagePosition", imageDesc);
            }
            params.put("imageLatitude", imageMetadata.getLatitude());
            params.put("imageLongitude", imageMetadata.getLongitude());
            params.put("imageName", fileName);
            // Only the first attempt with a VIN that is not blank after trimming sends the VIN.
            // Every other case sends imageDesc through fixNitroBug.
            params.put("additionalDescription", (uploadAttempt == 0 && vehicleVin != null && vehicleVin.trim().length() > 0) ? vehicleVin : fixNitroBug(imageDesc));

            if (uploadAttempt == 0) {
                params.put("lastimg", "y");

                // The "vin" value comes from vehicleVin and is sent only on the first attempt.
                if (vehicleVin != null && !"".equals(vehicleVin)) {
                    params.put("vin", vehicleVin);
                }
            } else {
                params.put("lastimg", "n");
            }

            // always send a fixed incident vehicle id
            params.put("incidentVehicleId", "1");
            params.put("incidentCustRefId", incidentCustRefId);
            params.put("insuranceCompanyCode", insuranceCompanyCode);

            // The whole full-size image byte array is sent as a single part named "file" under the
            // generated file name.
            FileUpload fileUpload = new FileUpload("file", fileName,
                    new ByteArrayInputStream(imageData.getFullImage()));

            return new FileUpload[] {fileUpload};
         }
    }
}
