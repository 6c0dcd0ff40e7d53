/*
 * Stand-in for Firebase's InstanceIdResult (com.google.firebase:firebase-iid): the served client
 * needs the Google Play Services app on the phone, a host these machines lack. Holds the token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
