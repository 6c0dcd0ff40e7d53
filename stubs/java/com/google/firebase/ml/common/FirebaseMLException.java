/*
 * Stand-in for ML Kit for Firebase's FirebaseMLException (firebase-ml-common): ML Kit for Firebase (com.google.firebase:firebase-ml-vision) is not served here, and its
 * models come through the Google Play Services app on the phone, a host these machines lack.
 */
package com.google.firebase.ml.common;

/** Never thrown here. */
public class FirebaseMLException extends Exception {
}
