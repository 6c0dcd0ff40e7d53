/*
 * Derives the per-claim storage keys and the estimate PDF name from string resources and the claim
 * id. It publishes them in AppState static fields, in DataService and, for the image collection
 * key, in RunTimeVariableProvider. setupKeys is the only entry point and the other methods just
 * build strings, so AppState holds these values only after setupKeys has run with a non-empty id.
 */
package com.belremex.qebase.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.services.data.DataService;

/**
 * Helper class to setup and store all appropriate keys
 */
public class KeyHelper {

    private static final String TAG = "KeyHelper";

    /**
     * A null or empty claim id leaves every key untouched. Any exception is logged and swallowed,
     * so keys assigned before the failure stay set, and the provider update is reached only when
     * all three saves succeed.
     */
    public static void setupKeys(String claimId, Context context) {
        if (!TextUtils.isEmpty(claimId)) {
            try {
                final DataService dataService = DataService.getInstance(context);

                AppState.ESTIMATE_KEY = createEstimateKey(context, claimId);
                dataService.saveForType("quick.estimate.estimate", AppState.ESTIMATE_KEY);

                AppState.IMAGE_COLLECTION_KEY = createImageCollectionKey(context, claimId);
                dataService.saveForType("quick.estimate.image.collection", AppState.IMAGE_COLLECTION_KEY);

                AppState.ESTIMATE_PDF_NAME = createEstimatePdfName(context, claimId);
                dataService.saveForType("quick.estimate.estimate", AppState.ESTIMATE_PDF_NAME);

                RunTimeVariableProvider.setImageCollectionKey(AppState.IMAGE_COLLECTION_KEY);
            } catch (Exception e) {
                Log.e(TAG, "setupKeys: Error creating and saving keys.", e);
            }
        }
    }

    private static String createImageCollectionKey(Context context, String id) {
        return context.getString(R.string.image_collection_key) +
                "-" +
                getHash(id);
    }

    /**
     * For claim id "AB-12" the result is the estimate_key string, a hyphen, then "ab-12".
     */
    private static String createEstimateKey(Context context, String id) {
        return context.getString(R.string.estimate_key) +
                "-" +
                getHash(id);
    }

    /**
     * For id "AB-12" this yields the pdf_name_prefix string followed by ".ab-12.pdf".
     */
    private static String createEstimatePdfName(Context context, String estimateId) {
        return context.getString(R.string.pdf_name_prefix) + "." + getHash(estimateId) + ".pdf";
    }

    private static String getHash(@NonNull String claimid) {
        // Only lowercases the id; no actual hashing is applied.
        return claimid.toLowerCase();
    }
}
