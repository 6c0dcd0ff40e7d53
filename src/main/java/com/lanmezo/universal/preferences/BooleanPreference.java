package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

/**
 * A boolean preference. isSet() tells an absent key apart from a stored value equal to the default.
 */
public class BooleanPreference extends BasePreference {

    private final boolean defaultValue;

    public BooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
        super(preferences, key);
        this.defaultValue = defaultValue;
    }

    public boolean get() {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void delete() {
        preferences.edit().remove(key).apply();
    }
}
