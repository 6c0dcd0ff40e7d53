package com.belremex.sdk.android.ui.appraisersearch_ap;

/**
 * An address suggestion kept between the suggestion provider and the search screen: the place id
 * of the prediction and the address text shown for it.
 */
public class GoogleLocationCache {

    private final String id;
    private final String address;

    public GoogleLocationCache(String id, String address) {
        this.id = id;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }
}
