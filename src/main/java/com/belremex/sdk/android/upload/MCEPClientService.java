/*
 * Sends image and video uploads to two endpoint URLs fixed at construction. Image uploads add the
 * session id to the caller's params and delegate to the inherited upload. Video uploads set the
 * auth header, flatten VideoUploadParams into string form fields and send the file as one binary
 * part. The video host is chosen from the environment name.
 */
package com.belremex.sdk.android.upload;

import com.belremex.sdk.android.domain.salvor.VideoUploadParams;
import com.belremex.sdk.android.estimate.CCCAPIEstimateClientService;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.ServiceProgressCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.FileUpload;

import cz.msebera.android.httpclient.entity.ContentType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MCEPClientService extends CCCAPIEstimateClientService {
    /**
     * Both URLs are fixed once in the constructor and never change for this instance.
     */
    private final String UPLOAD_IMAGE_URL;
    private final String UPLOAD_VIDEO_URL;

    public MCEPClientService(ENV env) {
        super(env);
        // Replaces every "v1" in the resolved URL string with "v2", not just a version segment.
        this.UPLOAD_IMAGE_URL = env.getURL(R.string.deployed_app_context_mcep, R.string.uri_dc_uploadimage)
                .replace("v1","v2");
        this.UPLOAD_VIDEO_URL = getVideoUploadUrl(env);
    }

    public void upload(Map<String, String> params, FileUpload[] uploads, CCCAPIRequestCallback<Void> requestCallback) throws Exception {
        // Writes into the caller's map; the image flow builds a new map for each image, so nothing
        // carries over between images.
        params.put("ssid", this.ssid);
        super.upload(params, uploads, this.UPLOAD_IMAGE_URL, requestCallback);
    }

    public void uploadVideo(File video, VideoUploadParams uploadParams, BaseCCCAPIRequestCallback<Void> requestCallback) throws Exception {
        // Uploads with no progress reporting, passing null as the progress callback.
        uploadVideo(video, uploadParams, requestCallback, null);
    }

    public void uploadVideo(File video, VideoUploadParams uploadParams, BaseCCCAPIRequestCallback<Void> requestCallback, ServiceProgressCallback progressCallback) throws Exception {
        // Sets the auth header before the request is built.
        withAuthHeader();

        // Numeric fields are sent as text through String.valueOf, and latitude and longitude are
        // sent the same way.
        Map<String, String> params = new HashMap<>();
        params.put("name", uploadParams.getName());
        params.put("label", uploadParams.getLabel());
        params.put("additionaldescription", uploadParams.getAdditionaldescription());
        params.put("size", String.valueOf(uploadParams.getSize()));
        params.put("bitrateunit", uploadParams.getBitrateUnit());
        params.put("createddate", uploadParams.getCreatedDate());
        params.put("latitude", String.valueOf(uploadParams.getLatitiude()));
        params.put("longitude", String.valueOf(uploadParams.getLongitude()));
        params.put("type", uploadParams.getType());
        params.put("videotakenplace", uploadParams.getVideotakenplace());
        params.put("videocapturedtimestamp", uploadParams.getVideocapturedtimestamp());
        params.put("resolution", uploadParams.getResolution());
        params.put("bitrate", String.valueOf(uploadParams.getBitrate()));
        params.put("duration", String.valueOf(uploadParams.getDuration()));

        // The file part takes its name from the params name and is sent with the generic binary
        // content type.
        upload(params,
                new FileUpload[]{new FileUpload("file", uploadParams.getName(), video, ContentType.DEFAULT_BINARY.toString())},
                this.UPLOAD_VIDEO_URL,
                requestCallback,
                progressCallback);
    }

    /**
     * Called from the constructor; it maps QA, CT, DEV, PROD and INT to their hosts, and any other
     * name falls back to the QA host.
     */
    protected String getVideoUploadUrl(ENV env){
        String env_name = env.getENV_NAME();
        return env_name.equals("QA")    ? context.getString(R.string.videoupload_qa_host)   : env_name.equals("CT")    ? context.getString(R.string.videoupload_ct_host)   :
                env_name.equals("DEV")  ? context.getString(R.string.videoupload_dev_host)  : env_name.equals("PROD")  ? context.getString(R.string.videoupload_prod_host) :
                        env_name.equals("INT")  ? context.getString(R.string.videoupload_int_host)  : context.getString(R.string.videoupload_qa_host);
    }
}
