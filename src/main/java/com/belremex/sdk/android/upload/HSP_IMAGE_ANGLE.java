/*
 * Maps each photo angle to the string sent as both the multipart field name and the file name on
 * upload.
 */
package com.belremex.sdk.android.upload;

public enum HSP_IMAGE_ANGLE {
    DRIVER_SIDE_FRONT("front_driver"),PASSENGER_SIDE_FRONT("front_passenger"),
    DRIVER_SIDE_REAR("rear_driver"),PASSENGER_SIDE_REAR("rear_passenger"),
    DAMAGE_LEFT("zoom_1"), DAMAGE_CENTER("zoom_2"), DAMAGE_RIGHT("zoom_3");

    String imageAngleValue;

    HSP_IMAGE_ANGLE(String angle) {
        imageAngleValue = angle;
    }

    public String getImageAngleValue() {
        return imageAngleValue;
    }
}
