package com.belremex.sdk.android.ui.appraisersearch_ap;

/**
 * The address text of a suggestion picked in the search bar, handed to the place lookup's
 * callback, which keeps it without reading it.
 */
public class LocationInfo {

    public LocationInfo(String address) {
    }
}
