/*
 * Caches the signed-in session. parse turns a SignIn.Response into a session stamped with the
 * current time, save writes every field to the "lanmezo_session" preferences, get rebuilds it, and
 * hasExpired reports whether 59 minutes have passed since the stamp. get and parse both go through
 * create, which yields null when a required field is missing. displayName and appid may be null.
 */
package com.lanmezo.universal.internal.api.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmezo.universal.util.Environment;

import java.util.concurrent.TimeUnit;

/**
 * Signed-in session cached in the private "lanmezo_session" preferences file, valid for 59
 * minutes after parsing.
 */
public final class LanmeZoSession {
    private static final String SHARED_PREFERENCES_NAME = "lanmezo_session";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_ENV = "env";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PROVIDER_ID = "providerId";
    private static final String KEY_AGENT_TYPE = "agentType";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_RTCC_TOKEN = "rtccToken";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_APPID = "appid";

    /**
     * Missing keys read as null and create rejects them, so get returns null when nothing was
     * saved or after delete.
     */
    public static LanmeZoSession get(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        long timestamp = sharedPreferences.getLong(KEY_TIMESTAMP, 0L);
        // A missing env key falls back to PROD. An unrecognised stored name makes valueOf throw
        // instead of returning null.
        Environment env = Environment.valueOf(sharedPreferences.getString(KEY_ENV, Environment.PROD.name()));
        String userId = sharedPreferences.getString(KEY_USER_ID, null);
        String providerId = sharedPreferences.getString(KEY_PROVIDER_ID, null);
        String agentType = sharedPreferences.getString(KEY_AGENT_TYPE, null);
        String login = sharedPreferences.getString(KEY_LOGIN, null);
        String email = sharedPreferences.getString(KEY_EMAIL, null);
        String token = sharedPreferences.getString(KEY_TOKEN, null);
        String rtccToken = sharedPreferences.getString(KEY_RTCC_TOKEN, null);
        String displayName = sharedPreferences.getString(KEY_DISPLAY_NAME, null);
        String appid = sharedPreferences.getString(KEY_APPID, null);
        return create(timestamp, env, userId, providerId, agentType, login, email, token, rtccToken, displayName, appid);
    }

    private static LanmeZoSession create(long timestamp, Environment env, String userId, String providerId, String agentType, String login, String email, String token, String rtccToken, String displayName, String appid) {
        // Required fields are env plus seven strings: userId, providerId, agentType, login, email,
        // token and rtccToken. If any one is null there is no session. displayName and appid are
        // not checked.
        return env == null || userId == null || providerId == null || agentType == null || login == null || email == null || token == null || rtccToken == null ? null : new LanmeZoSession(timestamp, env, userId, providerId, agentType, login, email, token, rtccToken, displayName, appid);
    }

    public final Environment env;
    public final String userId;
    public final String providerId;
    public final String agentType;
    public final String login;
    public final String email;
    public final String token;
    public final String rtccToken;
    public final String displayName;
    public final String appid;

    private final long timestamp;

    /**
     * This constructor skips create's null checks. A session built here must have a non-null env
     * before save, because save calls env.name().
     */
    public LanmeZoSession(long timestamp, Environment env, String userId, String providerId, String agentType, String login, String email, String token, String rtccToken, String displayName, String appid) {
        this.timestamp = timestamp;
        this.env = env;
        this.userId = userId;
        this.providerId = providerId;
        this.agentType = agentType;
        this.login = login;
        this.email = email;
        this.token = token;
        this.rtccToken = rtccToken;
        this.displayName = displayName;
        this.appid = appid;
    }

    /**
     * The stored timestamp is the original parse time, not the save time, so a session reloaded
     * with get keeps its first expiry.
     */
    public void save(Context context) {
        getSharedPreferences(context).edit()
                .putLong(KEY_TIMESTAMP, timestamp)
                .putString(KEY_ENV, env.name())
                .putString(KEY_USER_ID, userId)
                .putString(KEY_PROVIDER_ID, providerId)
                .putString(KEY_AGENT_TYPE, agentType)
                .putString(KEY_LOGIN, login)
                .putString(KEY_EMAIL, email)
                .putString(KEY_TOKEN, token)
                .putString(KEY_RTCC_TOKEN, rtccToken)
                .putString(KEY_DISPLAY_NAME, displayName)
                .putString(KEY_APPID, appid)
                .apply();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static LanmeZoSession parse(Environment env, SignIn.Response response) {
        return create(System.currentTimeMillis(), env, response.userId, response.providerId, response.agentType, response.login, response.email, response.token, response.rtccToken, response.displayName, response.appid);
    }

    public static void delete(Context context) {
        // clear() wipes every key in the session file, so a following get returns null.
        getSharedPreferences(context).edit().clear().apply();
    }

    public boolean hasExpired() {
        // Uses wall-clock time. For a stamp T the session counts as expired once now reaches T +
        // 3,540,000 ms. If the clock moves back before T, the difference is negative and the
        // session reads as still valid.
        return (System.currentTimeMillis() - timestamp) >= TimeUnit.MINUTES.toMillis(59);
    }

    @Override
    public String toString() {
        return "LanmeZoSession{" +
                "timestamp=" + timestamp +
                ", env=" + env +
                ", userId='" + userId + '\'' +
                ", providerId='" + providerId + '\'' +
                ", agentType='" + agentType + '\'' +
                ", login='" + login + '\'' +
                ", email='" + email + '\'' +
                ", token='" + token + '\'' +
                ", rtccToken='" + rtccToken + '\'' +
                ", displayName='" + displayName + '\'' +
                ", appid='" + appid + '\'' +
                '}';
    }
}
