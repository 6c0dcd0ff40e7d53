package com.belremex.sdk.android.uiquickvaluation.util;

import android.content.Context;

import com.belremex.sdk.android.uiquickvaluation.R;

import java.util.Locale;

/**
 * Which inspector the quick valuation screens serve: a salvage yard (SALVOR), a direct repair
 * shop (DRP) or a staff appraiser (STAFF). The mode is a setting: the R.string.qv_mode resource,
 * which a host app may override with the value stored under KEY_MODE in the SP_QV_MODE
 * preferences.
 */
public enum QV_MODE {
    SALVOR,
    DRP,
    STAFF;

    public static final String SP_QV_MODE = "SP_QV_MODE";
    public static final String KEY_MODE = "QV_MODE";

    /**
     * The mode in force; a missing or unknown value means SALVOR.
     */
    public static QV_MODE get(Context context) {
        String value = context.getSharedPreferences(SP_QV_MODE, Context.MODE_PRIVATE)
                .getString(KEY_MODE, context.getString(R.string.qv_mode));
        try {
            return valueOf(value.trim().toUpperCase(Locale.US));
        } catch (RuntimeException e) {
            return SALVOR;
        }
    }
}
