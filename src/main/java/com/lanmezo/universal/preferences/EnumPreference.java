/*
 * Stores an enum in SharedPreferences by its constant name and turns it back into a constant of
 * enumType on read, falling back to the configured default, which is null unless one is given.
 */
package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class EnumPreference<T extends Enum<T>> extends BasePreference {

    private final T defaultValue;
    private final Class<T> enumType;

    public EnumPreference(SharedPreferences preferences, Class<T> enumType, String key) {
        this(preferences, enumType, key, null);
    }

    public EnumPreference(SharedPreferences preferences, Class<T> enumType, String key,
                          T defaultValue) {
        super(preferences, key);
        this.defaultValue = defaultValue;
        this.enumType = enumType;
    }


    @Nullable
    public T get() {
        // A missing key reads as an empty string. valueOf then throws for that, and for any stored
        // name that matches no constant, and the catch turns each such case into defaultValue.
        String value = preferences.getString(key, "");
        T enumInstance = null;
        try {
            enumInstance = Enum.valueOf(enumType, value);
        } catch (Exception ignored) { }
        return (enumInstance == null) ? defaultValue : enumInstance;
    }

    @Override
    public boolean isSet() {
        // True whenever the key exists, even if the stored name no longer parses and get() returns
        // the default.
        return preferences.contains(key);
    }

    public void set(T value) {
        // A null value is passed to putString as null, which SharedPreferences treats as removing
        // the key.
        preferences.edit().putString(key, value != null ? value.name() : null).apply();
    }

    @Override
    public void delete() {
        preferences.edit().remove(key).apply();
    }

}
