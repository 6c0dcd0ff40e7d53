/*
 * Shared constants for video capture: storage folder name, file prefix, media type codes, intent
 * keys and upper limits for recorded bitrate and frame rate.
 */
package com.belremex.sdk.android.uivideocapture.config;

public abstract class Config {

    public static final String IMAGE_DIRECTORY_NAME = "CCC_Video_Upload";
    /**
     * The maximum allowed bitrate must not surpass this value
     */
    public static final int MAX_ALLOWED_VIDEO_BITRATE = 17000000;
    public static final int MAX_ALLOWED_VIDEO_FRAMERATE = 30;
    /**
     * The two media type codes differ, so callers can tell images and videos apart.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final String VIDEO_COLLECTION_KEY = "video_collection_key";
    public static final String INTENT_PREVIEW_VIDEO_ITEM = "preview_video_item_intent_key";
    public static final String FILE_PREFIX = "VID_";

}
