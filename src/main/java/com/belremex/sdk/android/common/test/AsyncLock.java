package com.belremex.sdk.android.common.test;

import android.util.Log;

/**
 * This is a utility class that helps manage running async calls in a synchronized way so we can create
 * the appearance of a given task being synchronous for unit test purposes.
 */
public class AsyncLock {

    /**
     * Makes an asynchronous task look synchronous to a test. done() releases the single waiter in
     * waitForAsyncCompletion().
     */
    private final Object lock = new Object();
    private volatile boolean canWait = true;
    private volatile int waitTimeAfterCompletion = 1000;

    /**
     * Sets how long the waiter lingers after the signal, in milliseconds, then signals.
     */
    public void done(int waitTimeWhenDoneSignalled) {
        // The time out is by default for 1 second after the completion.
        this.waitTimeAfterCompletion = waitTimeWhenDoneSignalled;

        done();
    }

    /**
     * This method will wake up the waiting lock so the calling thread can continue.
     */
    public void done() {
        synchronized (lock) {
            canWait = false;

            lock.notifyAll();
        }
    }

    /**
     * Will wait for the lock to be notified that the async call is complete.
     * @throws InterruptedException
     */
    public void waitForAsyncCompletion() throws InterruptedException {
        // This local records whether the first wait actually happened. If done() was called before
        // waiting began, both waits are skipped.
        boolean canWait = false;

        synchronized (lock) {
            if (this.canWait) {
                canWait = true;

                Log.d("lock", "calling lock wait");
                // This is a single unguarded wait with no loop, so a spurious wakeup would also
                // return early.
                lock.wait();
            }
        }

        synchronized (lock) {
            if (canWait) {
                Log.d("lock", "calling lock wait");

                // After being woken, the waiter waits a further waitTimeAfterCompletion
                // milliseconds (1000 by default) so trailing work can settle.
                lock.wait(waitTimeAfterCompletion);
            }
        }
    }
}
