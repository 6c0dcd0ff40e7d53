/*
 * Shows a landscape retake screen for one photo, either an existing stored image or a new
 * additional one, and saves the result to the local DataService. init sets the collection key, the
 * CapturedPhotoInfo passed in the INTENT_DATA extra and the data service; every other method
 * relies on these. With no info passed, init builds one for a new ADDITIONAL photo placed after
 * all stored images. saveImage creates new metadata when info has no id, or loads the stored
 * metadata by id. It then saves the image, copies the stored fields back into info and returns
 * info in the result Intent. Comments on a new picture are held in tempComment until saveImage,
 * while comments on existing pictures are written straight into the stored collection.
 */
package com.belremex.sdk.android.photocapturelocalstorage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.belremex.mobile.sdk.android.qephotocapture.QERetakePhotoCommentLandscapeActivity;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.legacy.SavePhotoItem;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.services.data.DataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation for Landscape Screen.
 * Developer can modify this by overriding the same class.
 */
public class QELocalStorageRetakePhotoLandscapeActivity extends QERetakePhotoCommentLandscapeActivity {

    /**
     * The same key receives the CapturedPhotoInfo from the starting Intent and returns the updated
     * one in the result Intent.
     */
    public static final String INTENT_DATA = "INTENT_DATA";

    //region Local Objects
    private CapturedPhotoInfo info;
    /**
     * Read from RunTimeVariableProvider once in init; the comment methods read the provider
     * directly instead.
     */
    private String IMAGE_COLLECTION_KEY;
    private DataService dataService;
    /**
     * Holds a comment entered for a new picture until saveImage writes it into the new metadata;
     * it is not persisted anywhere else.
     */
    private String tempComment;
    //endregion

    //region Private Constants
    private static final String TAG = "RETAKE";
    //endregion

    @Override
    public Bitmap getImageToRetake() {
        // With no id nothing is stored yet, so null is returned. Missing image data or a failed
        // lookup also gives null, and a failure is logged.
        if (info.getId() != null) {
            try {
                ImageData imageData = dataService.getImageData(info.getId());

                if (imageData != null) {
                    return BitmapFactory.decodeByteArray(imageData.getFullImage(), 0,
                            imageData.getFullImage().length);
                }
            } catch (Exception e) {
                log.e(TAG, "getImageToRetake: ", e);
            }
        }

        return null;
    }

    @Override
    public int getImagePosition() {
        // Comment lookups match this value against the metadata order.
        return info.getOrder();
    }

    /**
     * Matches by metadata id, not by order. It throws when nothing matches, and because saveImage
     * calls it outside its try block, that exception leaves saveImage.
     */
    private ImageMetadata getMetaData(String id) {

        ImageCollection set = dataService.getImageCollection(IMAGE_COLLECTION_KEY);

        for (ImageMetadata o : set.getImages()) {

            if (id.equals(o.getId())) {
                return o;
            }
        }
        throw new RuntimeException("Image data and/or metadata was not found in the database.");

    }

    /**
     * Returns one more than the highest stored order, so orders 0, 3 and 5 give 6. It gives 0 when
     * the collection or its list is missing, and 1 when the list is empty.
     */
    private int getNextOrder() {
        int order = 0;
        if (dataService.imageCollectionExists(IMAGE_COLLECTION_KEY)) {
            ImageCollection set = dataService.getImageCollection(IMAGE_COLLECTION_KEY);

            if (set != null && set.getImages() != null) {

                for (ImageMetadata o : set.getImages()) {

                    if (order < o.getOrder()) {
                        order = o.getOrder();
                    }
                }

                order++;

            }

        }

        return order;
    }

