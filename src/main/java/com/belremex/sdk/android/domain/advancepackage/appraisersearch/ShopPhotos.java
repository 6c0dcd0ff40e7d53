/*
 * Serializable holder for one shop photo's identifier, label, height and width, filled either
 * through setters after the empty constructor or all at once by the four-argument one.
 */
package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

import java.io.Serializable;

public class ShopPhotos implements Serializable {

    private String photoUuid;
    private String photoLabel;
    /**
     * Boxed Integers, so height and width stay null when never set.
     */
    private Integer photoHeight;
    private Integer photoWidth;

    public String getPhotoUuid() {
        return photoUuid;
    }

    public void setPhotoUuid(String photoUuid) {
        this.photoUuid = photoUuid;
    }

    public String getPhotoLabel() {
        return photoLabel;
    }

    public void setPhotoLabel(String photoLabel) {
        this.photoLabel = photoLabel;
    }

    public Integer getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(Integer photoHeight) {
        this.photoHeight = photoHeight;
    }

    public Integer getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(Integer photoWidth) {
        this.photoWidth = photoWidth;
    }

    /**
     * Leaves all four fields null; without it, declaring the four-argument constructor would
     * remove Java's implicit no-argument one.
     */
    public ShopPhotos() {

    }

    public ShopPhotos(String photoUuid, String photoLabel, Integer photoHeight, Integer photoWidth) {
        this.photoUuid = photoUuid;
        this.photoLabel = photoLabel;
        this.photoHeight = photoHeight;
        this.photoWidth = photoWidth;
    }

    @Override
    public String toString() {
        // Any null field is printed as the text null.
        return "ShopPhotos [photoUuid=" + photoUuid
                + ", photoLabel=" + photoLabel + ", photoHeight=" + photoHeight
                + ", photoWidth=" + photoWidth + "]";
    }
}
