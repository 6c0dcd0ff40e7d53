/*
 * Stand-in for Google Play Services' Tasks (com.google.android.gms:play-services-tasks): the served
 * Play Services clients need the Google Play Services app on the phone, a host these machines
 * lack. The stand-ins' tasks are complete when they are handed out, so await returns (or throws
 * the task's failure wrapped in an ExecutionException, as the real one does) without waiting.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<TResult>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<TResult>(null, e);
    }

    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (task.exception() != null) {
            throw new ExecutionException(task.exception());
        }
        return task.result();
    }
}
