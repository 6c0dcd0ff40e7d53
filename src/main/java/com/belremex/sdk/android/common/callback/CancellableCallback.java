/*
 * Wraps an OnSuccess and forwards results to it until cancel is called. The cancelled check and
 * the delegation run under the same lock, so after cancel returns, no further result reaches the
 * wrapped callback.
 */
package com.belremex.sdk.android.common.callback;

/**
 * Callback that can be cancelled.
 */
public class CancellableCallback implements OnSuccess {

    private final OnSuccess onSuccess;
    private volatile boolean cancelled;
    private final Object lock = new Object();

    public CancellableCallback(OnSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    /**
     * Indicates whether callback has been cancelled.
     * @return {@code true} for cancelled, {@code false} otherwise.
     */
    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    /**
     * Cancels execution of callback and stops delegation to provided OnSuccess.success method.
     */
    public void cancel() {
        synchronized (lock) {
            cancelled = true;
        }
    }

    @Override
    public void success(boolean success) {
        synchronized (lock){
            if (!cancelled) {
                // The wrapped callback runs while the lock is held, so a cancel from another
                // thread waits until it returns. A cancel made from inside the callback does not
                // block, because Java monitors are reentrant.
                onSuccess.success(success);
            }
        }
    }


}
