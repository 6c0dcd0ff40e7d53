/*
 * Declares how a VideoCollection is fetched and how VideoItems are saved, swapped for a retaken
 * item, or deleted; only deletion returns a boolean result.
 */
package com.belremex.sdk.android.common.handler;

import com.belremex.sdk.android.domain.VideoCollection;
import com.belremex.sdk.android.domain.VideoItem;

public interface VideoCollectionHandler {
    VideoCollection retrieveVideoCollection();
    void retakeVideo(VideoItem originalItem, VideoItem newItem);
    void saveVideoToCollection(VideoItem item);
    boolean deleteVideoFromCollection(VideoItem item);
}
