package com.lanmezo.universal.internal.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows and hides the system UI (status and navigation bars) of an activity, at one of four
 * levels, and reports its visibility changes.
 */
public final class SystemUiHelper {

    /** Dims the system bars. */
    public static final int LEVEL_LOW_PROFILE = 0;
    /** Hides the status bar. */
    public static final int LEVEL_HIDE_STATUS_BAR = 1;
    /** Hides both bars; a touch shows them again. */
    public static final int LEVEL_LEAN_BACK = 2;
    /** Hides both bars; a swipe from an edge shows them again. */
    public static final int LEVEL_IMMERSIVE = 3;

    /** Lays the content out behind the status bar on older devices too. */
    public static final int FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES = 0x1;
    /** Immersive level only: the bars hide again by themselves. */
    public static final int FLAG_IMMERSIVE_STICKY = 0x2;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final Activity activity;
    private final int level;
    private final int flags;
    private final OnVisibilityChangeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private boolean showing = true;

    public SystemUiHelper(Activity activity, int level, int flags) {
        this(activity, level, flags, null);
    }

    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        this.activity = activity;
        this.level = level;
        this.flags = flags;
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
        if (level == LEVEL_HIDE_STATUS_BAR) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setShowing(true);
    }

    public void hide() {
        removeQueuedRunnables();
        activity.getWindow().getDecorView().setSystemUiVisibility(layoutFlags() | hiddenFlags());
        if (level == LEVEL_HIDE_STATUS_BAR) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setShowing(false);
    }

    public void toggle() {
        if (showing) {
            hide();
        } else {
            show();
        }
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
        if (level >= LEVEL_HIDE_STATUS_BAR || (flags & FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES) != 0) {
            value |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (level >= LEVEL_LEAN_BACK) {
            value |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return value;
    }

    private int hiddenFlags() {
        switch (level) {
            case LEVEL_LOW_PROFILE:
                return View.SYSTEM_UI_FLAG_LOW_PROFILE;
            case LEVEL_HIDE_STATUS_BAR:
                return View.SYSTEM_UI_FLAG_FULLSCREEN;
            case LEVEL_LEAN_BACK:
                return View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            case LEVEL_IMMERSIVE:
            default:
                return View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | ((flags & FLAG_IMMERSIVE_STICKY) != 0 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }
}
