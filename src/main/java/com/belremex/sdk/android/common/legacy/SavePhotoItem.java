package com.belremex.sdk.android.common.legacy;

import java.io.Serializable;

/**
 * A photo just taken, ready to be stored: the carousel item id it belongs to, the full-size
 * and thumbnail JPEG bytes, where it was taken and the user's comment.
 */
public class SavePhotoItem implements Serializable {

    private int id;
    private byte[] fullSizeImage;
    private byte[] thumbnail;
    private double latitude;
    private double longitude;
    private String comment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte[] getFullSizeImage() {
        return fullSizeImage;
    }

    public void setFullSizeImage(byte[] fullSizeImage) {
        this.fullSizeImage = fullSizeImage;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
