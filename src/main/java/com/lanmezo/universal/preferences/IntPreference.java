/*
 * Wraps one int key in SharedPreferences, returning defaultValue (0 unless given) while the key is
 * absent; set() and delete() commit asynchronously through apply().
 */
package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

public class IntPreference extends BasePreference {

    private final int defaultValue;

    public IntPreference(SharedPreferences preferences, String key) {
        this(preferences, key, 0);
    }

    public IntPreference(SharedPreferences preferences, String key, int defaultValue) {
        super(preferences, key);
        this.defaultValue = defaultValue;
    }

    public int get() {
        // If the key holds a value of another type, getInt throws ClassCastException instead of
        // returning the default.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
