/*
 * Sends authenticated requests for salvor assignments, company configuration, equipment options,
 * option submission, location inspections and video uploads, each through the inherited
 * executePost or upload helpers. The constructor builds one endpoint per operation from the ENV
 * name, passes it through EnvHost.of, and stores the result in a final field. The video endpoint
 * is instead built on each upload. Every public request method calls withAuthHeader first. The two
 * options methods then attach platform and device headers, and the upload adds an encoded claim
 * header plus form parameters. Results reach the caller only through the supplied callback.
 */
package com.belremex.sdk.android.servicesquickvaluation;

import android.os.Build;
import android.util.Base64;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.auth.R;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.salvor.InspectionLocationAssignmentList;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;
import com.belremex.sdk.android.domain.salvor.SalvorLocationInspectionRequest;
import com.belremex.sdk.android.domain.salvor.SubmitOptionResponse;
import com.belremex.sdk.android.domain.salvor.VideoUploadParams;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.CCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;
import com.belremex.sdk.android.services.rest.request.FileUpload;
import com.belremex.sdk.android.services.rest.request.SalvorAssignmentsRequest;
import com.belremex.sdk.android.services.rest.request.SalvorCompanyConfigRequest;
import com.belremex.sdk.android.services.rest.request.SalvorGetOptionRequest;
import com.belremex.sdk.android.services.rest.response.AppConfigResponse;
import com.belremex.sdk.android.services.rest.response.SalvageAssignmentResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.msebera.android.httpclient.entity.ContentType;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on members this class never declares: asyncHttpClient, context, env, addHeader, upload
 * and executePost all come from CCCAPIAuthClientService.
 */
public class SalvorAssignmentClient extends CCCAPIAuthClientService {

    /**
     * These URLs are instance fields set in the constructor, so each client keeps the URLs of
     * its own ENV.
     */
    private final String ASSIGNMENT_URL;
    private final String CONFIG_URL;
    private final String GET_OPTIONS_URL;
    private final String URL_SUBMIT_OPTIONS;//Save Options
    private final String URL_LOCATION_INSPECTION;

    /**
     * Sent as the value of the applicationID header, and only by submitOptions.
     */
    private final static String APP_SOURCE = "QVSLV";

    /**
     * super(env) must run before the URL helpers, since the parent holds env and the HTTP client.
     * Each final URL field is assigned exactly once here. The helpers read only their env
     * parameter, so calling them on a partly built object is harmless.
     */
    public SalvorAssignmentClient(ENV env) {
        super(env);
        ASSIGNMENT_URL = EnvHost.of(env, getAssignmentUrl(env));
        CONFIG_URL = EnvHost.of(env, getConfigUrl(env));
        GET_OPTIONS_URL = EnvHost.of(env, getOptionsUrl(env));
        URL_SUBMIT_OPTIONS = EnvHost.of(env, getSubmitOptionsUrl(env));
        URL_LOCATION_INSPECTION = EnvHost.of(env, getLocationInspectionsUrl(env));
    }

    /**
     * Posts the caller's request object unchanged to the assignments endpoint and adds no device
     * headers.
     */
    public void getAssignments(SalvorAssignmentsRequest assignmentRequest,
                               BaseCCCAPIRequestCallback<SalvageAssignmentResponse> callback
    ) throws Exception {

        withAuthHeader();
        executePost(
                assignmentRequest,
                ASSIGNMENT_URL,
                callback
        );
    }

    public void getSalvorCompanyConfigs(List<String> companies, BaseCCCAPIRequestCallback<List<AppConfigResponse>> callback) throws
            Exception {
        withAuthHeader();
        SalvorCompanyConfigRequest request = new SalvorCompanyConfigRequest();
        // The config type is fixed, so only the company list varies between calls. The list is
        // passed to the request as given.
        request.setConfigType("QCKVAL_CONFIG");
        request.setCompanies(companies);
        executePost(
                request,
                CONFIG_URL,
                callback
        );

    }

    public void getOptions(SalvorGetOptionRequest options, final CCCAPIRequestCallback<EquipmentOptions> callback) throws Exception {
        withAuthHeader();

        // Add the platform, device make and model as headers
        this.asyncHttpClient.addHeader(context.getString(R.string.platform_name), context.getString(R.string.sdk_platform));
        // Concatenation turns the integer API level into text, for example 33 becomes "33".
        this.asyncHttpClient.addHeader(context.getString(R.string.platform_version), Build.VERSION.SDK_INT + "");
        // The header keyed by device_make carries Build.PRODUCT, while manufacturer and model go
        // under their own keys below.
        this.asyncHttpClient.addHeader(context.getString(R.string.device_make), Build.PRODUCT);
        this.asyncHttpClient.addHeader(context.getString(R.string.device_model), Build.MODEL);
        this.asyncHttpClient.addHeader(context.getString(R.string.device_manufacturer), Build.MANUFACTURER);
        super.executePost(options, GET_OPTIONS_URL, callback);

    }

