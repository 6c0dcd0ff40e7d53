package com.belremex.sdk.android.services.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.domain.VideoCollection;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.videochat.VideoCallHistory;
import com.belremex.sdk.android.services.R;
import com.belremex.sdk.android.services.persistence.KeyValuePersistenceService;
import com.belremex.sdk.android.services.persistence.impl.LevelDBPersistenceService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Provides accessors for data persistence.
 *
 */
public class DataService {
    /**
     * Static singleton instance.
     */
    private static DataService instance;

    /**
     * Lock used to ensure thread-safe singleton creation.
     */
    private static Object lock = new Object();

    /**
     * The persistence service used to interact with the data store.
     */
    private KeyValuePersistenceService service;

    /**
     * Initialize the instance.
     *
     * @param context Context to be used to locate dependencies.
     */
    private void init(Context context, String storageName, String password) throws Exception {
        // The storage name selects the LevelDB store; the password parameter is accepted but not
        // passed on here.
        service = LevelDBPersistenceService.getInstance(context, storageName);
    }

    /**
     * @param context Context used to locate dependencies.
     * @return A singleton instance.
     * @throws Exception If the persistence service cannot be initialized.
     */
    public static DataService getInstance(Context context) throws Exception {
        // Both the store name and passphrase come from string resources, so every caller of this
        // overload shares one store.
        return getInstance(context, context.getString(R.string.config_local_storage_db_name), context.getString(R.string.config_local_storage_db_passphrase));
    }

    /**
     * @param storageName The name to assign to the file.
     * @return A singleton instance.
     * @throws Exception If the persistence service cannot be initialized.
     */
    public static DataService getInstance(Context context, String storageName, String password) throws Exception {
        // make this thread-safe
        synchronized (lock)
        {
            // Only the first call's context, storage name and password take effect; later calls
            // with other values get the existing instance.
            if (instance == null)
            {
                DataService created = new DataService();
                // The instance is assigned only after init succeeds, so a failed init is retried
                // on the next call.
                created.init(context, storageName, password);
                instance = created;
            }
            return instance;
        }
    }

    /**
     * Save an image.
     *
     * @param collectionKey The id of the image collection.
     * @param metaData The metadata for the image.
     * @param imageData The raw image data.
     * @param thumbnail The thumbnail for the image.
     */
    public void saveImage(String collectionKey, ImageMetadata metaData, ImageData imageData, ImageThumbnail thumbnail) {
        // Retrieve the image collection for the search.
        ImageCollection collection = null;
        // The existence check avoids a find on a missing key; a present key that fails to read
        // still yields a null collection and a fresh one below.
        if (service.exists(collectionKey)) {
            collection = this.getImageCollection(collectionKey);
        }

        // Check if an image exists at this order already, and replace it if in the condition mentioned below.
        // Cycle through the collection and remove the image that has the same order as the incoming image.
        if (collection != null) {
            ImageMetadata photo = null;

            // if there is a collection then we shall look to see if we have an image at this position already.
            for (ImageMetadata image : collection.getImages()) {
                // Order is compared with ==, so only an exact order match counts as the same slot;
                // only the first match is considered.
                if (image.getOrder() == metaData.getOrder()) {
                    photo = image;
                    break;
                }
            }
            // if we find an image at this index and the image is already uploaded but the newImageMetaData is not uploaded already
            // then this object should become the object to persist.

            if (photo != null) {
                // if metadata has this imagemetadata object as uploaded.
                if (metaData.isPreviouslyUploaded()) {
                    // the metaData should win
                    collection.getImages().remove(photo);
                }
                // give precedence to mc2 updated metadata
                else if (photo.isPreviouslyUploaded()) {
                    // update certain attributes
                    photo.setLastModified(metaData.getLastModified());
                    // merge the upload timestamps
                    if (photo.getUploadTimeStamps() != null) {
                        // Incoming timestamps are appended to the stored list, so saving the same
                        // metadata twice duplicates entries.
                        if (metaData.getUploadTimeStamps() != null) {
                            photo.getUploadTimeStamps().addAll(metaData.getUploadTimeStamps());
                        }
                    } else {
                        // This may set null when the incoming metadata has no timestamps either.
                        photo.setUploadTimeStamps(metaData.getUploadTimeStamps());
                    }
                    // The stored, already uploaded record is kept as the entry to persist, with
                    // only its last-modified time and timestamps updated.
                    metaData = photo;

                    // Removing the kept record before the common add below leaves exactly one
                    // entry at this order.
                    collection.getImages().remove(photo);
                } else {
                    // Neither record is marked uploaded, so the incoming metadata simply replaces
                    // the old one.
                    collection.getImages().remove(photo);
                }
            }

        }
        // If no collection, create a new one.
        else {
            // A mutable list is needed because images are added and sorted in place below.
            collection = new ImageCollection();
            collection.setImages(new ArrayList<>());
        }

        // Apply the metadata ID to the image data and thumbnail and add the image to the collection.
        imageData.setId(metaData.getId());
        // Image data and thumbnail take the id of whichever metadata won, so they overwrite the
        // bytes stored under that id.
        thumbnail.setId(metaData.getId());
        // Sorting relies on ImageMetadata's natural ordering; the list must stay mutable.
        collection.getImages().add(metaData);

        // sort collection images
        java.util.Collections.sort(collection.getImages());

        // Commit to storage.
        saveImageCollection(collectionKey, collection);
        // The collection is written before the image and thumbnail, so a failure after this leaves
        // metadata pointing at data not yet stored.
        saveImageData(imageData);
        saveImageThumbnail(thumbnail);
    }

