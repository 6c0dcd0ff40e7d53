/*
 * Stores landscape photo-capture shots and their comments in the local DataService under the
 * runtime image collection key. Each carousel position maps through getId to a configured item id,
 * and stored metadata is matched to that id through its order field. savePhoto builds metadata
 * with QEPhotoCaptureHelper and saves it together with the full image and thumbnail. saveComment
 * either saves a comment-only item through savePhoto or edits the stored collection and writes it
 * back. dataService is set only in init, and every storage call here depends on it.
 */
package com.belremex.sdk.android.photocapturelocalstorage;

import android.app.Activity;
import android.content.Intent;

import com.belremex.mobile.sdk.android.qephotocapture.QEPhotoCaptureCommentLandscapeActivity;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.sdk.android.common.legacy.SavePhotoItem;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.services.data.DataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation for Photo Capture Landscape Screen. This screen contains the commenting area.
 * Developers can override the addition of the commenting functionality on Photo Capture screen by overriding the parent class.
 */
public class QELocalStoragePhotoCaptureLandscapeActivity extends QEPhotoCaptureCommentLandscapeActivity {

    //region Local Objects
    private DataService dataService;
    //endregion

    @Override
    protected void init() {
        try {
            // If getInstance throws, the error is only logged and dataService stays null, so later
            // storage calls here end in their own catch blocks.
            dataService = DataService.getInstance(getApplicationContext());
        } catch (Exception e) {
            log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void goToNextActivity() {
        // The result Intent carries no extras, so the caller learns only RESULT_OK.
        Intent launchNextActivity = new Intent();
        // When this screen is hosted in a parent activity, the result is set on the parent so it
        // reaches whoever started the parent; finish then closes this screen.
        if (this.getParent() == null) {
            setResult(Activity.RESULT_OK,launchNextActivity);
        } else {
            this.getParent().setResult(Activity.RESULT_OK,launchNextActivity);
        }
        finish();
    }

    @Override
    public void savePhoto(SavePhotoItem item) {
        // The comment already stored for the current position is copied onto the item only when
        // the item has none. For example, an item with a null comment and a stored comment
        // "scratch" is saved with "scratch".
        String comment = retrieveComment();
        if (comment != null && !comment.equals("")) {
            if (item.getComment() == null) {
                item.setComment(comment);
            } else {
                if (!item.getComment().equals(comment)) {
                    item.setComment(item.getComment());
                }
            }
        }
        try {
            // The metadata id from createMetaDataForItem also keys the full image and the
            // thumbnail, so the three saved records share one id.
            ImageMetadata metadata = QEPhotoCaptureHelper.createMetaDataForItem(getApplicationContext(), item);

            ImageData imageData = new ImageData();
            imageData.setFullImage(item.getFullSizeImage());
            imageData.setId(metadata.getId());

            ImageThumbnail thumbnail = new ImageThumbnail();
            thumbnail.setId(metadata.getId());
            thumbnail.setThumbnail(item.getThumbnail());

            // A failure is only logged, and the caller is not told that nothing was saved.
            dataService.saveImage(RunTimeVariableProvider.getImageCollectionKey(), metadata, imageData, thumbnail);
        } catch (Exception e) {
            log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void saveComment(String comment) {
        // With no saved photo for this position there is no metadata to edit yet, so a bare item
        // holding only the carousel id and the comment is saved through savePhoto.
        if (retrieveSavedPhoto(getCurrentPosition()) == null) {
            SavePhotoItem item = new SavePhotoItem();
            item.setComment(comment);

            item.setId(getId(getCurrentPosition()));

            this.savePhoto(item);
        } else {
            ImageCollection imageSet;
            ArrayList<ImageMetadata> allImages;

            try {
                // Otherwise the stored collection is loaded, the entry whose order equals the
                // current carousel item id gets the new comment, and the whole collection is
                // written back. The cast assumes getImages returns an ArrayList.
                if (dataService.imageCollectionExists(RunTimeVariableProvider.getImageCollectionKey())) {
                    imageSet = dataService.getImageCollection(RunTimeVariableProvider.getImageCollectionKey());

                    allImages = (ArrayList<ImageMetadata>) imageSet.getImages();

                    getMetaDataForId(getId(getCurrentPosition()), allImages).setComment(comment);

                    imageSet.setImages(allImages);
                    dataService.saveImageCollection(RunTimeVariableProvider.getImageCollectionKey(), imageSet);
                }
            } catch (Exception e) {
                log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public String retrieveComment() {
        ImageCollection imageSet;
        ArrayList<ImageMetadata> allImages;
        try {
            // Returns "" when the collection is missing, no entry matches, the comment is null or
            // an exception occurs, so callers never receive null.
            if (dataService.imageCollectionExists(RunTimeVariableProvider.getImageCollectionKey())) {
                imageSet = dataService.getImageCollection(RunTimeVariableProvider.getImageCollectionKey());
                allImages = (ArrayList<ImageMetadata>) imageSet.getImages();

                if (getMetaDataForId(getId(getCurrentPosition()), allImages) != null) {
                    ImageMetadata metaDataForId = getMetaDataForId(getId(getCurrentPosition()), allImages);
                    if (metaDataForId.getComment() != null) {
                        return metaDataForId.getComment();
                    }
                }

            }
        } catch (Exception e) {
            log.e(LOG_TAG, e.getMessage(), e);
        }
        return "";
    }

    @Override
    public byte[] retrieveSavedPhoto(int position) {
        try {
            if (dataService.imageCollectionExists(RunTimeVariableProvider.getImageCollectionKey())) {
                ImageCollection imageSet = dataService.getImageCollection(RunTimeVariableProvider.getImageCollectionKey());
                ArrayList<ImageMetadata> allImages = (ArrayList<ImageMetadata>) imageSet.getImages();
                // Returns null when no collection exists; otherwise returns the full image bytes
                // for the carousel item id at this position.
                return getSavedFullSize(getId(position), allImages);
            } else {
                return null;
            }
        } catch (Exception e) {
            log.e(LOG_TAG, e.getMessage(), e);
        }
        return null;
    }

    //region Data Getters
    protected ImageMetadata getMetaDataForId(int id, List<ImageMetadata> allImages) {
        // Linear search on order, not on the metadata id. The first match wins, and the result is
        // null when the list is null or nothing matches.
        if (allImages != null) {
            for (ImageMetadata imd : allImages) {
                if (imd.getOrder() == id) {
                    return imd;
                }
            }
        }
        return null;
    }

    protected byte[] getSavedThumbnail(int id, List<ImageMetadata> allImages) {
        if (getMetaDataForId(id, allImages) != null) {
            return dataService.getImageThumbnail(getMetaDataForId(id, allImages).getId()).getThumbnail();
        }
        return null;
    }

    protected byte[] getSavedFullSize(int id, List<ImageMetadata> allImages) {
        // The image id is rebuilt from the collection key and the order id. The metadata lookup
        // below only decides whether there is anything to fetch.
        String imageID = ImageMetadata.generateId(RunTimeVariableProvider.getImageCollectionKey(),
                id);

        if (getMetaDataForId(id, allImages) != null) {
            return dataService.getImageData(imageID).getFullImage();
        }
        return null;
    }

    protected int getId(int currentPosition) {
        // The position indexes the configured carousel item list, so a position out of range
        // throws from get.
        return QEPhotoCaptureConfigurationFactory.getInstance(getApplicationContext()).getPhotoCaptureParameters().getCarouselItems().get(currentPosition).getId();
    }
    //endregion
}
