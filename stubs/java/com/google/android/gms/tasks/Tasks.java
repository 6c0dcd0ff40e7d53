/*
 * Stand-in for Google Play Services Tasks (com.google.android.gms.tasks), because the served
 * library needs the Play Services app on the phone, a host these machines lack. A plain task:
 * completed once with a result or an exception; listeners run on the main thread.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    /** Blocks the calling (non-main) thread until the task completes. */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        task.awaitCompletion(0);
        return result(task);
    }

    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        final long deadline = System.currentTimeMillis() + Math.max(1, unit.toMillis(timeout));
        if (!task.awaitCompletion(deadline)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        return result(task);
    }

    private static <TResult> TResult result(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }
}
