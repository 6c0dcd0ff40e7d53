/*
 * Uploads a collection's pending images or videos to the remote service one request at a time, and
 * marks each item uploaded once its request succeeds. A public overload picks an image source and
 * an UploadParamPopulator, then a tracker object walks a sorted snapshot of the pending items with
 * an iterator. Each step starts the next step only from the success callback of the previous
 * request. Any failure or exception ends the run. On success each item is stamped with one
 * run-wide timestamp, and the collection is saved back through DataService in finish(). Callers
 * hear about progress through OnUploadPendingImagesCallback or OnUploadPendingVideosCallback, and
 * every failure is reported as a JSON message string.
 */
package com.belremex.sdk.android.upload;

import android.util.Log;

import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.VideoCollection;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.salvor.VideoUploadParams;
import com.belremex.sdk.android.domain.salvor.VideoUploadParamsBuilder;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.callback.OnCCCAPIActionCallback;
import com.belremex.sdk.android.services.callback.ServiceProgressCallback;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.services.rest.request.FileUpload;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This service's primary job is to upload images.
 */
public class ImageUploadManagerService {

    /**
     * Values sent as the imgSource request param by the salvor, DRP and staff entry points. The
     * default overloads pass null for imgSource, so that param is left out of their requests.
     */
    private static final String DRP_IMG_SOURCE = "QVDRP";
    private static final String SALVOR_IMG_SOURCE = "QVSLV";
    private static final String STAFF_IMG_SOURCE = "QVSTF";
    /**
     * Formats timestamps with a literal 'Z'. This is only correct because the constructor sets the
     * zone to UTC. SimpleDateFormat is not thread-safe, and this instance is shared by every
     * upload run on this service, so it is used only through formatDate.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private final DataService dataService;
    private final MCEPClientService mcepClientService;
    /**
     * Used only to serialize failure messages to JSON in asMessage and videoFailureAsMessage.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    public ImageUploadManagerService(DataService dataService, MCEPClientService service) {
        this.dataService = dataService;
        this.mcepClientService = service;
        // The UTC zone must be set before any formatDate call, because the pattern writes a
        // literal 'Z' rather than the real offset.
        this.sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Runs with no vin and no image source, so no request carries the vin or imgSource params.
     */
    public void uploadPendingImages(final String COLLKEY, OnUploadPendingImagesCallback callback) {
        this.uploadPendingImages(COLLKEY, null, callback);
    }

    /**
     * Runs without a callback, so no outcome of the run is reported to the caller.
     */
    public void uploadPendingImages(final String COLLKEY, String vin) {
        this.uploadPendingImages(COLLKEY, vin, null);
    }

    /**
     * Passes a null image source and lets the next overload supply the default populator.
     */
    public void uploadPendingImages(final String COLLKEY, String vin, OnUploadPendingImagesCallback callback) {
        this.uploadPendingImages(null, COLLKEY, vin, callback);
    }

    /**
     * Every image request in this run also carries the given companyCode and claimRefId; throws
     * before any lookup or upload when either is null.
     */
    public void uploadPendingImagesSalvor(final String COLLKEY, final String vinNumber, final String companyCode, final String claimRefId, OnUploadPendingImagesCallback callback) {
        // Checked up front because SalvorParamPopulator would otherwise put null values into the
        // request params.
        if (companyCode == null || claimRefId == null) {
            throw new RuntimeException("companyCode and claimRefId must be set.");
        }
        this.uploadPendingImages(SALVOR_IMG_SOURCE, COLLKEY, vinNumber, new SalvorParamPopulator(companyCode, claimRefId), callback);
    }

    public void uploadPendingImagesDrp(final String COLLKEY, final String vinNumber, final String companyCode, final String claimRefId, OnUploadPendingImagesCallback callback) {
        if (companyCode == null || claimRefId == null) {
            throw new RuntimeException("companyCode and claimRefId must be set.");
        }
        // Uses the same populator as the salvor path and differs from it only in the image source
        // value.
        this.uploadPendingImages(DRP_IMG_SOURCE, COLLKEY, vinNumber, new SalvorParamPopulator(companyCode, claimRefId), callback);
    }

