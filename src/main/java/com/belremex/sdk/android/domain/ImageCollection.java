/*
 * Holds a list of ImageMetadata and finds an entry by its derived id.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;
import java.util.List;

public class ImageCollection implements Serializable {
    private List<ImageMetadata> images;

    public List<ImageMetadata> getImages() {
        return images;
    }

    public void setImages(List<ImageMetadata> images) {
        this.images = images;
    }

    /**
     * This is a linear scan that returns the first match, or null when the list is null or nothing
     * matches. For example, "Image_c7_3" finds the image in collection c7 with order 3.
     */
    public ImageMetadata getById(String id) {
        if (images != null) {
            for (ImageMetadata image : images) {
                if (image.getId().equals(id)) {
                    return image;
                }
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "ImageCollection{" +
                "images=" + images +
                '}';
    }
}
