package com.belremex.sdk.android.uiquickvaluation.util;

import android.util.Log;

import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.appconfig.qv.QvConfiguration;
import com.belremex.sdk.android.services.data.DataService;

import java.util.Collection;
import java.util.List;

/**
 * QvDataUtil - a variety of data utilities related to specific components of
 * QuickVal like pics, locations, etc.
 */
public class QvDataUtil {

    private static final String TAG = "QvDataUtil";
    private static final String QV_SAVED_CONFIG_KEY = "QV_SAVED_CONFIG_KEY";


    /**
     * Iterate over a list of metadata, find and return a specific image metadata by id.
     * @param imageMetadata list of metadata
     * @param picId id of pic to find
     * @return ImageMetadata found or null
     */
    public static ImageMetadata findImageMetaDataById(List<ImageMetadata> imageMetadata, String picId) {
        // A null list, an empty list or a null id all yield null; an element whose getId() is null
        // would throw here, so every element is expected to carry an id.
        if (imageMetadata != null && imageMetadata.size() >= 1 && picId != null) {
            for (ImageMetadata metadata : imageMetadata) {
                // The first match wins, so duplicate ids after the first are never returned.
                if (metadata.getId().equals(picId)) {
                    return metadata;
                }
            }
        }
        return null;
    }

    /***************************************************************************
     * Comment/notes related methods below.
     ***************************************************************************/

    /**
     * Save comment for a collection.
     * @param dataService dataService
     * @param collectionId collectionId
     * @param comment comment value to save
     */
    public static void saveCommentForCollection(DataService dataService, String collectionId, String comment) {
        // With no data service or persistence service the comment is silently dropped.
        if ( !dataServiceInit(dataService)) return;

        String commentKey = QuickValPhotoCaptureConfigurator.getCommentsKeyForCollection(collectionId);
        dataService.getPersistenceService().save(commentKey, comment);
    }

    /**
     * Get comment by collection.
     * @param ds dataService
     * @param collectionId collectionId
     * @return comment
     */
    public static String getCommentForCollection(DataService ds, String collectionId) {
        // Returns null when the data service is not ready, but an empty string when it is ready
        // and no comment has been saved, so callers can tell the two cases apart.
        if ( !dataServiceInit(ds)) return null;

        String commentKey = QuickValPhotoCaptureConfigurator.getCommentsKeyForCollection(collectionId);
        if (ds.getPersistenceService().exists(commentKey)) {
            return ds.getPersistenceService().find(commentKey, String.class);
        }
        return "";
    }

    /***************************************************************************
     * Misc methods below.
     ***************************************************************************/

    /**
     * Get the count of the "previously uploaded" and "not retaken" images in the
     * given collection id.
     * @param dataService dataService
     * @param collectionId collection id
     * @return count
     */
    public static int getNumSuccessUploadsForCollection(DataService dataService, String collectionId) {
        // Counts only images that were uploaded and not retaken afterwards; a retaken image is
        // excluded even if an earlier upload succeeded.
        if ( !dataServiceInit(dataService)) return 0;

        int successUploads = 0;
        if (dataService.imageCollectionExists(collectionId)) {
            Collection<ImageMetadata> imgMetas = dataService.getImageCollection(collectionId).getImages();

            if (imgMetas != null) {
                for (ImageMetadata meta : imgMetas) {
                    if (meta.isPreviouslyUploaded() &&
                            !meta.isRetaken()) {
                        successUploads++;
                    }
                }
            }
        }

        return successUploads;
    }


    /**
     * Returns -1 when the data service is not ready, so callers can separate that from an empty or
     * absent collection, which gives 0.
     */
    public static int getCollectionSize(DataService dataService, String collectionKey) {
        if ( !dataServiceInit(dataService)) return -1;

        int collectionSize = 0;

        if (dataService.imageCollectionExists(collectionKey)) {
            Collection<ImageMetadata> imgMetas =
                    dataService.getImageCollection(collectionKey).getImages();
            if (imgMetas != null) {
                collectionSize = imgMetas.size();
            }
        }

        return collectionSize;
    }


