/*
 * Stand-in for Firebase's FirebaseDynamicLinks (com.google.firebase:firebase-dynamic-links): the
 * served client needs the Google Play Services app on the phone, a host these machines lack (it
 * fails with "API is not available"). The deep link is read from the launching Intent itself: the
 * task succeeds with a PendingDynamicLinkData whose link is the Intent's data Uri, or with null when
 * the Intent carries no data (the real one's answer when the app was not opened from a link).
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(intent.getData()));
    }
}