    /**
     * Save video to a collection.
     *
     * @param collectionKey The id of the video collection.
     * @param video The video to add to the collection.
     */
    public void saveVideo(String collectionKey, VideoItem video) {
        // Retrieve the video collection for the search.
        VideoCollection collection = null;
        // A missing key and an unreadable value both end in a new empty collection, which replaces
        // whatever was stored.
        if (service.exists(collectionKey)) {
            collection = this.getVideoCollection(collectionKey);
        }

        // Create a new collection if one is not already found.
        if (collection == null) {
            collection = new VideoCollection();
            collection.setVideos(new ArrayList<>());
        }

        // Add the video to the collection and save.
        collection.getVideos().add(video);
        // Videos are appended without a duplicate check, so saving the same item twice stores it
        // twice.
        this.saveVideoCollection(collectionKey, collection);
    }

    /**
     * Save an image collection.
     *
     * @param collection The collection to save.
     */
    public void saveImageCollection(String collectionKey, ImageCollection collection) {
        // The whole collection is written under the key, replacing any previous value.
        service.save(collectionKey, collection);
    }

    /**
     * Saves a video collection.
     *
     * @param collectionKey The id of the collection.
     * @param collection The collection to save.
     */
    public void saveVideoCollection(String collectionKey, VideoCollection collection) {
        service.save(collectionKey, collection);
    }

    /**
     * Retrieves a collection of images metadata from storage.
     *
     * @param collectionKey The id of the collection.
     * @return The located collection or null if not found.
     */
    public ImageCollection getImageCollection(String collectionKey) {
        // Image and video collections share one key space, so reading a key with the wrong type
        // depends on the store's find behaviour.
        return service.find(collectionKey, ImageCollection.class);
    }

    /**
     * Retrieves a collection of videos metadata from storage.
     *
     * @param collectionKey The id of the collection.
     * @return The located collection or null if not found.
     */
    public VideoCollection getVideoCollection(String collectionKey) {
        return service.find(collectionKey, VideoCollection.class);
    }

