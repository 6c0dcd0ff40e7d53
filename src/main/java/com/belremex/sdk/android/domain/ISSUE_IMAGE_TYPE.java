package com.belremex.sdk.android.domain;

/**
 * Defines the allowable values for quality check code while validating the images before uploading the images.
 */
public enum ISSUE_IMAGE_TYPE {
    /**
     * Quality issue codes; adding a value needs matching handling wherever codes are checked.
     */
    DIM_PHOTOS,
    BLURRY_PHOTOS,
    DAMAGE_NOT_VISIBLE
}
