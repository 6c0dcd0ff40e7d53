/*
 * Persists agent state in a private shared preferences file: a ready flag, three use-case records
 * and a pending case report, each stored as Gson JSON under its own key. Package methods save
 * fetched use cases and reports; public getters parse them back, turning a record that fails to
 * parse into null and removing it so the next read starts clean. invalidate wipes the whole file,
 * ready flag included. The parse methods wrap the internal model types into public use-case
 * objects.
 */
package com.lanmezo.universal.internal.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.model.AcdUsecase;
import com.lanmezo.universal.agent.model.AgentUsecase;
import com.lanmezo.universal.agent.model.GuestUsecase;
import com.lanmezo.universal.internal.agent.model.UsecaseAcd;
import com.lanmezo.universal.internal.agent.model.UsecaseAgent;
import com.lanmezo.universal.internal.agent.model.UsecaseGuest;
import com.lanmezo.universal.internal.api.model.LanmeZoSession;
import com.lanmezo.universal.internal.report.PendingCaseReport;

@SuppressWarnings("all")
public class Agent {

    private static final Gson GSON = new Gson();
    private static final String SHARED_PREFERENCES_NAME = "universal_agent";
    private static final String KEY_READY = "ready";
    private static final String KEY_A2G = "a2g";
    private static final String KEY_A2A = "a2a";
    private static final String KEY_ACD = "acd";
    private static final String KEY_PENDING_CASE_REPORT = "pending";

    @NonNull
    private static SharedPreferences prefs(@NonNull Context context) {
        // Goes through the application context; every method here reads and writes this one
        // MODE_PRIVATE file.
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clears every key, so isAvailable returns false and each getter returns null until new data
     * is written.
     */
    public static void invalidate(@NonNull Context context) {
        prefs(context)
            .edit()
            .clear()
            .apply();
    }

    /**
     * Marks the agent ready without storing use cases, so isAvailable can be true while the
     * use-case getters still return null.
     */
    static void onSignInSuccess(@NonNull Context context) {
        prefs(context)
            .edit()
            .putBoolean(KEY_READY, true)
            .apply();
    }

    /**
     * Writes all three records and the ready flag through one editor, applied asynchronously as a
     * single commit.
     */
    static void onFetchedUsecases(@NonNull Context context, @NonNull UsecaseGuest guest, @NonNull UsecaseAcd acd, @NonNull UsecaseAgent agent) {
        prefs(context)
            .edit()
            .putBoolean(KEY_READY, true)
            .putString(KEY_A2G, GSON.toJson(guest))
            .putString(KEY_ACD, GSON.toJson(acd))
            .putString(KEY_A2A, GSON.toJson(agent))
            .apply();
    }

    static void setPendingCaseReport(@NonNull Context context, @NonNull PendingCaseReport report) {
        prefs(context)
            .edit()
            .putString(KEY_PENDING_CASE_REPORT, GSON.toJson(report))
            .apply();
    }

    @Nullable
    public static PendingCaseReport getPendingCaseReport(@NonNull Context context) {
        // A missing key gives a null string, which Gson turns into null, so no stored report
        // returns null; unlike the use-case readers, any exception here removes the stored report.
        try {
            return GSON.fromJson(prefs(context).getString(KEY_PENDING_CASE_REPORT, null), PendingCaseReport.class);
        } catch (Exception e) {
            prefs(context)
                .edit()
                .remove(KEY_PENDING_CASE_REPORT)
                .apply();
        }
        return null;
    }

    static void clearPendingCaseReport(@NonNull Context context) {
        prefs(context)
            .edit()
            .remove(KEY_PENDING_CASE_REPORT)
            .apply();
    }

    public static boolean isAvailable(@NonNull Context context) {
        return prefs(context).getBoolean(KEY_READY, false);
    }

    @Nullable
    public static GuestUsecase getGuestUsecase(@NonNull Context context) {
        return parseGuestUsecase(getRawGuestUsecase(context));
    }

    @Nullable
    private static UsecaseGuest getRawGuestUsecase(@NonNull Context context) {
        try {
            // Only JsonSyntaxException is caught; the broken entry is removed and null is
            // returned.
            return GSON.fromJson(prefs(context).getString(KEY_A2G, null), UsecaseGuest.class);
        } catch (JsonSyntaxException e) {
            prefs(context)
                .edit()
                .remove(KEY_A2G)
                .apply();
        }
        return null;
    }

    @VisibleForTesting
    @Nullable
    static GuestUsecase parseGuestUsecase(@Nullable final UsecaseGuest usecase) {
        if (usecase == null) {
            return null;
        }

        // Only the id is carried over into the public object.
        return new GuestUsecase(usecase.id()) {
        };
    }

    @Nullable
    public static AgentUsecase getAgentUsecase(@NonNull Context context) {
        return parseAgentUsecase(getRawAgentUsecase(context));
    }

    @Nullable
    private static UsecaseAgent getRawAgentUsecase(@NonNull Context context) {
        try {
            return GSON.fromJson(prefs(context).getString(KEY_A2A, null), UsecaseAgent.class);
        } catch (JsonSyntaxException e) {
            prefs(context)
                .edit()
                .remove(KEY_A2A)
                .apply();
        }
        return null;
    }

    @VisibleForTesting
    @Nullable
    static AgentUsecase parseAgentUsecase(@Nullable final UsecaseAgent usecase) {
        if (usecase == null) {
            return null;
        }

        // Carries the id and hash into the public object.
        return new AgentUsecase(usecase.id(), usecase.hash()) {
        };
    }

    @Nullable
    public static AcdUsecase getAcdUsecase(@NonNull Context context) {
        return parseAcdUsecase(getRawAcdUsecase(context));
    }

    @Nullable
    private static UsecaseAcd getRawAcdUsecase(@NonNull Context context) {
        try {
            return GSON.fromJson(prefs(context).getString(KEY_ACD, null), UsecaseAcd.class);
        } catch (JsonSyntaxException e) {
            prefs(context)
                .edit()
                .remove(KEY_ACD)
                .apply();
        }
        return null;
    }

    @VisibleForTesting
    @Nullable
    static AcdUsecase parseAcdUsecase(@Nullable final UsecaseAcd usecase) {
        if (usecase == null) {
            return null;
        }

        // Carries title and hash; reference() is looked up from the current session each time it
        // is called, giving its display name, or null when there is no session.
        return new AcdUsecase(usecase.title(), usecase.hash()) {
            @Override
            @Nullable
            public String reference() {
                LanmeZoSession session = LanmeZoSession.get(Universal.context());
                return session == null ? null : session.displayName;
            }
        };
    }

}