    /**
     * Check to see if a video collection exists at the specified id in persistent storage.
     *
     * @param collectionKey The id of the collection to find.
     * @return True if found, else false.
     */
    public boolean videoCollectionExists(String collectionKey) {
        // This checks only that the key exists, not that the stored value is a video collection.
        return service.exists(collectionKey);
    }

    /**
     * Save a video call history object to storage.
     *
     * @param key The unique key to associate with the item.
     * @param videoCallHistory The object to persist.
     */
    public void saveVideoCallHistory(String key, VideoCallHistory videoCallHistory) {
        service.save(key, videoCallHistory);
    }

    /**
     * Retrieve the video call history object associated with the key.
     *
     * @param key The key associated with the object that is persisted.
     * @return The resolved object or null if not found.
     */
    public VideoCallHistory getVideoCallHistory(String key) {
        return service.find(key, VideoCallHistory.class);
    }

    /**
     * Check to see if a video call history exists at the specified id in persistent storage.
     *
     * @param key The key associated with the object that is persisted.
     * @return True if found, else false.
     */
    public boolean videoCallHistoryExists(String key) {
        return service.exists(key);
    }

    /**
     * Retrieves an image, identified by it's id, from storage.
     *
     * @param id The id of the image to locate.
     * @return The located image or null if not found.
     */
    public ImageData getImageData(String id) {
        return getForType(id, ImageData.class);
    }

    /**
     * Saves an image to storage. Uses the imageId to identify the image.
     *
     * @param imageData The image to be saved.
     */
    public void saveImageData(ImageData imageData) {
        saveForType(imageData.getId(), imageData);
    }

    /**
     * Retrieves a thumbnail by it's id.
     *
     * @param thumbnailId The thumbnail id.
     * @return The located thumbnail or null if not found.
     */
    public ImageThumbnail getImageThumbnail(String thumbnailId) {
        return getForType(thumbnailId, ImageThumbnail.class);
    }

    /**
     * Retrieves a video thumbnail by it's path.
     *
     * @param path The video thumbnail path.
     * @return The located thumbnail or null if not found.
     */
    public Bitmap getVideoThumbnail(String path) {
        // MINI_KIND asks the platform for the small thumbnail size; this reads the file at the
        // path and does not touch the store.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * Saves an image thumbnail to storage.
     *
     * @param imageThumbnail The thumbnail to be saved.
     */
    public void saveImageThumbnail(ImageThumbnail imageThumbnail) {
        saveForType(imageThumbnail.getId(), imageThumbnail);
    }

    /**
     * Saves an object to local storage. Uses the class type to establish a unique key.
     *
     * @param id The unique id.
     * @param instance The instance to be saved.
     */
    public void saveForType(String id, Serializable instance) {
        // Get the class type and use as the key.
        // Append the simple class name to object id to account for whenever the same id may be used to store different object types
        String key = id.toString() + "." + instance.getClass().getSimpleName();
        // For example id "42" with an ImageData instance is stored under "42.ImageData", so a
        // thumbnail with the same id gets a separate key.
        service.save(key, instance);
    }

    /**
     * Retrieves an object from storage by id.
     *
     * @param id The id of the object.
     * @return The resolved object or null if not found.
     */
    public <T extends java.io.Serializable> T getForType(String id, Class<T> objectType) {
        // Get the class type and use as the key.
        // Append the simple class name to object id to account for whenever the same id may be used to store different object types
        String key = id.toString() + "." + objectType.getSimpleName();
        // The key must be built exactly as in saveForType, so the simple class name here must
        // match the saved object's runtime class.
        return service.find(key, objectType);
    }

    /**
     * Check to see if a collection exists at the specified id in persistent storage.
     *
     * @param collectionKey The id of the collection to find.
     * @return True if found, else false.
     */
    public boolean imageCollectionExists(String collectionKey) {
        return service.exists(collectionKey);
    }

    /**
     * @return The underlying persistence service.
     */
    public KeyValuePersistenceService getPersistenceService() {
        return this.service;
    }
}
