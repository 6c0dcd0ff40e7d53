package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

/**
 * A value kept under one key of a SharedPreferences file.
 */
public abstract class BasePreference {

    protected final SharedPreferences preferences;
    protected final String key;

    public BasePreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    /**
     * @return true when a value is stored under the key.
     */
    public abstract boolean isSet();

    /**
     * Removes the stored value; get() returns the default afterwards.
     */
    public abstract void delete();
}
