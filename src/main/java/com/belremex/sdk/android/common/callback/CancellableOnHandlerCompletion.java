/*
 * Wraps an OnHandlerCompletion and forwards both success and failure to it until cancel is called.
 * Every forward checks the flag while holding the same lock that cancel takes. Once cancel
 * returns, neither method of the wrapped handler is called again.
 */
package com.belremex.sdk.android.common.callback;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;

/**
 *  Cancellable implementation of OnHandlerCompletion interface.
 */

public class CancellableOnHandlerCompletion<Success, Failure> implements OnHandlerCompletion<Success, Failure> {

    /**
     * The handler that receives results while the wrapper is not cancelled.
     */
    private OnHandlerCompletion<Success, Failure> onHandlerCompletion;
    private volatile boolean cancelled;
    private final Object lock = new Object();

    public CancellableOnHandlerCompletion(OnHandlerCompletion<Success, Failure> onHandlerCompletion) {

        this.onHandlerCompletion = onHandlerCompletion;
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
     * Cancels execution of callback and stops delegation to provided OnHandlerCompletion methods.
     */
    public void cancel() {

        synchronized (lock) {
            cancelled = true;
        }
    }


    @Override
    public void onFailure(Failure failure) {
        synchronized (lock){
            if (!cancelled) {
                // Delegation happens inside the lock, so cancel from another thread blocks until
                // this call finishes.
                onHandlerCompletion.onFailure(failure);
            }
        }
    }

    @Override
    public void onSuccess(Success success) {

        synchronized (lock){
            if (!cancelled) {
                onHandlerCompletion.onSuccess(success);
            }
        }

    }
}
