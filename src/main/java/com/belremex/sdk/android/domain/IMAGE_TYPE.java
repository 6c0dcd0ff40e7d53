/*
 * Lists eleven image kinds; ImageMetadata stores one per image in its type field.
 */
package com.belremex.sdk.android.domain;

public enum IMAGE_TYPE {
    VEHICLE,
    DAMAGE,
    INFORMATION,
    ADDITIONAL,
    VIN,
    DAMAGE_VIDEO,
    EXTERIOR,
    INTERIOR,
    DRIVER_SIDE,
    PASS_SIDE,
    QV_ADDITIONAL
}
