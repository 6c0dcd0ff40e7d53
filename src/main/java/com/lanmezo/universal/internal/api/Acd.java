package com.lanmezo.universal.internal.api;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.model.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ACD message a guest sends to the agent over the data channel (after "SIPOK@@",
 * "@DIRECT_REQUEST@" or "@ACD@INFO"): who the guest is, what the request is about and on which
 * device it runs, so the agent's console can show it.
 */
public final class Acd {

    private Acd() {
    }

    /**
     * Absent values are left out of the message.
     */
    @NonNull
    public static JSONObject createMessage(@NonNull final Context context, @NonNull final Configuration configuration) {
        final JSONObject json = new JSONObject();
        try {
            json.putOpt("reference", configuration.lanmezo());
            json.putOpt("display_name", configuration.displayName());
            json.putOpt("uid", configuration.uid());
            json.putOpt("suffix", configuration.suffix());
            json.putOpt("case_id", configuration.caseId());
            json.putOpt("partner", configuration.partner());
            json.putOpt("extra_data", configuration.extraData());

            final Reference.Usecase usecase = configuration.usecase();
            if (usecase != null) {
                json.put("usecase", usecase.id);
            }
            final Reference.Product product = configuration.product();
            if (product != null) {
                json.put("product", product.id);
            }
            final Reference.Location location = configuration.location();
            if (location != null) {
                json.put("location", location.id);
            }
            final Reference.Language language = configuration.language();
            if (language != null) {
                json.put("language", language.id);
            }

            json.put("os", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("device_name", Util.deviceName());
            json.put("device", context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "mobile");
        } catch (JSONException ignored) {
            // put only throws for non-finite numbers, which are never written here
        }
        return json;
    }
}
