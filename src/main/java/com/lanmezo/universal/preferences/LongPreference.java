/*
 * Wraps one long key in SharedPreferences, with defaultValue (0 unless given) returned for an
 * absent key; set() and delete() commit asynchronously through apply().
 */
package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

public class LongPreference extends BasePreference {

    private final long defaultValue;

    public LongPreference(SharedPreferences preferences, String key) {
        this(preferences, key, 0);
    }

    public LongPreference(SharedPreferences preferences, String key, long defaultValue) {
        super(preferences, key);
        this.defaultValue = defaultValue;
    }

    public long get() {
        // If the key holds a value of another type, getLong throws ClassCastException instead of
        // returning the default.
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
