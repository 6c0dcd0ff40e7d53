/*
 * Stores a login and password pair with its creation time and environment. parse builds one from a
 * registration response, save writes it to preferences, get reads it back and delete wipes the
 * file. get and parse both return null unless login and password are present.
 */
package com.lanmezo.universal.internal.api.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmezo.universal.internal.agent.model.Register;
import com.lanmezo.universal.util.Environment;

/**
 * Login and password kept in the private "lanmezo_credentials" preferences file.
 */
public final class LanmeZoCredentials {
    private static final String SHARED_PREFERENCES_NAME = "lanmezo_credentials";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_ENV = "env";
    private static final String KEY_LOGIN = "log";
    private static final String KEY_PASSWORD = "pwd";

    public static LanmeZoCredentials get(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        long timestamp = sharedPreferences.getLong(KEY_TIMESTAMP, 0L);
        // A missing env key falls back to PROD. A stored name that matches no Environment constant
        // makes valueOf throw IllegalArgumentException.
        Environment env = Environment.valueOf(sharedPreferences.getString(KEY_ENV, Environment.PROD.name()));
        String login = sharedPreferences.getString(KEY_LOGIN, null);
        String password = sharedPreferences.getString(KEY_PASSWORD, null);
        return login != null && password != null ? new LanmeZoCredentials(timestamp, env, login, password) : null;
    }

    public final Environment env;
    public final String login;
    public final String password;

    /**
     * The timestamp is only stored and printed. No code in this class reads it to decide anything.
     */
    private final long timestamp;

    private LanmeZoCredentials(long timestamp, Environment env, String login, String password) {
        this.timestamp = timestamp;
        this.env = env;
        this.login = login;
        this.password = password;
    }

    public void save(Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later get in the same process sees the new values.
        getSharedPreferences(context).edit()
                .putLong(KEY_TIMESTAMP, timestamp)
                .putString(KEY_ENV, env.name())
                .putString(KEY_LOGIN, login)
                .putString(KEY_PASSWORD, password)
                .apply();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static LanmeZoCredentials parse(Environment env, Register.Response response) {
        final String login = response.login;
        final String password = response.password;
        return login != null && password != null ? new LanmeZoCredentials(System.currentTimeMillis(), env, login, password) : null;
    }

    public static void delete(Context context) {
        // clear() removes every key in this preferences file, not only the four that save writes.
        getSharedPreferences(context).edit().clear().apply();
    }

    @Override
    public String toString() {
        // The password is masked as asterisks so that logging this object never prints it.
        return "LanmeZoCredentials{" +
                "timestamp=" + timestamp +
                ", env=" + env +
                ", login='" + login + '\'' +
                ", password='*****'" +
                '}';
    }
}
