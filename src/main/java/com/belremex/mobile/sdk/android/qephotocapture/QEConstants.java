package com.belremex.mobile.sdk.android.qephotocapture;

/**
 *
 * Global QE constants
 *
 *
 */
public class QEConstants {

    //constants for flags on top of camera view
    public static int FLAG_DEFAULT = -1;
    /**
     * Flag values are public and not final, so any code can change them at runtime.
     */
    public static int FLAG_CLEAR = 0;
    public static int FLAG_BLUR = 1;

    /**
     * The key for the kind of fragment to load.
     */
    public static final String FRAGMENT_TYPE = "fragment_type";

    /**
     * The fragment type value for the additional fragment.
     */
    public static final String FRAGMENT_TYPE_ADDITIONAL = "ADDITIONAL";

}
