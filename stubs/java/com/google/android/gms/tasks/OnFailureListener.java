/*
 * Stand-in for Google Play Services Tasks (com.google.android.gms.tasks), because the served
 * library needs the Play Services app on the phone, a host these machines lack. A plain task:
 * completed once with a result or an exception; listeners run on the main thread.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