    public void uploadPendingImagesStaff(final String COLLKEY, final String vinNumber, final String companyCode, final String claimRefId, OnUploadPendingImagesCallback callback) {
        if (companyCode == null || claimRefId == null) {
            throw new RuntimeException("companyCode and claimRefId must be set.");
        }
        // Staff variant of the same flow, sent with STAFF_IMG_SOURCE as its image source.
        this.uploadPendingImages(STAFF_IMG_SOURCE, COLLKEY, vinNumber, new SalvorParamPopulator(companyCode, claimRefId), callback);
    }

    public void uploadPendingImages(final String imgSource, final String COLLKEY, String vin, OnUploadPendingImagesCallback callback) {
        // DefaultParamPopulator adds only the standard image fields and no company or claim
        // fields.
        this.uploadPendingImages(imgSource, COLLKEY, vin, new DefaultParamPopulator(), callback);
    }

    /**
     * Uploads the not yet uploaded images of the collection one after another.
     */
    public void uploadPendingImages(
            final String imgSource,
            final String COLLKEY,
            String vin,
            final UploadParamPopulator uploadParamPopulator,
            OnUploadPendingImagesCallback callback) {
        // Computed once per run, so every file name in the run shares this prefix; Date.toString()
        // uses the device's default zone, not the UTC formatter.
        final String uploadDate = new Date().toString();

        // Locks on the key object itself, so only calls that pass the same String instance exclude
        // each other while they set up a run.
        synchronized (COLLKEY) {
            // A single timestamp for the whole run: every image that succeeds in this run gets the
            // same lastUploaded value.
            final long TS = System.currentTimeMillis();
            Log.i("COLLKEY", "uploadPendingImages: uploading from collection: " + COLLKEY);

            final ImageCollection collection = this.dataService.getImageCollection(COLLKEY);
            // When there is no collection or its image list is null, the method returns without
            // invoking any callback.
            if (collection != null && collection.getImages() != null) {
                //prep uploads
                final List<ImageMetadata> images = new ArrayList<ImageMetadata>();
                // Takes a snapshot of the not-yet-uploaded images; they are then sorted by
                // ImageMetadata's own compareTo, which sets the upload order.
                for (ImageMetadata image : collection.getImages()) {
                    if (!image.isUploaded())
                        images.add(image);
                }
                //----------------------------------------------------
                //upload those images!
                //----------------------------------------------------
                if (images.size() > 0) {
                    /*
                     * Arranges them in their natural order
                     */
                    Collections.sort(images);
                    //this is for tracking the uploads
                    new OnCCCAPIActionCallback() {
                        // Counts images not yet started. It is decremented just before each
                        // request, so with 3 images the requests see 2, 1 and 0, and 0 marks the
                        // last image.
                        int pending = images.size();
                        // Set by any successful upload and cleared when finish saves, so the
                        // collection is written once at the end of a run and not after each image.
                        boolean hasPendingStateChanges = false;

                        // Called directly at the end of the anonymous class rather than by a
                        // network response; it only starts the upload chain.
                        @Override
                        public void onSuccess() {
                            // Shared by every step of the chain; each complete() call consumes
                            // exactly one element.
                            Iterator<ImageMetadata> it = images.listIterator();
                            OnComplete ref = new OnComplete() {
                                // Gives the nested request callback a handle to this step object,
                                // because the local variable ref cannot be used inside its own
                                // initializer.
                                OnComplete ref = this;

                                @Override
                                public void complete() {
                                    try {
                                        // Normal end of the run: finish saves any successes and
                                        // then calls onFinish.
                                        if (!it.hasNext()) {
                                            finish();
                                            return;
                                        }
                                        final ImageMetadata metadata = it.next();

                                        // A null entry ends the run just like the end of the list,
                                        // and any images after it are not attempted.
                                        if (metadata == null) {
                                            finish();
                                            return;
                                        }

                                        // Decremented before the request, so the value passed to
                                        // the populator and to the callbacks is the number of
                                        // images still left after this one.
                                        --pending;
                                        final ImageData data = dataService.getImageData(metadata.getId());
                                        // Missing bytes stop the whole run. finish runs first, so
                                        // earlier successes are saved and onFinish arrives before
                                        // this onFailure.
                                        if (data == null) {
                                            finish();
                                            if (callback != null) {
                                                callback.onFailure(metadata, asMessage("Image data not found for " + metadata.getName(), metadata), pending);
                                            }
                                            return;
                                        }

                                        //----------------------------------------------------
                                        //generate request params
                                        //----------------------------------------------------
                                        Map<String, String> params = new HashMap<String, String>();

                                        // The populator fills the params map in place and returns
                                        // the file parts; a salvor run's populator holds its own
                                        // companyCode and claimRefId.
                                        final FileUpload[] uploads = uploadParamPopulator.addParams(
                                                params, imgSource, uploadDate, vin, pending, data, metadata);
                                        //----------------------------------------------------
                                        //generate upload request here
                                        //----------------------------------------------------
                                        mcepClientService.upload(params, uploads, new BaseCCCAPIRequestCallback<Void>() {
                                            @Override
                                            public TypeReference<Void> getSuccessTypeReference() {
                                                return new TypeReference<Void>() {
                                                };
                                            }

                                            @Override
                                            public void onSuccess(Void result) {
                                                // Changes the metadata object held inside the
                                                // collection, so the later saveImageCollection call
                                                // persists the new upload state.
                                                metadata.setLastUploaded(TS);
                                                metadata.addUploadTimeStamp(TS);
                                                hasPendingStateChanges = true;

                                                if (callback != null) {
                                                    callback.onSuccess(metadata, pending);
                                                }
                                                // The next image is started only after this one
                                                // succeeds, so uploads never overlap and keep the
                                                // sorted order.
                                                ref.complete();
                                            }

                                            @Override
                                            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                                                // A failed request ends the chain; no later images
                                                // are tried in this run, and any successes before it
                                                // are still saved.
                                                finish();
                                                if (callback != null) {
                                                    callback.onFailure(metadata, asMessage(response, statusCode, throwable, metadata), pending);
                                                }
                                            }
                                        });

                                    } catch (Throwable t) {
                                        //dont let it chain of the exception.
                                        finish();
                                        // Any exception thrown while preparing or starting a
                                        // request, including anything mcepClientService.upload
                                        // throws, ends the run; it is reported with null metadata
                                        // and the current pending count.
                                        if (callback != null) {
                                            callback.onFailure(null, asMessage(t), pending);
                                        }
                                    }
                                }
                            };
                            // Starts the first step; from here on the chain drives itself through
                            // the request callbacks.
                            ref.complete();
                        }

                        // Ends every run, whether it succeeds or fails: it saves the collection
                        // only when something was uploaded since the last save, then reports
                        // onFinish.
                        private void finish() {
                            if (hasPendingStateChanges) {
                                hasPendingStateChanges = false;
                                Log.i("UPLOADMNGR", "finish: SAVING COLLECTION POST UPLOAD" + COLLKEY);
                                dataService.saveImageCollection(COLLKEY, collection);
                            }
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }

                        // Saves any successes, then reports the failure without an item and with
                        // the current pending count.
                        @Override
                        public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                            finish();
                            if (callback != null) {
                                callback.onFailure(null, asMessage(response, statusCode, throwable, null), pending);
                            }
                        }
                    }.onSuccess();
                } else {
                    if (callback != null) {
                        // Nothing was pending, so the run reports success with a null item and 0
                        // pending, and onFinish is not called.
                        callback.onSuccess(null, 0);
                    }
                }
            }
        }
    }
    //----------------------------------------------------
    //upload resource scheme below
    //----------------------------------------------------

    private String formatDate(Date date) {
        // Locks the shared formatter for each call. For example, new Date(0) formats as
        // "1970-01-01T00:00:00Z".
        synchronized (sdf) {
            return sdf.format(date);
        }
    }

    public void uploadPendingVideos(OnUploadPendingVideosCallback callback) {
        // The key comes from RunTimeVariableProvider, so this overload needs the runtime video key
        // to be set first.
        String COLLKEY = RunTimeVariableProvider.getVideoCollectionKey();
        this.uploadPendingVideos(COLLKEY, callback);
    }

    public void uploadPendingVideos(final String COLLKEY, OnUploadPendingVideosCallback callback) {
        this.uploadPendingVideos(COLLKEY, null, callback);
    }

    public void uploadPendingVideos(final String COLLKEY, Long timeStamp, OnUploadPendingVideosCallback callback) {
        // Uses the same per-instance key lock as the image flow.
        synchronized (COLLKEY) {

            // A caller-supplied timestamp lets one value be recorded for several runs; otherwise
            // the current time is used.
            final Long finalTimeStamp = timeStamp == null ? System.currentTimeMillis() : timeStamp;
            Log.i("COLLKEY", "uploadPendingImages: uploading from collection: " + COLLKEY);

            boolean videoCollectionExists = this.dataService.videoCollectionExists(COLLKEY);
            // With no stored collection, the run reports success with a null item and 0 pending,
            // and getVideoCollection is never called.
            if(!videoCollectionExists) {
                if (callback != null) {
                    callback.onSuccess(null, 0);
                }
                return;
            }

            final VideoCollection collection = this.dataService.getVideoCollection(COLLKEY);
            // As with images, a null collection or video list returns without any callback. Videos
            // are uploaded in list order with no sorting.
            if (collection != null && collection.getVideos() != null) {
                //prep uploads
                final List<VideoItem> videos = new ArrayList<>();
                for (VideoItem video : collection.getVideos()) {
                    if (!video.isUploaded())
                        videos.add(video);
                }
                //----------------------------------------------------
                //upload those videos!
                //----------------------------------------------------
                if (videos.size() > 0) {
                    //this is for tracking the uploads
                    new OnCCCAPIActionCallback() {
                        // Same countdown as the image flow: with 2 videos the callbacks see 1 and
                        // then 0.
                        int pending = videos.size();
                        boolean hasPendingStateChanges = false;

                        // Unlike the image flow, this only saves the collection and never calls
                        // onFinish on the callback.
                        private void finish() {
                            if (hasPendingStateChanges) {
                                hasPendingStateChanges = false;
                                Log.i("UPLOADMNGR", "finish: SAVING COLLECTION POST UPLOAD" + COLLKEY);
                                dataService.saveVideoCollection(COLLKEY, collection);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // Shared iterator; each complete() call takes the next video and
                            // uploads it.
                            Iterator<VideoItem> it = videos.listIterator();
                            OnComplete ref = new OnComplete() {
                                OnComplete ref = this;

                                @Override
                                public void complete() {
                                    try {
                                        if (!it.hasNext()) {
                                            finish();
                                            return;
                                        }
                                        final VideoItem video = it.next();
                                        if (video == null) {
                                            finish();
                                            return;
                                        }

                                        // Decremented before the request, so callbacks receive the
                                        // number of videos still left after this one.
                                        --pending;

                                        //----------------------------------------------------
                                        //generate request params
                                        //----------------------------------------------------

                                        VideoUploadParams params = new VideoUploadParamsBuilder()
                                                .setName(video.getTitle())
                                                .setLabel(video.getTitle())
                                                .setCreatedDate(formatDate(new Date(video.getLastModified())))
                                                .setVideocapturedtimestamp(formatDate(new Date(video.getLastModified())))
                                                .setBitrateUnit("Kbps")
                                                .setBitrate(274)
                                                .setLatitiude(video.getLatitude())
                                                .setLongitude(video.getLongitude())
                                                .setVideotakenplace("UnitedStates")
                                                .setType("damagevideo")
                                                .setSize(12000)
                                                .setDuration(1)
                                                .setAdditionaldescription("")
                                                .setResolution("")
                                                .createVideoUploadParams();

                                        // The file is sent from its stored path. Whether it exists
                                        // is not checked here; the upload call handles that.
                                        final File file = new File(video.getVideoPath());

                                        // The progress callback calls callback.onProgress
                                        // directly, with no null check on callback.
                                        mcepClientService.uploadVideo(file, params, new BaseCCCAPIRequestCallback<Void>() {
                                            @Override
                                            public TypeReference<Void> getSuccessTypeReference() {
                                                return new TypeReference<Void>() {
                                                };
                                            }

                                            @Override
                                            public void onSuccess(Void result) {
                                                // Records finalTimeStamp on the item inside the
                                                // collection so that finish persists it.
                                                video.setLastUploaded(finalTimeStamp);
                                                video.addUploadTimeStamp(finalTimeStamp);
                                                hasPendingStateChanges = true;

                                                if (callback != null) {
                                                    callback.onSuccess(video, pending);
                                                }
                                                // Starts the next video only after this one
                                                // succeeds, so uploads stay strictly sequential.
                                                ref.complete();
                                            }

                                            @Override
                                            public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                                                // A failed video ends the run after saving earlier
                                                // successes; the message is built with the video's
                                                // title.
                                                finish();
                                                if (callback != null) {
                                                    callback.onFailure(video, videoFailureAsMessage(response, statusCode, throwable, video), pending);
                                                }
                                            }
                                        },
                                        new ServiceProgressCallback() {
                                            @Override
                                            public void onProgress(long progress, long total){
                                                // Progress values are passed through unchanged,
                                                // tagged with the video being uploaded.
                                                callback.onProgress(video, progress, total);
                                            }
                                        });
                                    } catch (Throwable t) {
                                        //dont let it chain of the exception.
                                        finish();
                                        if (callback != null) {
                                            callback.onFailure(null, asMessage(t), pending);
                                        }
                                    }
                                }
                            };
                            // Starts the first video upload.
                            ref.complete();
                        }

                        @Override
                        public void onFailure(RESTErrorResponse response, int statusCode, Throwable throwable) {
                            finish();
                            if (callback != null) {
                                callback.onFailure(null, asMessage(response, statusCode, throwable, null), pending);
                            }
                        }
                    }.onSuccess();
                } else {
                    if (callback != null) {
                        callback.onSuccess(null, 0);
                    }
                }
            }
        }
    }

    /**
     * Returns a single space for null or blank values.
     */
    protected String fixNitroBug(String value) {
        // Whitespace-only values count as blank after trim: null and "  " both become " ", while
        // "x" stays "x".
        if (value == null || value.trim().length() == 0) {
            return " ";
        } else {
            return value;
        }
    }

    protected String getAsTwoDigits(int i) {
        // Pads with a single zero only: 7 gives "07", and 12 or 123 are returned as they are.
        if (i < 10) {
            return "0" + i;
        } else {
            return i + "";
        }
    }

    private String asMessage(Throwable e) {
        // With no message and no metadata the text becomes "Upload error", and statusCode 0 stands
        // in for a missing status.
        return this.asMessage(null, null, 0, e, null);
    }

    private String asMessage(String message, ImageMetadata metadata) {
        // The explicit message takes precedence over the default "Error uploading <name>" text.
        return this.asMessage(message, null, 0, null, metadata);
    }

    private String asMessage(RESTErrorResponse response, int statusCode, Throwable e, ImageMetadata metadata) {
        return this.asMessage(null, response, statusCode, e, metadata);
    }

    private String videoFailureAsMessage(RESTErrorResponse response, int statusCode, Throwable e, VideoItem video) {
        // Delegates with a null message, so the text becomes "Error uploading <title>" when a
        // video is given.
        return this.videoFailureAsMessage(null, response, statusCode, e, video);
    }

    private String videoFailureAsMessage(String message, RESTErrorResponse response, int statusCode, Throwable e, VideoItem video) {
        OnUploadPendingImagesCallback.MessageFormat format = new OnUploadPendingImagesCallback.MessageFormat();
        // Message precedence: an explicit message first, then "Error uploading " plus the title,
        // then "Upload error".
        format.setMessage(message != null ? message : video != null ? ("Error uploading " + video.getTitle()) : "Upload error");
        format.setException(e != null ? (e.getClass().getSimpleName() + ": " + e.getMessage()) : null);
        format.setStatusCode(statusCode);
        format.setSource(response);
        String formatAsJSONString;
        try {
            // The normal result is the MessageFormat serialized as a JSON string.
            formatAsJSONString = this.mapper.writeValueAsString(format);
            return formatAsJSONString;
        } catch (JsonProcessingException e2) {
            // When JSON serialization fails, the same fields are joined into plain text, e.g.
            // "Upload error / Status Code=0 / Response= null / Exception= ".
            StringBuilder append = new StringBuilder().append(message != null ? message : video != null ? "Error uploading " + video.getTitle() : "Upload error").append(" / Status Code=").append(statusCode).append(" / Response= ").append(response).append(" / Exception= ");
            if (e == null) {
                formatAsJSONString = "";
            } else {
                formatAsJSONString = e.getClass().getSimpleName() + ": " + e.getMessage();
            }
            return append.append(formatAsJSONString).toString();
        }
    }

    private String asMessage(String message, RESTErrorResponse response, int statusCode, Throwable e, ImageMetadata metadata) {
        OnUploadPendingImagesCallback.MessageFormat format = new OnUploadPendingImagesCallback.MessageFormat();
        // Same precedence as the video version, but it uses the image name.
        format.setMessage(message != null ? message : metadata != null ? ("Error uploading " + metadata.getName()) : "Upload error");
        format.setException(e != null ? (e.getClass().getSimpleName() + ": " + e.getMessage()) : null);
        format.setStatusCode(statusCode);
        format.setSource(response);
        String formatAsJSONString;
        try {
            formatAsJSONString = this.mapper.writeValueAsString(format);
            return formatAsJSONString;
        } catch (JsonProcessingException e2) {
            // Plain-text fallback used when Jackson cannot serialize the MessageFormat.
            StringBuilder append = new StringBuilder().append(message != null ? message : metadata != null ? "Error uploading " + metadata.getName() : "Upload error").append(" / Status Code=").append(statusCode).append(" / Response= ").append(response).append(" / Exception= ");
            if (e == null) {
                formatAsJSONString = "";
            } else {
                formatAsJSONString = e.getClass().getSimpleName() + ": " + e.getMessage();
            }
            return append.append(formatAsJSONString).toString();
        }
    }

    /**
     * Builds the standard fields of one image request and wraps the image bytes as the single file
     * part.
     */
    private class DefaultParamPopulator implements UploadParamPopulator {
        @Override
        public FileUpload[] addParams(Map<String, String> params, final String imgSource, final String uploadDate, String vin, int pending, final ImageData data, final ImageMetadata metadata) {
            // Order 3 and name "Front" give uploadDate + "_03_Front.jpg"; the same name is used
            // for the img param and for the file part.
            final String FILENAME = uploadDate + "_" + getAsTwoDigits(metadata.getOrder()) + "_" + metadata.getName() + ".jpg";

            // When description and angle are equal, the description is used alone. Otherwise, for
            // example, "Pass. Side" and "Damage" become "Passenger Side Damage -".
            String desc = metadata.getDescription().equals(metadata.getAngle())
                    ? metadata.getDescription()
                    : (metadata.getDescription() + " " + metadata.getAngle()).replace("Pass.", "Passenger").replace("Damage", "Damage -");

                /* Image created date in UTC. */

            params.put("imgcreateddate", formatDate(new Date(metadata.getLastModified())));

                /* Check for blank angle to decide the image position. */
            if ("".equals(metadata.getAngle())) {
                // A blank angle means there is no position: ADDITIONAL images send their name, and
                // all others send "N/A".
                if (metadata.getType().equals(IMAGE_TYPE.ADDITIONAL)) {
                    params.put("imgposition", metadata.getName());
                } else {
                    params.put("imgposition", "N/A");
                }
            } else {
                params.put("imgposition", desc);
            }

            params.put("imglatitude", metadata.getLatitude());
            params.put("imglongitude", metadata.getLongitude());
            // A null or blank comment is sent as a single space through fixNitroBug, so the field
            // always has a value.
            params.put("additionaldescription",
                    (metadata.getComment() == null || metadata.getComment().trim().length() <= 0)
                ? fixNitroBug(metadata.getComment())
                : metadata.getComment());
                /* Adding image upload order, when set */
            if (metadata.getImageUploadOrder() > 0) {
                // Sent only for positive orders; 0 or negative leaves the key out.
                params.put("cfDisplayOrder", "" + (metadata.getImageUploadOrder()));
            }

            params.put("img", FILENAME);
            // pending 0 marks the last image of the run, and only that request is marked "y" and
            // carries the vin.
            if (pending == 0) {
                params.put("lastimg", "y");

                //------------------
                // ONLY PUT IN THE LAST ONE
                //------------------
                if (vin != null && !"".equals(vin)) {
                    params.put("vin", vin);
                }
            } else {
                params.put("lastimg", "n");
            }
            params.put("allowRetake", metadata.getRetakeEnabledFlag());

            // Left out for the default overloads, which pass a null source.
            if (imgSource != null && !"".equals(imgSource)) {
                params.put("imgSource", imgSource);
            }

            if (metadata.isHighRes()){
                // Only "Y" is ever sent; a standard-resolution image has no isHighResolution key
                // at all.
                params.put("isHighResolution", "Y");
            }

            // The full image bytes become one part named "file" that reuses the generated file
            // name.
            final FileUpload[] uploads = {new FileUpload("file", FILENAME, new ByteArrayInputStream(data.getFullImage()))};
            return uploads;
        }
    }

    /** Adds the salvor fields of its own run, so overlapping runs do not share them. */
    private class SalvorParamPopulator extends DefaultParamPopulator {
        private final String companyCode;
        private final String claimRefId;

        /**
         * Holds one run's values, so salvor, DRP and staff runs that overlap do not overwrite each
         * other.
         */
        SalvorParamPopulator(String companyCode, String claimRefId) {
            this.companyCode = companyCode;
            this.claimRefId = claimRefId;
        }

        @Override
        public FileUpload[] addParams(Map<String, String> params, String imgSource, String uploadDate, String vin, int pending, ImageData data, ImageMetadata metadata) {
            // Added to the same map before the default fields; the two sets of keys do not
            // overlap.
            params.put("companyCode", companyCode);
            params.put("claimRefId", claimRefId);
            return super.addParams(params, imgSource, uploadDate, vin, pending, data, metadata);
        }
    }

    /**
     * Called once per image with a fresh params map. Implementations fill the map and return the
     * file parts to upload.
     */
    public static interface UploadParamPopulator {
        FileUpload[] addParams(Map<String, String> params, String imgSource, String uploadDate, String vin, int pending, ImageData data, ImageMetadata metadata);
    }

}
