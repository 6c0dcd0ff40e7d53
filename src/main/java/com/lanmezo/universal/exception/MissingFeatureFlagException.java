/*
 * Unchecked exception for a feature that is not enabled in the given context;
 * ensureFeatureIsEnabled checks the flag and throws only when it is off, keeping the feature for
 * callers to inspect.
 */
package com.lanmezo.universal.exception;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanmezo.universal.model.Feature;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MissingFeatureFlagException extends RuntimeException {

    private final Feature feature;

    public MissingFeatureFlagException(@NonNull Feature feature, @NonNull Context context) {
        // The message comes from the feature that is passed in.
        super(feature.message(context));
        this.feature = feature;
    }

    @NonNull
    public Feature feature() {
        return feature;
    }

    public static void ensureFeatureIsEnabled(@NonNull Feature feature, @NonNull Context context) {
        if (!feature.isEnabled(context)) {
            throw new MissingFeatureFlagException(feature, context);
        }
    }
}
