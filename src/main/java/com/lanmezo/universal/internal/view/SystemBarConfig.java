package com.lanmezo.universal.internal.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Sizes of the system bars of an activity's window, for laying views out clear of them. Insets
 * count only for the bars declared translucent (content drawn behind them).
 */
public class SystemBarConfig {

    private final boolean translucentStatusBar;
    private final boolean translucentNavBar;
    private final int statusBarHeight;
    private final int actionBarHeight;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final boolean hasNavigationBar;
    private final boolean navigationAtBottom;

    public SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
        final Resources res = activity.getResources();
        this.translucentStatusBar = translucentStatusBar;
        this.translucentNavBar = translucentNavBar;
        final boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        statusBarHeight = dimension(res, "status_bar_height");
        navigationBarHeight = dimension(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape");
        navigationBarWidth = dimension(res, "navigation_bar_width");
        hasNavigationBar = navigationBarHeight > 0;
        navigationAtBottom = res.getConfiguration().smallestScreenWidthDp >= 600 || portrait;

        final TypedValue tv = new TypedValue();
        actionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                ? TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics())
                : 0;
    }

    private static int dimension(Resources res, String name) {
        final int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * @return the top inset: the status bar's height, plus the action bar's if asked.
     */
    public int getPixelInsetTop(boolean withActionBar) {
        return (translucentStatusBar ? statusBarHeight : 0) + (withActionBar ? actionBarHeight : 0);
    }

    public int getPixelInsetBottom() {
        return translucentNavBar && hasNavigationBar && navigationAtBottom ? navigationBarHeight : 0;
    }

    public int getPixelInsetRight() {
        return translucentNavBar && hasNavigationBar && !navigationAtBottom ? navigationBarWidth : 0;
    }
}