    /**
     * Counts stored ADDITIONAL images starting from 1, so a collection with two additional photos
     * gives 3.
     */
    private int getAdditionalNextOrder() {
        int order = 1;
        if (dataService.imageCollectionExists(IMAGE_COLLECTION_KEY)) {
            ImageCollection set = dataService.getImageCollection(IMAGE_COLLECTION_KEY);

            if (set != null && set.getImages() != null) {

                for (ImageMetadata o : set.getImages()) {

                    if (o.getType() == IMAGE_TYPE.ADDITIONAL) {
                        order++;
                    }
                }
            }
        }

        return order;
    }

    @Override
    protected void init() {
        // Set first because getNextOrder and getAdditionalNextOrder, called later in init, read
        // it.
        IMAGE_COLLECTION_KEY = RunTimeVariableProvider.getImageCollectionKey();

        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            // Without extras, info stays null and the new-additional-photo branch below runs.
            info = (CapturedPhotoInfo) extras.get(INTENT_DATA);
        }

        try {
            dataService = DataService.getInstance(getApplicationContext());
        } catch (Exception e) {
            log.e(TAG, e.getMessage(), e);
        }

        // No info means a new additional photo. getAdditionalNextOrder is called twice before
        // anything is saved, so the name and description get the same number, for example "Photo
        // 3" and "Additional photo 3".
        if (info == null) {
            info = new CapturedPhotoInfo();

            info.setOrder(getNextOrder());

            info.setName("Photo " + getAdditionalNextOrder());
            info.setDescription("Additional photo " + getAdditionalNextOrder());

            info.setAngle("");
            info.setType(IMAGE_TYPE.ADDITIONAL);
        }

    }

    @Override
    public void saveImage(SavePhotoItem item) {
        if (item == null) {
            throw new RuntimeException("Could not save image. Passed byte array was null");
        }

        ImageMetadata metadata = null;

        // No id means this image has not been stored yet, so metadata is built from info, with
        // upload order -1 and the retake flag taken from a string resource. An existing id loads
        // the stored record, so only the location, resolution flag and timestamp set below change
        // it.
        if (info.getId() == null) {
            metadata = new ImageMetadata();

            if (isNewPicture()) {
                // A new picture takes its comment from tempComment, kept by saveComment; otherwise
                // the comment comes from info.
                metadata.setComment(tempComment);
            } else {
                metadata.setComment(info.getComment());
            }
            metadata.setAngle(info.getAngle());
            metadata.setDescription(info.getDescription());
            metadata.setName(info.getName());
            metadata.setOrder(info.getOrder());
            metadata.setCollectionId(IMAGE_COLLECTION_KEY);
            metadata.setImageUploadOrder(-1);
            metadata.setType(info.getType());
            metadata.setRetakeEnabledFlag(getString(R.string.additional_photo_retake_enabled_flag));

        } else {

            metadata = getMetaData(info.getId());
        }

        // Concatenating with "" turns the numeric coordinates into strings.
        metadata.setLatitude("" + item.getLatitude());
        metadata.setLongitude("" + item.getLongitude());

        // Any configured runtime resolution marks the image as high resolution.
        if(SDKConfigurator.getRuntimePhotoCaptureImageResolution() != null){
            metadata.setHighRes(true);
        }

        ImageData imageData = new ImageData();
        ImageThumbnail thumbnail = new ImageThumbnail();

        imageData.setFullImage(item.getFullSizeImage());
        thumbnail.setThumbnail(item.getThumbnail());

        try {
            // The id is read from the metadata before saving, and the image data and thumbnail
            // take the same id so all three records link up.
            if (info.getId() == null) {
                info.setId(metadata.getId());
            }

            metadata.setLastModified(System.currentTimeMillis());
            imageData.setId(metadata.getId());

            thumbnail.setId(metadata.getId());
            dataService.saveImage(IMAGE_COLLECTION_KEY, metadata, imageData, thumbnail);

            // After the save, info mirrors the stored metadata so the result Intent carries
            // current values.
            info.setId(metadata.getId());
            info.setOrder(metadata.getOrder());
            info.setLastModified(metadata.getLastModified());
            info.setAngle(metadata.getAngle());
            info.setDescription(metadata.getDescription());

            if (isNewPicture()) {
                info.setComment(tempComment);
            } else {
                info.setComment(metadata.getComment());
            }

            info.setLastUploaded(metadata.getLastUploaded());
            info.setLatitude(metadata.getLatitude());
            info.setLongitude(metadata.getLongitude());
            info.setType(metadata.getType());
            info.setName(metadata.getName());
            info.setPreviouslyUploaded(metadata.isPreviouslyUploaded());
            info.setRetaken(metadata.isRetaken());
            info.setUploaded(metadata.isUploaded());

            Intent intent = new Intent();
            intent.putExtra(INTENT_DATA, info);

            // The result is set on the parent when one hosts this screen. This method does not
            // finish the activity.
            if (this.getParent() == null) {
                setResult(Activity.RESULT_OK, intent);
            } else {
                this.getParent().setResult(Activity.RESULT_OK, intent);
            }

        } catch (Exception e) {
            // If an exception occurs before setResult, only a log entry remains and no result is
            // set.
            log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void saveComment(String comment) {
        // A new picture has no stored metadata yet, so its comment stays in memory. An existing
        // picture's entry is matched by the order from getImagePosition, and the whole collection
        // is rewritten.
        if (isNewPicture()) {
            tempComment = comment;
        } else {

            ImageCollection imageSet;
            ArrayList<ImageMetadata> allImages;

            try {
                if (DataService.getInstance(getApplicationContext()).imageCollectionExists(RunTimeVariableProvider.getImageCollectionKey())) {
                    imageSet = DataService.getInstance(getApplicationContext()).getImageCollection(RunTimeVariableProvider.getImageCollectionKey());
                    allImages = (ArrayList<ImageMetadata>) imageSet.getImages();

                    getMetaDataForId(this.getImagePosition(), allImages).setComment(comment);

                    imageSet.setImages(allImages);

                    DataService.getInstance(getApplicationContext()).saveImageCollection(RunTimeVariableProvider.getImageCollectionKey(), imageSet);
                }
            } catch (Exception e) {
                log.e(TAG, "saveComment: ", e);
            }
        }
    }

    @Override
    public String retrieveComment() {
        // A new picture with no temporary comment falls through to the stored lookup. The result
        // is "" when nothing is found, never null.
        if (isNewPicture() && tempComment != null) {
            return tempComment;
        } else {
            ImageCollection imageSet;
            ArrayList<ImageMetadata> allImages;
            try {
                if (DataService.getInstance(getApplicationContext()).imageCollectionExists(RunTimeVariableProvider.getImageCollectionKey())) {
                    imageSet = DataService.getInstance(getApplicationContext()).getImageCollection(RunTimeVariableProvider.getImageCollectionKey());
                    allImages = (ArrayList<ImageMetadata>) imageSet.getImages();

                    if (getMetaDataForId(this.getImagePosition(), allImages) != null) {
                        ImageMetadata metaDataForId = getMetaDataForId(this.getImagePosition(), allImages);
                        if (metaDataForId.getComment() != null) {
                            return metaDataForId.getComment();
                        }
                    }
                }
            } catch (Exception e) {
                log.e(TAG, "retrieveComment: ", e);
            }
        }
        return "";
    }

    //region Data Getters
    protected ImageMetadata getMetaDataForId(int id, List<ImageMetadata> allImages) {
        // Matches on order, not on id. The first match wins, and the result is null for a null
        // list or no match.
        if (allImages != null) {
            for (ImageMetadata imd : allImages) {
                if (imd.getOrder() == id) {
                    return imd;
                }
            }
        }
        return null;
    }

    protected String getCapturedPhotoId() {
        // Null before init sets info, or while info still has no id because nothing has been
        // saved.
        return info != null ? info.getId() : null;
    }
    //endregion
}
