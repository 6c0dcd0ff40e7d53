package com.belremex.sdk.android.common.ext;

import android.os.SystemClock;

/**
 * Execute an action is enforcing minimum time between two consecutive click.
 * Useful for preventing users fast clicking.
 */
public class FilteredAction {
    private final long MIN_CLICK_INTERVAL;

    private long lastClickTime;

    public FilteredAction() {
        MIN_CLICK_INTERVAL = 1000;
    }

    public FilteredAction(long min) {
        MIN_CLICK_INTERVAL = min;
    }

    /**
     * Returns true when this call comes within the interval of the previous one. Every call, even
     * an ignored one, restarts the interval, so steady calls faster than the interval stay
     * ignored.
     */
    public final synchronized boolean ignore() {
        // Uptime does not jump when the wall clock is changed, so the difference stays meaningful.
        long now = SystemClock.uptimeMillis();
        long dif = now - lastClickTime;
        lastClickTime = now;
        if (dif <= MIN_CLICK_INTERVAL) {
            return true;
        }
        return false;
    }
}
