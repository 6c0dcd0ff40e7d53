package com.belremex.sdk.android.ui.appraisersearch_ap;

/**
 * The address text of a suggestion picked in the search bar, carried along while its place is
 * looked up.
 */
public class LocationInfo {

    private final String address;

    public LocationInfo(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
