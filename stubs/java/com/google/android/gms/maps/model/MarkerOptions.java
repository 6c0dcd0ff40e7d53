/*
 * Stand-in for Google Play Services' MarkerOptions (play-services-maps): the served Play Services maps client needs the Google Play Services app on the phone, a host these
 * machines lack, and cannot draw a map without it.
 * A marker the stand-in map lists by its title and snippet.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private String title;
    private String snippet;

    /** Accepted; the stand-in map lists its markers and places none. */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** Accepted; the stand-in map does not draw icons. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
