package com.belremex.qebase.data;

/**
 * The full images the image collection viewer pages through, in display order.
 */
public class ImageCollectionViewImageData {
    private byte[][] imageData;

    public byte[][] getImageData() {
        return imageData;
    }

    public void setImageData(byte[][] imageData) {
        this.imageData = imageData;
    }
}
