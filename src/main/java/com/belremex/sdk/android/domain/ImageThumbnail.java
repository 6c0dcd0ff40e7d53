package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * Thumbnail bytes (JPEG) of one captured image, stored under the id of its ImageMetadata.
 */
public class ImageThumbnail implements Serializable {

    private String id;
    private byte[] thumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }
}
