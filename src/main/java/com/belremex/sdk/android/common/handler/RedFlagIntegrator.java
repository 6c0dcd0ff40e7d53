/*
 * Declares two overloads that take a context, red-flag text, a damage image (as a Bitmap or as a
 * URI string), a worthiness flag and a location, each returning a boolean.
 */
package com.belremex.sdk.android.common.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;

public interface RedFlagIntegrator {

    boolean addRedFlagIntegration(Context currentActivity, String redFlagText, Bitmap damageFullImage, boolean isRedFlagWorthy, Location apvLocation);
    boolean addRedFlagIntegration(Context currentActivity, String redFlagText, String damageFullImageUri, boolean isRedFlagWorthy, Location apvLocation);

}
