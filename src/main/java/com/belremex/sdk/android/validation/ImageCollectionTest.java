package com.belremex.sdk.android.validation;

import java.io.Serializable;
import java.util.List;

/**
 * A collection of images
 *
 */
public class ImageCollectionTest implements Serializable {

    /** The images. */
    private List<ImageMetadataTest> images;

    /**
     * @return the images
     */
    public List<ImageMetadataTest> getImages() {
        return images;
    }

    /**
     * @param images the images to set
     */
    public void setImages(List<ImageMetadataTest> images) {
        this.images = images;
    }

    /**
     * Gets the image metadata with the given Id
     * @param id
     * @return
     */
    public ImageMetadataTest getById(String id) {
        // A null list is treated as empty, so the lookup returns null instead of throwing.
        if (images != null) {
            for (ImageMetadataTest image : images) {
                // This is a linear scan that returns the first match. Ids are built from
                // collectionId and order, so two images with the same order collide. A null
                // collectionId is not an error, because it is concatenated into the id as "null".
                if (image.getId().equals(id)) return image;
            }
        }

        return null;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "ImageCollection{" +
                "images=" + images +
                '}';
    }
}