    public void submitOptions(OptionSubmitValueSalvor optionSubmitValuesSalvor, final CCCAPIRequestCallback<SubmitOptionResponse> callback) throws Exception {
        withAuthHeader();
        // Add the platform, device make and model as headers
        this.asyncHttpClient.addHeader(context.getString(R.string.platform_name), context.getString(R.string.sdk_platform));
        this.asyncHttpClient.addHeader(context.getString(R.string.platform_version), Build.VERSION.SDK_INT + "");
        this.asyncHttpClient.addHeader(context.getString(R.string.device_make), Build.PRODUCT);
        this.asyncHttpClient.addHeader(context.getString(R.string.device_model), Build.MODEL);
        this.asyncHttpClient.addHeader(context.getString(R.string.device_manufacturer), Build.MANUFACTURER);
        // This key comes from a different R class than the other headers. It is added here only,
        // not in getOptions.
        this.asyncHttpClient.addHeader(context.getString(android.app.belremex.com.servicesquickvaluation.R.string.applicationID), APP_SOURCE);

        super.executePost(optionSubmitValuesSalvor, URL_SUBMIT_OPTIONS, callback);


    }

    /**
     * Unlike the options methods, this sends only the auth header before posting to the
     * location-inspection endpoint.
     */
    public void getLocaitonInspection(SalvorLocationInspectionRequest locationInspectionRequest, CCCAPIRequestCallback<InspectionLocationAssignmentList> callback) throws Exception {
        withAuthHeader();
        super.executePost(locationInspectionRequest,URL_LOCATION_INSPECTION,callback);
    }

    /**
     * This is a non-static inner class, so every instance is tied to this client. It exists only
     * so uploadVideo can turn the two claim values into JSON through Jackson's getter-based
     * serialization.
     */
    class VideoRequest implements Serializable {


        private String claimRefId;


        private String companyCode;


        public String getClaimRefId() {
            return claimRefId;
        }

        public void setClaimRefId(String claimRefId) {
            this.claimRefId = claimRefId;
        }
        public String getCompanyCode() {
            return companyCode;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }


    }

    /**
     * The steps run in this order: auth header, claim header, form fields, file part, then upload
     * to a URL built at call time. If JSON serialization fails, the exception propagates before
     * upload is reached, but after withAuthHeader has already run.
     */
    public void uploadVideo(File video,String claimRefId,String companycode,VideoUploadParams videoUploadRequest,BaseCCCAPIRequestCallback<Void> callback) throws Exception {
        withAuthHeader();
        VideoRequest videoRequest = new VideoRequest();
        videoRequest.setClaimRefId(claimRefId);
        videoRequest.setCompanyCode(companycode);

        ObjectMapper objectMapper = new ObjectMapper();
        // Produces a JSON object with the claimRefId and companyCode properties, taken from the
        // two getters.
        String claimInfo = objectMapper.writeValueAsString(videoRequest);

        // NO_WRAP keeps the encoding on one line, because a header value cannot hold line breaks.
        // For example, 44 bytes of JSON become ceil(44/3)*4 = 60 characters.
        String claimRequest = Base64.encodeToString(claimInfo.getBytes(),Base64.NO_WRAP);

        addHeader("claim",claimRequest);

        // Numeric fields go through String.valueOf, so a size of 1048576 is sent as "1048576".
        // String getters are stored as returned, and HashMap also accepts null values. Keys are
        // all lower case, and the latitude getter is spelled getLatitiude.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("name", videoUploadRequest.getName());
        parameters.put("label", videoUploadRequest.getLabel());
        parameters.put("additionaldescription", videoUploadRequest.getAdditionaldescription());
        parameters.put("size", String.valueOf(videoUploadRequest.getSize()));
        parameters.put("bitrateunit", videoUploadRequest.getBitrateUnit());
        parameters.put("createddate", videoUploadRequest.getCreatedDate());
        parameters.put("latitude", String.valueOf(videoUploadRequest.getLatitiude()));
        parameters.put("longitude", String.valueOf(videoUploadRequest.getLongitude()));
        parameters.put("type", videoUploadRequest.getType());
        parameters.put("videotakenplace", videoUploadRequest.getVideotakenplace());
        parameters.put("videocapturedtimestamp", videoUploadRequest.getVideocapturedtimestamp());
        parameters.put("resolution", videoUploadRequest.getResolution());
        parameters.put("bitrate", String.valueOf(videoUploadRequest.getBitrate()));
        parameters.put("duration", String.valueOf(videoUploadRequest.getDuration()));

        // The file is sent as a part named "file", using the params' name as its filename and the
        // generic binary content type (application/octet-stream).
        FileUpload fileUpload = new FileUpload("file",videoUploadRequest.getName(),video,ContentType.DEFAULT_BINARY.toString());

        // Unlike the other endpoints, this URL is not cached in a field. It is rebuilt from env
        // and wrapped by EnvHost.of on every upload.
        upload(parameters,new FileUpload[]{fileUpload},EnvHost.of(env, getVideoUploadUrl(env)),callback);

    }

