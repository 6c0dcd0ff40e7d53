/*
 * Reads and uploads the photos and videos of one capture session stored locally through
 * DataService, and works out the user's workflow state. toCapturedPhotoInfo turns stored
 * ImageMetadata into CapturedPhotoInfo, both for listing and inside every image-upload callback
 * adapter. Upload work is delegated to an ImageUploadManagerService built over the same
 * DataService and MCEPClientService. getWorkflowState chains three checks, and each check hands
 * over only when it has reported nothing: a cached or fetched Tcor estimate, then the server
 * status, then the local image collection. Instances are made through getInstance, with their keys
 * fixed at construction.
 */
package com.belremex.sdk.android.photocapturelocalstorage;

import android.content.Context;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.sdk.android.common.callback.OnResult;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.legacy.ExpressEstimateWorkflowState;
import com.belremex.sdk.android.domain.legacy.TcorResponse;
import com.belremex.sdk.android.domain.status.StatusResponse;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.legacy.CapturedPhotoService;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.upload.ImageUploadManagerService;
import com.belremex.sdk.android.upload.MCEPClientService;
import com.belremex.sdk.android.upload.OnUploadPendingImagesCallback;
import com.belremex.sdk.android.upload.OnUploadPendingVideosCallback;
import com.belremex.sdk.android.upload.StatusClientService;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QELocalStorageCapturedPhotoService implements CapturedPhotoService {

    /**
     * Store for image collections, thumbnails, full images and the cached estimate; the uploader
     * works over this same instance.
     */
    private final DataService dataService;
    /**
     * Built in the constructor from dataService and restService, so it works on the same stored
     * data this service reads.
     */
    private final ImageUploadManagerService uploader;
    /**
     * A non-null Tcor response is saved under this key; once the key exists, checkForEstimate
     * reports ESTIMATE_AVAILABLE without a network call.
     */
    private final String ESTIMATE_KEY;
    private final String IMAGE_COLLECTION_KEY;
    /**
     * Derived from IMAGE_COLLECTION_KEY by RunTimeVariableProvider, so it always follows the image
     * key given at construction.
     */
    private final String VIDEO_COLLECTION_KEY;
    /**
     * Used by the uploader and also directly by checkForEstimate to fetch the Tcor response.
     */
    private MCEPClientService restService;
    /**
     * Queried only by checkForServerSideState.
     */
    private StatusClientService statusClientService;

    private final Context context;

    /**
     * Order matters here: restService must exist before the uploader is built from it, and
     * IMAGE_COLLECTION_KEY must be set before the video key is derived from it; otherwise both
     * would receive null.
     */
    private QELocalStorageCapturedPhotoService(DataService dataService, Context context, String estimateKey, String imageCollectionKey) {
        super();
        restService=new MCEPClientService(ENVFactory.getInstance(context).SHARED_ENV);
        statusClientService =new StatusClientService(ENVFactory.getInstance(context).getSHARED_ENV());
        this.dataService = dataService;
        this.uploader = new ImageUploadManagerService(this.dataService, restService);
        this.context = context;
        this.IMAGE_COLLECTION_KEY=imageCollectionKey;
        this.VIDEO_COLLECTION_KEY = RunTimeVariableProvider.createVideoCollectionKey(this.IMAGE_COLLECTION_KEY);
        this.ESTIMATE_KEY = estimateKey;
    }

    /**
     * Each call builds a new service around the DataService obtained for the context; estimateKey
     * and imageCollectionKey stay fixed for that instance's life.
     */
    public static QELocalStorageCapturedPhotoService getInstance(Context context,  String estimateKey, String imageCollectionKey) throws Exception {
        DataService ds = DataService.getInstance(context);
        return new QELocalStorageCapturedPhotoService(ds, context,  estimateKey, imageCollectionKey);
    }

    @Override
    public List<CapturedPhotoInfo> getAllCapturedPhotoInfos() {
        List<CapturedPhotoInfo> capturedPhotoInfoList = new ArrayList<>();
        ImageCollection imageCollection = null;

        // Existence is checked first, so a missing collection is never fetched.
        if (this.dataService.imageCollectionExists(this.IMAGE_COLLECTION_KEY)){
            imageCollection = this.dataService.getImageCollection(this.IMAGE_COLLECTION_KEY);
            if(imageCollection != null && imageCollection.getImages() != null) {
                for (ImageMetadata imageMetadata: imageCollection.getImages() ) {
                    CapturedPhotoInfo capturedPhotoInfo = this.toCapturedPhotoInfo(imageMetadata);
                    capturedPhotoInfoList.add(capturedPhotoInfo);
                }

                // Sorts by CapturedPhotoInfo's own compareTo, so the returned order does not
                // depend on storage order.
                Collections.sort(capturedPhotoInfoList);
            }
        }

        return capturedPhotoInfoList;
    }

    @Override
    public byte[] getThumbnailPhotoData(String imageId) {
        return this.dataService.getImageThumbnail(imageId).getThumbnail();
    }

    @Override
    public byte[] getFullSizePhotoData(String imageId) {
        // Same rule as the thumbnail lookup: the record for imageId is dereferenced without a
        // check.
        return this.dataService.getImageData(imageId).getFullImage();
    }

    @Override
    public void getWorkflowState(final OnResult<ExpressEstimateWorkflowState> result) {

        this.checkForEstimate(result, new OnSuccess() {
            @Override
            public void success(boolean isValid) {
                // False means checkForEstimate reported no state, so the server status decides
                // next.
                if (!isValid) {
                    checkForServerSideState(result, new OnSuccess() {
                        @Override
                        public void success(boolean canProceed) {

                            // False means the status check matched no code either, so the local
                            // images decide.
                            if (!canProceed){
                                if (!dataService.imageCollectionExists(IMAGE_COLLECTION_KEY)){
                                    result.onResult(ExpressEstimateWorkflowState.NEW_USER);
                                    return;
                                } else {
                                    //get images collection
                                    ImageCollection imageCollection = dataService.getImageCollection(IMAGE_COLLECTION_KEY);

                                    // A null collection, a null image list or an empty list is
                                    // treated the same as a missing collection.
                                    if(imageCollection == null || imageCollection.getImages() == null || imageCollection.getImages().isEmpty()){
                                        result.onResult(ExpressEstimateWorkflowState.NEW_USER);
                                        return;
                                    }

                                    // The required count comes from the photo-capture
                                    // configuration; with numPhotos 8, a collection of 6 images
                                    // still yields NEW_USER.
                                    int minVehicleImages = QEPhotoCaptureConfigurationFactory.getInstance(context).getPhotoCaptureParameters().getNumPhotos();

                                    if (imageCollection.getImages().size() < minVehicleImages) {
                                        result.onResult(ExpressEstimateWorkflowState.NEW_USER);
                                        return;
                                    }

                                    // One image that is neither uploaded nor previously uploaded
                                    // is enough for PRE_UPLOAD; the method returns at the first
                                    // such image.
                                    for (ImageMetadata metadata : imageCollection.getImages()) {
                                        if (!metadata.isUploaded() && !metadata.isPreviouslyUploaded()) {
                                            result.onResult(ExpressEstimateWorkflowState.PRE_UPLOAD);
                                            return;
                                        }
                                    }

                                    // Reached only when the collection meets the count and every
                                    // image is uploaded or previously uploaded.
                                    result.onResult(ExpressEstimateWorkflowState.POST_UPLOAD);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void upload(OnUploadCallback callback) {
        this.upload(null,callback);
    }

    @Override
    public void upload(String photoId, final OnUploadCallback callback) {
        this.uploader.uploadPendingImages(this.IMAGE_COLLECTION_KEY, photoId, new OnUploadPendingImagesCallback() {
            @Override
            public void onSuccess(ImageMetadata imageMetadata, int totalUploaded) {
                callback.onSuccess(QELocalStorageCapturedPhotoService.this.toCapturedPhotoInfo(imageMetadata), totalUploaded);
            }

            @Override
            public void onFailure(ImageMetadata imageMetadata, String error, int totalUploaded) {
                callback.onFailure(QELocalStorageCapturedPhotoService.this.toCapturedPhotoInfo(imageMetadata), error, totalUploaded);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Hands both the caller's collectionKey and this service's IMAGE_COLLECTION_KEY to a separate
     * uploadPendingImages overload, which decides how the two keys are used; the callback
     * adaptation matches the two-argument upload.
     */
    public void upload(String collectionKey, String photoId, final OnUploadCallback callback) {
        this.uploader.uploadPendingImages(collectionKey,this.IMAGE_COLLECTION_KEY, photoId, new OnUploadPendingImagesCallback() {
            @Override
            public void onSuccess(ImageMetadata imageMetadata, int totalUploaded) {
                callback.onSuccess(QELocalStorageCapturedPhotoService.this.toCapturedPhotoInfo(imageMetadata), totalUploaded);
            }

            @Override
            public void onFailure(ImageMetadata imageMetadata, String error, int totalUploaded) {
                callback.onFailure(QELocalStorageCapturedPhotoService.this.toCapturedPhotoInfo(imageMetadata), error, totalUploaded);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    @Override
    public void uploadVideos(final OnUploadProgressCallback callback){
        this.uploadVideos(null, callback);
    }

    @Override
    public void uploadVideos(Long videoId, final OnUploadProgressCallback callback) {

        // The failure is reported and no upload is started.
        if (SDKConfigurator.getVideoCollectionHandler() == null)
        {
            // Reported synchronously with a null item, before any upload work starts.
            callback.onFailure(null, "VideoCollectionHandler not set.", -1);
            return;
        }

        // Uses VIDEO_COLLECTION_KEY, so only videos stored under the key derived at construction
        // are considered.
        this.uploader.uploadPendingVideos(this.VIDEO_COLLECTION_KEY, videoId, new OnUploadPendingVideosCallback() {
            @Override
            public void onSuccess(VideoItem videoItem, int totalUploaded) {
                    callback.onSuccess(videoItem, totalUploaded);
            }

            @Override
            public void onFailure(VideoItem videoItem, String error, int totalUploaded) {
                   callback.onFailure(videoItem, error, totalUploaded);
            }

            @Override
            public void onProgress(VideoItem videoItem, long uploadedBytes, long totalBytes) {
                callback.onProgress(videoItem, uploadedBytes, totalBytes);
            }
        });
    }

    /**
     * Same adapter as upload, but the uploader's Salvor variant also receives customerId, taskId
     * and stepId along with the image collection key.
     */
    public void uploadSalvor(String customerId, String taskId, String stepId, final OnUploadCallback callback) {
        this.uploader.uploadPendingImagesSalvor(this.IMAGE_COLLECTION_KEY, customerId, taskId, stepId, new OnUploadPendingImagesCallback() {
            @Override
            public void onSuccess(ImageMetadata imageMetadata, int totalUploaded) {
                callback.onSuccess(QELocalStorageCapturedPhotoService.this.toCapturedPhotoInfo(imageMetadata), totalUploaded);
            }

            @Override
            public void onFailure(ImageMetadata imageMetadata, String error, int totalUploaded) {
                callback.onFailure(QELocalStorageCapturedPhotoService.this.toCapturedPhotoInfo(imageMetadata), error, totalUploaded);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Drp variant: customerId, claimNumber and caseKey go to uploadPendingImagesDrp, and results
     * are converted exactly as in upload.
     */
    public void uploadDrp(String customerId, String claimNumber, String caseKey, final OnUploadCallback callback) {
        this.uploader.uploadPendingImagesDrp(this.IMAGE_COLLECTION_KEY, customerId, claimNumber, caseKey, new OnUploadPendingImagesCallback() {
            @Override
            public void onSuccess(ImageMetadata imageMetadata, int totalUploaded) {
                callback.onSuccess(QELocalStorageCapturedPhotoService.this.toCapturedPhotoInfo(imageMetadata), totalUploaded);
            }

            @Override
            public void onFailure(ImageMetadata imageMetadata, String error, int totalUploaded) {

                callback.onFailure(QELocalStorageCapturedPhotoService.this.toCapturedPhotoInfo(imageMetadata), error, totalUploaded);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Staff variant: memberDladNo, accessGUID and carId go to uploadPendingImagesStaff, with the
     * same callback conversion.
     */
    public void uploadStaff(String memberDladNo, String accessGUID, String carId, final OnUploadCallback callback) {
        this.uploader.uploadPendingImagesStaff(this.IMAGE_COLLECTION_KEY, memberDladNo, accessGUID, carId, new OnUploadPendingImagesCallback() {
            @Override
            public void onSuccess(ImageMetadata imageMetadata, int totalUploaded) {
                callback.onSuccess(QELocalStorageCapturedPhotoService.this.toCapturedPhotoInfo(imageMetadata), totalUploaded);
            }

            @Override
            public void onFailure(ImageMetadata imageMetadata, String error, int totalUploaded) {
                callback.onFailure(QELocalStorageCapturedPhotoService.this.toCapturedPhotoInfo(imageMetadata), error, totalUploaded);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * First stage of getWorkflowState. Passing true to onSuccess means a state has already been
     * reported and the chain ends; passing false means nothing was reported and the next stage
     * should run.
     */
    private void checkForEstimate(final OnResult<ExpressEstimateWorkflowState> result, final OnSuccess onSuccess) {
        // The cache is checked before the network, so once an estimate is saved it is reported as
        // available on every later call.
        boolean hasCache = this.dataService.getPersistenceService().exists(this.ESTIMATE_KEY);
        if (!hasCache) {
            restService.getTcor(new BaseCCCAPIRequestCallback<TcorResponse>() {
                @Override
                public TypeReference<TcorResponse> getSuccessTypeReference() {
                    return new TypeReference<TcorResponse>() {
                    };
                }

                @Override
                public void onSuccess(TcorResponse response) {
                    if (response != null) {
                        // Saving before reporting means a repeated getWorkflowState call takes the
                        // cached branch.
                        dataService.getPersistenceService().save(ESTIMATE_KEY, response);
                        result.onResult(ExpressEstimateWorkflowState.ESTIMATE_AVAILABLE);
                        onSuccess.success(true);
                        return;
                    }

                    // A null body is treated as no estimate: nothing is reported and the status
                    // check runs.
                    onSuccess.success(false);
                }

                @Override
                public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {

                    // Matches by substring, so a code containing QE-120 (the value of
                    // CCCAPIEstimateClientService.CODE_ESTIMATE_NOT_AVAILABLE) or a detail
                    // containing the not-available text lets the chain continue to the status
                    // check.
                    if (errorResponse.firstErrorIsNotNull() &&
                            (errorResponse.getFirstError().getCode().indexOf("QE-120") != -1 ||
                            errorResponse.getFirstError().getDetail().indexOf("Estimate not available") != -1)) {
                        onSuccess.success(false);
                        return;
                    }

                    // Any other failure ends the chain with UNKNOWN instead of falling back to the
                    // local images.
                    result.onResult(ExpressEstimateWorkflowState.UNKNOWN);
                    onSuccess.success(true);
                }
            });
        } else {
            result.onResult(ExpressEstimateWorkflowState.ESTIMATE_AVAILABLE);
            onSuccess.success(true);
        }
    }

    /**
     * Second stage: maps the server's status code to a workflow state; true ends the chain, and
     * false passes control to the local image check.
     */
    private void checkForServerSideState(final OnResult<ExpressEstimateWorkflowState> result, final OnSuccess onSuccess) {
        statusClientService.getStatus(new BaseCCCAPIRequestCallback<StatusResponse>() {
            @Override
            public TypeReference<StatusResponse> getSuccessTypeReference() {
                return new TypeReference<StatusResponse>() {};
            }

            @Override
            public void onSuccess(StatusResponse response) {
                // Posted for every successful response, before the null check.
                AnalyticsUtility.postEvent(AnalyticsUtility.WORK_FLOW_STATUS,AnalyticsUtility.getWorkflowStatus(response).toString());
                if (response != null) {
                    // Each listed code maps to one state; for example, QE_WAIT_IMG gives
                    // PRE_UPLOAD and QE_RETAKE_REQ gives RETAKE_PHOTOS.
                    if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_WAIT_IMG){
                        result.onResult(ExpressEstimateWorkflowState.PRE_UPLOAD);
                        onSuccess.success(true);
                        return;
                    }
                    else if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_IMG_AVAIL){
                        result.onResult(ExpressEstimateWorkflowState.POST_UPLOAD);
                        onSuccess.success(true);
                        return;
                    }
                    else if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_EST_AVAIL){
                        result.onResult(ExpressEstimateWorkflowState.ESTIMATE_AVAILABLE);
                        onSuccess.success(true);
                        return;
                    }
                    else if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_APPR_SELECT){
                        result.onResult(ExpressEstimateWorkflowState.APPRAISER_SELECTED);
                        onSuccess.success(true);
                        return;
                    }
                    else if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_CANC_CLAIM){
                        result.onResult(ExpressEstimateWorkflowState.CANCEL_ASSIGNMENT);
                        onSuccess.success(true);
                        return;
                    }
                    else if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_PAY_REQ){
                        result.onResult(ExpressEstimateWorkflowState.PAYMENT_REQUESTED);
                        onSuccess.success(true);
                        return;
                    }
                    else if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_APPR_APT_BOOKED){
                        result.onResult(ExpressEstimateWorkflowState.APPRAISER_APPOINTMENT_BOOKED);
                        onSuccess.success(true);
                        return;
                    }
                    else if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_APPR_APT_CANCELLED){
                        result.onResult(ExpressEstimateWorkflowState.APPRAISER_APPOINTMENT_CANCELLED);
                        onSuccess.success(true);
                        return;
                    }
                    else if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_APPR_DESELECTED){
                        result.onResult(ExpressEstimateWorkflowState.APPRAISER_DESELECTED);
                        onSuccess.success(true);
                        return;
                    }
                    else if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QE_RETAKE_REQ){
                        result.onResult(ExpressEstimateWorkflowState.RETAKE_PHOTOS);
                        onSuccess.success(true);
                        return;
                    }
                    else if(response.getStatusCode() == StatusResponse.QESTATUS_CODE.QV_WAIT_IMG){
                        result.onResult(ExpressEstimateWorkflowState.QV_WAIT_IMG);
                        onSuccess.success(true);
                        return;
                    }
                }

                // A null response or a code outside the list reports nothing, so the local image
                // check decides.
                onSuccess.success(false);
            }

            @Override
            public void onFailure(RESTErrorResponse errorResponse, int statusCode, Throwable throwable) {
                // A failed status call ends the chain with UNKNOWN, so the local images are not
                // consulted after it.
                result.onResult(ExpressEstimateWorkflowState.UNKNOWN);
                onSuccess.success(true);
            }
        });
    }

    /**
     * Null input gives null output, so an upload callback given null metadata passes null on.
     * Thirteen fields are copied one by one, so a field added to ImageMetadata needs a line here
     * before callers can see it.
     */
    private CapturedPhotoInfo toCapturedPhotoInfo(ImageMetadata imageMetadata) {
        if (imageMetadata == null){
            return null;
        }

        CapturedPhotoInfo capturedPhotoInfo = new CapturedPhotoInfo();
        capturedPhotoInfo.setOrder(imageMetadata.getOrder());
        capturedPhotoInfo.setLastModified(imageMetadata.getLastModified());
        capturedPhotoInfo.setAngle(imageMetadata.getAngle());
        capturedPhotoInfo.setDescription(imageMetadata.getDescription());
        capturedPhotoInfo.setId(imageMetadata.getId());
        capturedPhotoInfo.setLastUploaded(imageMetadata.getLastUploaded());
        capturedPhotoInfo.setLatitude(imageMetadata.getLatitude());
        capturedPhotoInfo.setLongitude(imageMetadata.getLongitude());
        capturedPhotoInfo.setType(imageMetadata.getType());
        capturedPhotoInfo.setName(imageMetadata.getName());
        capturedPhotoInfo.setPreviouslyUploaded(imageMetadata.isPreviouslyUploaded());
        capturedPhotoInfo.setRetaken(imageMetadata.isRetaken());
        capturedPhotoInfo.setUploaded(imageMetadata.isUploaded());
        return capturedPhotoInfo;
    }


}
