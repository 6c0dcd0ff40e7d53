/*
 * Stand-in for Google Play Services' PendingResult (play-services-base): the served client needs
 * the Google Play Services app on the phone, a host these machines lack. The stand-in services
 * finish their work at once, so a PendingResult holds its result from the start; as with the real
 * one, the callback is delivered on the main thread, posted through a Handler.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
