package com.belremex.quickest;

/**
 * Holds the permission string constants this package declares, one nested class per kind.
 */
public final class Manifest {
    public static final class permission {
        /** Whether or not the hardware camera can be controlled as a flashlight.
         */
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
