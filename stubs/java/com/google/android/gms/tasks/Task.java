/*
 * Stand-in for Google Play Services' Task (com.google.android.gms:play-services-tasks): the served
 * Play Services clients need the Google Play Services app on the phone, a host these machines
 * lack, so the whole set is replaced by plain stand-ins, and this is the task they hand back.
 * Every stand-in here finishes its work at once, so a task is created already complete (through
 * Tasks.forResult or Tasks.forException). As with the real one, listeners run on the main thread
 * through a Handler, also when they are added after completion, never inside the add call.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    TResult result() {
        return result;
    }

    Exception exception() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    /** The activity-scoped form: the listener is dropped if the activity is destroyed before it runs. */
    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            post(activity, new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        if (exception != null) {
            post(activity, new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    private static void post(final Activity activity, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || !activity.isDestroyed()) {
                    callback.run();
                }
            }
        });
    }
}
