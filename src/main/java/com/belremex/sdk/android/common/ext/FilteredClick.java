package com.belremex.sdk.android.common.ext;

import android.os.SystemClock;
import android.view.View;

/**
 * Execute an onClick is enforcing minimum time between two consecutive click.
 * Useful for preventing users fast clicking.
 */
public abstract class FilteredClick implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between clicks that are passed on; defaults to 1000.
     */
    private final long MIN_CLICK_INTERVAL;

    private long lastClickTime;

    public FilteredClick() {
        MIN_CLICK_INTERVAL = 1000;
    }

    public FilteredClick(long min) {
        MIN_CLICK_INTERVAL = min;
    }


    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public final synchronized void onClick(View v) {
        // Uptime is used rather than wall time so a clock change cannot open or close the gap.
        long now = SystemClock.uptimeMillis();
        long dif = now - lastClickTime;
        // The time is stored even for a dropped click, so a run of rapid taps keeps extending the
        // quiet period. With 1000 ms, taps at 0, 800 and 1600 ms pass only the first.
        lastClickTime = now;
        if (dif <= MIN_CLICK_INTERVAL) {
            return;
        }

        onFilteredClick(v);
    }

    /**
     * This method is the same as {@link View.OnClickListener#onClick(View)} except
     * that the frequency of calling it is being enforced.
     *
     * This method also executes in the same thread as in {@link View.OnClickListener#onClick(View)}
     * so it goes naturally over a call stack of the UI click event.
     *
     * @param v View that has been clicked.
     */
    public abstract void onFilteredClick(View v);
}
