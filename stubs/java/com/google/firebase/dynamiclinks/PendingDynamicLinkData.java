/*
 * Stand-in for Firebase's PendingDynamicLinkData (com.google.firebase:firebase-dynamic-links): the
 * served client needs the Google Play Services app on the phone, a host these machines lack (it
 * fails with "API is not available"). Holds the deep link the app was opened with.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
