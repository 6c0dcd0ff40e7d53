package com.lanmezo.universal.internal.analytics;

import android.content.Context;

/**
 * The analytics part of {@link com.lanmezo.universal.Universal}; nothing asks it anything.
 */
public class UniversalAnalytics {

    public UniversalAnalytics(Context context) {
    }
}
