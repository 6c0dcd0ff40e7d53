/*
 * Stand-in for ML Kit for Firebase's FirebaseMLException (firebase-ml-common): ML Kit for Firebase (com.google.firebase:firebase-ml-vision) is not served here, and its
 * models come through the Google Play Services app on the phone, a host these machines lack.
 */
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {

    public FirebaseMLException(String message, int code) {
        super(message + " (code " + code + ")");
    }
}
