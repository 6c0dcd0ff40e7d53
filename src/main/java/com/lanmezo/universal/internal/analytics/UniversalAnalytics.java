package com.lanmezo.universal.internal.analytics;

import android.content.Context;

/**
 * The analytics part of {@link com.lanmezo.universal.Universal}; it keeps the application context
 * it was created with.
 */
public class UniversalAnalytics {

    private final Context context;

    public UniversalAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }
}
