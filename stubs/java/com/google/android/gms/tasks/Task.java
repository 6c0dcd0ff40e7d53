/*
 * Stand-in for Google Play Services Tasks (com.google.android.gms.tasks), because the served
 * library needs the Play Services app on the phone, a host these machines lack. A plain task:
 * completed once with a result or an exception; listeners run on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
            if (exception != null) {
                return this;
            }
        }
        postSuccess(listener);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
            if (exception == null) {
                return this;
            }
        }
        postFailure(listener);
        return this;
    }

    boolean complete(TResult result, Exception exception) {
        final List<OnSuccessListener<? super TResult>> successes;
        final List<OnFailureListener> failures;
        synchronized (this) {
            if (complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
            notifyAll();
        }
        if (exception == null) {
            for (OnSuccessListener<? super TResult> listener : successes) postSuccess(listener);
        } else {
            for (OnFailureListener listener : failures) postFailure(listener);
        }
        return true;
    }

    private void postSuccess(final OnSuccessListener<? super TResult> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    private void postFailure(final OnFailureListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(exception);
            }
        });
    }

    /** Blocks until complete or until the deadline (a 0 deadline waits forever). */
    synchronized boolean awaitCompletion(long deadlineMillis) throws InterruptedException {
        while (!complete) {
            if (deadlineMillis == 0) {
                wait();
            } else {
                final long left = deadlineMillis - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                wait(left);
            }
        }
        return true;
    }
}
