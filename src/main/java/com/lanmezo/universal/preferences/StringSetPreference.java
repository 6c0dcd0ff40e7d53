/*
 * Wraps one string-set key in SharedPreferences; get() yields defaultValue, null unless given,
 * while the key is absent, and writes commit asynchronously through apply().
 */
package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

import java.util.Set;

public class StringSetPreference extends BasePreference {

    private final Set<String> defaultValue;

    public StringSetPreference(SharedPreferences preferences, String key) {
        this(preferences, key, null);
    }

    public StringSetPreference(SharedPreferences preferences, String key,
                               Set<String> defaultValue) {
        super(preferences, key);
        this.defaultValue = defaultValue;
    }

    public Set<String> get() {
        // Callers should copy the returned set before changing it, since SharedPreferences may
        // hand back its own stored instance.
        return preferences.getStringSet(key, defaultValue);
    }

    @Override
    public boolean isSet() {
        return preferences.contains(key);
    }

    public void set(Set<String> value) {
        // Passing null removes the key, so isSet() then reports false.
        preferences.edit().putStringSet(key, value).apply();
    }

    @Override
    public void delete() {
        preferences.edit().remove(key).apply();
    }

}
