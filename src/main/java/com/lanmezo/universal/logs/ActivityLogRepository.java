/*
 * Persists activity logs as JSON strings in a private SharedPreferences file, one entry per log
 * keyed by its timestamp. Gson uses a runtime type adapter on the "_t" field, with the subclasses
 * and labels from Types, so each entry reads back as its concrete subclass. All methods that touch
 * storage are synchronized, and every write goes through apply().
 */
package com.lanmezo.universal.logs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanmezo.universal.util.RuntimeTypeAdapterFactory;
import com.lanmezo.universal.util.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class ActivityLogRepository {

    static final String RUNTIME_TYPE_ADAPTER_TAG = "_t";

    private static final String KEY_PREFERENCES = "activity_logs";

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(Types.createTypeAdapterFactory())
            .create();

    private final SharedPreferences prefs;

    ActivityLogRepository(Context context) {
        prefs = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Entries that fail to parse are traced and removed from storage, so later reads no longer
     * return them; the rest come back in the map's order, unsorted.
     */
    synchronized List<? extends ActivityLog> get() {
        SharedPreferences.Editor editor = edit();
        Map<String, ?> all = prefs.getAll();
        List<ActivityLog> logs = new ArrayList<>(all.size());
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            try {
                ActivityLog log = fromJson(String.valueOf(entry.getValue()));
                logs.add(log);
            }
            catch (Exception e) {
                Trace.e(e);
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
        return logs;
    }

    private SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * The key is the timestamp as a string, so a log with the same timestamp as a stored one
     * overwrites it, and remove deletes by that key alone.
     */
    synchronized void add(ActivityLog log) {
        edit()
                .putString(String.valueOf(log.timestamp()), toJson(log))
                .apply();
    }

    synchronized void remove(ActivityLog log) {
        edit()
                .remove(String.valueOf(log.timestamp()))
                .apply();
    }

    synchronized void invalidate() {
        edit()
                .clear()
                .apply();
    }

    private static ActivityLog fromJson(String json) throws JsonSyntaxException {
        return GSON.fromJson(json, ActivityLog.class);
    }

    private static String toJson(ActivityLog log) {
        return GSON.toJson(log);
    }

    enum Types {

        ACD_CALL(AcdCallLog.class, "acdCall"),
        GUEST_CALL(GuestCallLog.class, "guestCall"),
        SMS_INVITE(SmsInviteLog.class, "smsInvite"),
        EMAIL_INVITE(EmailInviteLog.class, "emailInvite"),
        URL_INVITE(UrlInviteLog.class, "urlInvite"),
        AGENT_CALL(AgentCallLog.class, "agentCall");

        /**
         * Enum constants are created before this static field, so values() is already complete
         * when the initializer fills the class-to-label map.
         */
        private static final ArrayMap<Class<? extends ActivityLog>, String> TYPES_LUT = new ArrayMap<Class<? extends ActivityLog>, String>() {
            {
                for (Types v : Types.values()) {
                    put(v.clazz, v.label);
                }
            }
        };

        final Class<? extends ActivityLog> clazz;

        final String label;

        Types(Class<? extends ActivityLog> clazz, String label) {
            this.clazz = clazz;
            this.label = label;
        }

        /**
         * For an unregistered class, throws with the simple names of every supported class listed
         * in the message.
         */
        static String getTagOf(Class<? extends ActivityLog> type) {
            String tag = TYPES_LUT.get(type);
            if (tag == null) {
                Types[] types = Types.values();
                String[] validTypes = new String[types.length];
                for (int i = 0; i < validTypes.length; ++i) {
                    validTypes[i] = types[i].clazz.getSimpleName();
                }
                throw new RuntimeException("Custom Log class [" + type.getSimpleName() + "] is not supported, use one of " + Arrays.toString(validTypes));
            }
            return tag;
        }

        /**
         * Registers each class under its label; stored JSON carries these labels, so entries whose
         * label is no longer registered fail to parse and get() removes them.
         */
        static RuntimeTypeAdapterFactory<ActivityLog> createTypeAdapterFactory() {
            RuntimeTypeAdapterFactory<ActivityLog> factory = RuntimeTypeAdapterFactory.of(ActivityLog.class, RUNTIME_TYPE_ADAPTER_TAG);
            for (Types v : Types.values()) {
                factory.registerSubtype(v.clazz, v.label);
            }
            return factory;
        }
    }
}
