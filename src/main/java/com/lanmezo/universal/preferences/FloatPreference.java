/*
 * Wraps one float key in SharedPreferences, returning defaultValue (0 unless given) when the key
 * is absent; writes and deletes use apply(), so memory updates at once and disk in the background.
 */
package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

public class FloatPreference extends BasePreference {

    private final float defaultValue;

    public FloatPreference(SharedPreferences preferences, String key) {
        this(preferences, key, 0);
    }

    public FloatPreference(SharedPreferences preferences, String key, float defaultValue) {
        super(preferences, key);
        this.defaultValue = defaultValue;
    }

    public float get() {
        // A key stored under another type makes getFloat throw ClassCastException rather than
        // return the default.
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
