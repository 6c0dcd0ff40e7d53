/*
 * Carries metadata for one image as seven string fields behind getters and setters. Nothing is
 * parsed or checked, so dates and coordinates stay in whatever text form the caller supplies. The
 * first six fields have the same names as the image fields of SmartTotalRequest.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class NitroUploadRequest implements Serializable{

    private String imageName;
    private String imageCreatedDate;
    /**
     * Latitude and longitude are strings, not numbers, so no range check or rounding happens here
     * and the caller's formatting is kept as is.
     */
    private String imageLatitude;
    private String imageLongitude;
    private String imagePosition;
    private String additionalDescription;
    /**
     * lastImage is a String, so any text, empty or null is accepted.
     */
    private String lastImage;


    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageCreatedDate() {
        return imageCreatedDate;
    }

    public void setImageCreatedDate(String imageCreatedDate) {
        this.imageCreatedDate = imageCreatedDate;
    }

    public String getImageLatitude() {
        return imageLatitude;
    }

    public void setImageLatitude(String imageLatitude) {
        this.imageLatitude = imageLatitude;
    }

    public String getImageLongitude() {
        return imageLongitude;
    }

    public void setImageLongitude(String imageLongitude) {
        this.imageLongitude = imageLongitude;
    }

    public String getImagePosition() {
        return imagePosition;
    }

    public void setImagePosition(String imagePosition) {
        this.imagePosition = imagePosition;
    }

    public String getAdditionalDescription() {
        return additionalDescription;
    }

    public void setAdditionalDescription(String additionalDescription) {
        this.additionalDescription = additionalDescription;
    }

    public String getLastImage() {
        return lastImage;
    }

    public void setLastImage(String lastImage) {
        this.lastImage = lastImage;
    }
}
