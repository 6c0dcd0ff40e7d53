/*
 * Carries shop image data as a single String rather than a byte array.
 */
package com.belremex.sdk.android.services.rest.response;

/**
 * Container for shop image data
 *
 */
public class AccidentAdvisorShopImageContent {

    /**
     * Stored and returned exactly as given; no decoding happens here.
     */
    private String imageBytes;

    public String getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(String imageBytes) {
        this.imageBytes = imageBytes;
    }

}
