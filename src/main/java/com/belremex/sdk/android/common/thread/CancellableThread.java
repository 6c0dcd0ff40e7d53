/*
 * A Thread with a volatile cancel flag that cancelThread only sets, so the running code must poll
 * isCancel to stop.
 */
package com.belremex.sdk.android.common.thread;

/**
 * Thread class supporting cancellation.
 */
public class CancellableThread extends Thread {

    protected volatile boolean cancel;

    public CancellableThread() {
        super();
    }

    public CancellableThread(Runnable r) {
        super(r);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void cancelThread() {
        cancel = true;
    }

}
