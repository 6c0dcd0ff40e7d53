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
            // Throwables are passed on to the caller once the lock is released.
            run(lock);
        } catch (Throwable t) {
            // Make sure the lock is released also if there is an exception.
            lock.done();
            if (t instanceof Exception) throw (Exception) t;
            if (t instanceof Error) throw (Error) t;
            throw new Exception(t);
        }

        lock.waitForAsyncCompletion();
    }

    public abstract void run(AsyncLock lock);
}
