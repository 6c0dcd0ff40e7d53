/*
 * Wraps a list of VideoItem objects behind getVideos and setVideos; the list is stored and
 * returned by reference and is null until set.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;
import java.util.List;

public class VideoCollection implements Serializable {

    private List<VideoItem> videoItems;

    public VideoCollection() {

    }

    public List<VideoItem> getVideos() {
        return videoItems;
    }

    public void setVideos(List<VideoItem> videoItems) {
        this.videoItems = videoItems;
    }
}
