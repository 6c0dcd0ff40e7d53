/*
 * Event describing the outcome of a runtime permission request: the requested names, their grant
 * results, a per-permission rationale flag and whether the user chose not to be asked again. The
 * arrays are kept as given, and granted() folds the results into a single answer.
 */
package com.lanmezo.universal.event;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.Arrays;

import net.midanex.sdk.event.Event;

@SuppressWarnings({"WeakerAccess", "unused"})
public class UniversalPermissionsEvent extends Event {

    private final boolean neverAskAgain;
    private final String[] permissions;
    private final int[] grantResults;
    private final boolean[] shouldShowRationales;

    public UniversalPermissionsEvent(@NonNull String[] permissions, @NonNull int[] grantResults, @NonNull boolean[] shouldShowRationales, boolean neverAskAgain) {
        this.permissions = permissions;
        this.grantResults = grantResults;
        this.shouldShowRationales = shouldShowRationales;
        this.neverAskAgain = neverAskAgain;
    }

    /**
     * Granted or not
     * @return granted
     */
    public boolean granted() {
        // Returns false at the first PERMISSION_DENIED; for example results {GRANTED, DENIED} stop
        // at index 1. An empty array yields true, as does any array with no denial.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * List displayRationale status for the specified permission
     * @return shouldShowRationales
     */
    @NonNull
    public boolean[] shouldShowRationales() {
        // Returns the stored array itself, so a change made by a caller shows in this event.
        return shouldShowRationales;
    }

    /**
     * Whether the user asked not to be asked again
     * @return neverAskAgain
     */
    public boolean neverAskAgain() {
        return neverAskAgain;
    }

    @Override
    public String toString() {
        return "UniversalPermissionsEvent{" + "permissions=" + Arrays.toString(permissions) + ", grantResults=" + Arrays.toString(grantResults) + ", shouldShowRationales=" + Arrays.toString(shouldShowRationales) + ", neverAskAgain=" + neverAskAgain + '}';
    }
}
