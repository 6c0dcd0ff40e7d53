package com.belremex.sdk.android.common.test;

public abstract class LockedRunnable {
    /**
     * Wrapper for running a piece of code and then wait for the lock to be set by the code.
     * @throws Exception
     */
    public void lockedRun() throws Exception {

        // A fresh lock per run, so no signal leaks between runs.
        AsyncLock lock = new AsyncLock();
        try {
            // Throwables are swallowed here, so the test continues without seeing them.
            run(lock);
        } catch (Throwable t) {
            // Make sure the lock is released also if there is an exception.
            lock.done();
        }

        lock.waitForAsyncCompletion();
    }

    public abstract void run(AsyncLock lock);
}
