package com.lanmezo.universal.internal.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows and hides the system UI (status and navigation bars) of an activity, at one of two
 * levels, and reports its visibility changes.
 */
public final class SystemUiHelper {

    /** Dims the system bars. */
    public static final int LEVEL_LOW_PROFILE = 0;
    /** Hides both bars; a swipe from an edge shows them again. */
    public static final int LEVEL_IMMERSIVE = 3;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final Activity activity;
    private final int level;
    private final OnVisibilityChangeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private boolean showing = true;

    /** No flag is offered: the caller passes 0. */
    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        this.activity = activity;
        this.level = level;
        this.listener = listener;

        final View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(layoutFlags());
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                final boolean visible = (visibility & hiddenFlags()) == 0;
                if (visible != showing) {
                    setShowing(visible);
                }
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        removeQueuedRunnables();
        activity.getWindow().getDecorView().setSystemUiVisibility(layoutFlags());
        setShowing(true);
    }

    public void hide() {
        removeQueuedRunnables();
        activity.getWindow().getDecorView().setSystemUiVisibility(layoutFlags() | hiddenFlags());
        setShowing(false);
    }

    /**
     * Hides the system UI after the delay, unless shown or hidden before.
     */
    public void delayHide(long delayMillis) {
        removeQueuedRunnables();
        handler.postDelayed(hideRunnable, delayMillis);
    }

    public void removeQueuedRunnables() {
        handler.removeCallbacks(hideRunnable);
    }

    /** Reports a change only: the listener may call show() or hide() again. */
    private void setShowing(boolean visible) {
        if (showing == visible) {
            return;
        }
        showing = visible;
        if (listener != null) {
            listener.onVisibilityChange(visible);
        }
    }

    private int layoutFlags() {
        int value = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (level == LEVEL_IMMERSIVE) {
            value |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return value;
    }

    private int hiddenFlags() {
        return level == LEVEL_LOW_PROFILE
                ? View.SYSTEM_UI_FLAG_LOW_PROFILE
                : View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
    }
}
