/*
 * Holds app-wide state and lookup keys as public static fields of one class, with no instances.
 * Screens and helpers write and read these fields directly, with no synchronization, so a value is
 * only as current as the last code that set it. ConfigLookup reads CLAIM_REF_ID to build its
 * per-claim preference keys.
 */
package com.belremex.qebase.appconfig;

import com.belremex.qebase.data.ImageCollectionViewImageData;
import com.belremex.sdk.android.common.legacy.ImageItem;
import com.belremex.sdk.android.domain.retake.RequestVideo;
import com.belremex.sdk.android.domain.retake.RetakeImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppState {
    /**
     * ConfigLookup appends this to every dynamic config key, so it must be set before those
     * lookups; while it is null, Java string concatenation makes the key end in "null".
     */
    public static String CLAIM_REF_ID;
    public static String ESTIMATE_PDF_NAME;
    public static String ESTIMATE_KEY;
    public static String IMAGE_COLLECTION_KEY;
    public static String LAST_NAME;

    /**
     * Created at class load so callers can put and get without a null check; keys map to lists of
     * retake images.
     */
    public static Map<String, List<RetakeImage>> issuePhotoList = new HashMap<>();
    public static ImageItem imageItemContext;
    public static boolean submitRetakeSuccess = false;
    public static String mSelectedEnvironment;
    public static boolean FLAG_HOP_FROM_SPLASH_SCREEN;
    public static boolean viewedAllHeatmaps = false;
    public static RequestVideo requestedVideo;

    public static final String LOOKUP_SELECTED_VEHICLE = "quick.estimate.selected.vehilce";
    public static final String LOOKUP_ESTIMATE_KEY = "quick.estimate.estimate";
    public static final String LOOKUP_ESTIMATE_PDF_NAME = "quick.estimate.estimate";
    public static final String LOOKUP_ESTIMATE_PDF_KEY = "quick.estimate.estimatepdf";
    public static final String LOOKUP_IMAGE_COLLECTION_KEY = "quick.estimate.image.collection";
    public static final String LAST_USED_CLAIM_KEY = "LAST_USED_CLAIM_KEY";
    public static final String PHOTO_RETAKE_MODE_KEY = "express.estimate.photo.retake.mode";
    public static final String POI_KEY = "POI_KEY";
    public static final String DB_PASS_PHRASE = null;

    public static final int ADDITIONAL_IMAGES_ORDER_START = 9;
    public static final int DAMAGE_VIDEOS_ORDER_START = 0;

    public static ImageCollectionViewImageData imageCollectionViewImageData;
    /**
     * Not final, unlike MAX_ADDITIONAL_PHOTOS, so code can change this limit at runtime.
     */
    public static int MAX_DAMAGE_VIDEOS = 1;

    public static final int MAX_ADDITIONAL_PHOTOS = 10;
    public static String VIDEO_COLLECTION_KEY = "video_collection_key";
    public static String VIDEO_CALL_HISTORY_KEY = "VIDEO_CALL_HISTORY_KEY";
}