    /**
     * The switch compares the ENV name with equals, so matching is case-sensitive. For example,
     * "prod" falls to the default and yields an empty string. A null name throws
     * NullPointerException at the switch.
     */
    private String getVideoUploadUrl(ENV env) {

        String uploadUrl;

        String environment = env.getENV_NAME();
        switch (env.getENV_NAME()) {
            case "INT":
                uploadUrl = "https://wfvideoul-iw.aws.media.example/video/v1/mobileslv";
                break;
            case "QA":
                uploadUrl = "https://wfvideoul-qw.aws.media.example/video/v1/mobileslv";
                break;
            case "CT":
                uploadUrl = "https://mmediact.vendor.example/video/v1/mobileslv";
                break;
            case "PROD":
                uploadUrl = "https://mmedia.vendor.example/video/v1/mobileslv";
                break;

            default:
                uploadUrl = "";
                break;
        }

        return uploadUrl;
    }

    /**
     * Maps the four known ENV names (INT, QA, CT and PROD) to the assignments endpoint. Any other
     * name yields an empty string, which the constructor still passes to EnvHost.of.
     */
    private String getAssignmentUrl(ENV env) {
        String assignmentUrl;

        switch (env.getENV_NAME()) {
            case "INT":
                assignmentUrl = "https://apiint.aws.vendor.example/quickval/v2/salvor/assignments";
                break;
            case "QA":
                assignmentUrl = "https://apiqa.aws.vendor.example/quickval/v2/salvor/assignments";
                break;
            case "CT":
                assignmentUrl = "https://apict.vendor.example/quickval/v2/salvor/assignments";
                break;
            case "PROD":
                assignmentUrl = "https://api.vendor.example/quickval/v2/salvor/assignments";
                break;
            default:
                assignmentUrl = "";
                break;
        }

        return assignmentUrl;
    }

    /**
     * Maps the same four ENV names to the configuration endpoint used by getSalvorCompanyConfigs.
     * Any other name gives an empty string.
     */
    private String getConfigUrl(ENV env) {
        String configUrl;
        String environment = env.getENV_NAME();
        switch (env.getENV_NAME()) {
            case "INT":
                configUrl = "https://apiint.aws.vendor.example/config/v1/configValues/slv";
                break;
            case "QA":
                configUrl = "https://apiqa.aws.vendor.example/config/v1/configValues/slv";
                break;
            case "CT":
                configUrl = "https://apict.vendor.example/config/v1/configValues/slv";
                break;
            case "PROD":
                configUrl = "https://api.vendor.example/config/v1/configValues/slv";
                break;
            default:
                configUrl = "";
                break;
        }

        return configUrl;
    }

    /**
     * Supplies the endpoint that getOptions posts to. Matching is the same as in the other URL
     * helpers, with the empty string as the fallback.
     */
    private String getOptionsUrl(ENV env) {
        String getOptionsUrl;

        String environment = env.getENV_NAME();
        switch (env.getENV_NAME()) {
            case "INT":
                getOptionsUrl = "https://apiint.aws.vendor.example/quickval/v2/salvor/options";
                break;
            case "QA":
                getOptionsUrl = "https://apiqa.aws.vendor.example/quickval/v2/salvor/options";
                break;
            case "CT":
                getOptionsUrl = "https://apict.vendor.example/quickval/v2/salvor/options";
                break;
            case "PROD":
                getOptionsUrl = "https://api.vendor.example/quickval/v2/salvor/options";
                break;
            default:
                getOptionsUrl = "";
                break;
        }

        return getOptionsUrl;

    }

    /**
     * Supplies the endpoint that submitOptions posts to. An unknown ENV name returns an empty
     * string.
     */
    private String getSubmitOptionsUrl(ENV env) {
        String saveopts_url;

        String environment = env.getENV_NAME();
        switch (env.getENV_NAME()) {
            case "INT":

                saveopts_url = "https://apiint.aws.vendor.example/quickval/v2/salvor/saveoptions";
                break;
            case "QA":
                saveopts_url = "https://apiqa.aws.vendor.example/quickval/v2/salvor/saveoptions";
                break;
            case "CT":
                saveopts_url = "https://apict.vendor.example/quickval/v2/salvor/saveoptions";
                break;
            case "PROD":
                saveopts_url = "https://api.vendor.example/quickval/v2/salvor/saveoptions";
                break;
            default:
                saveopts_url = "";
                break;
        }

        return saveopts_url;
    }


    /**
     * Supplies the endpoint used by getLocaitonInspection. An unknown ENV name returns an empty
     * string, like the other helpers.
     */
    private String getLocationInspectionsUrl(ENV env) {
        String locationInspectionsUrl;

        String environment = env.getENV_NAME();
        switch (env.getENV_NAME()) {
            case "INT":
                locationInspectionsUrl = "https://apiint.aws.vendor.example/quickval/v2/salvor/assignment";
                break;
            case "QA":
                locationInspectionsUrl = "https://apiqa.aws.vendor.example/quickval/v2/salvor/assignment";
                break;
            case "CT":
                locationInspectionsUrl = "https://apict.vendor.example/quickval/v2/salvor/assignment";
                break;
            case "PROD":
                locationInspectionsUrl = "https://api.vendor.example/quickval/v2/salvor/assignment";
                break;
            default:
                locationInspectionsUrl = "";
                break;
        }

        return locationInspectionsUrl;
    }

}