    /**
     * Get next order of a metadata in a collection.
     * @param dataService dataService
     * @param collectionId collectionId
     * @return next order
     */
    public static int getNextOrderForCollection(DataService dataService, String collectionId) {
        // Unlike its neighbours this does not check dataService for null, so a null argument
        // throws.
        if (dataService.imageCollectionExists(collectionId)) {
            ImageCollection ic = dataService.getImageCollection(collectionId);
            if (ic != null && ic.getImages() != null) {
                // The next order equals the current image count, so orders are zero-based: with
                // three images the next one gets order 3.
                return ic.getImages().size();
            }
        }
        return 0;
    }

    /**
     * Get number of taken images in a collection.
     * @param dataService dataService
     * @param collectionId collectionId
     * @return number taken
     */
    public static int getNumTakenImagesForCollection(DataService dataService, String collectionId) {
        int numTaken = 0;

        // Assumes getImages() is non-null for an existing collection; a null list would throw
        // here.
        if (dataService != null && dataService.imageCollectionExists(collectionId)) {
            ImageCollection ic = dataService.getImageCollection(collectionId);
            for (ImageMetadata meta : ic.getImages()) {

                try {
                    // An image counts as taken only when its data can be read; any exception is
                    // treated as not taken.
                    if (dataService.getImageData(meta.getId()) != null) {
                        numTaken++;
                    }

                } catch (Exception e) {
                    // swallow, it's possible an exception was thrown if image hasn't been taken yet.
                }
            }
        }
        return numTaken;
    }

    /**
     * Does image data exist locally for an image id.
     * @param ds dataservice
     * @param id image id
     */
    public static boolean imageExistsForId(DataService ds, String id) {
        // A null ds throws inside the try and is caught, so this returns false rather than
        // failing.
        boolean exists = false;
        try {
            if (ds.getImageData(id) != null) {
                exists = true;
            }
        } catch (Exception e) {
            // swallow
        }

        return exists;
    }


    /***************************************************************************
     * Save, delete QV configs.
     ***************************************************************************/
    /**
     * save qv config
     * @param dsvc dsvc
     * @param qvConfig qv config
     */
    public static void saveQvConfigs(DataService dsvc, QvConfiguration qvConfig) {
        // The whole configuration object is stored under one fixed key, so each save replaces the
        // previous one.
        if ( !dataServiceInit(dsvc)) return;
        dsvc.getPersistenceService().save(QV_SAVED_CONFIG_KEY, qvConfig);
    }

    /**
     * Deletes saved qv configs
     */
    public static void deleteQvConfigs(DataService dsvc) {
        if ( !dataServiceInit(dsvc)) return;
        // Deleting when nothing is saved does nothing and logs nothing.
        if (dsvc.getPersistenceService().exists(QV_SAVED_CONFIG_KEY)) {
            Log.i(TAG, "deleting qv server configs.");
            dsvc.getPersistenceService().delete(QV_SAVED_CONFIG_KEY);
        }
    }

    /**
     * Return the qv configuration from persistence.
     * @param dsvc dsvc
     * @return qv configuration
     */
    public static QvConfiguration getQvConfiguration(DataService dsvc) {
        if ( !dataServiceInit(dsvc)) return null;

        if (dsvc.getPersistenceService().exists(QV_SAVED_CONFIG_KEY)) {
            return dsvc.getPersistenceService().find(QV_SAVED_CONFIG_KEY, QvConfiguration.class);
        }
        return null;
    }

    /**
     * True only when both the data service and its persistence service are present; every
     * persistence helper above depends on this.
     */
    private static boolean dataServiceInit(DataService dsvc) {
        return !(dsvc == null ||
                dsvc.getPersistenceService() == null);
    }
}
