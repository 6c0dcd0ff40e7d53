/*
 * Logs each extra of an Intent at debug level under the tag BUNDLE, as key, value text and value
 * class name.
 */
package com.belremex.qebase.debugutils;

import android.content.Intent;
import android.os.Bundle;

import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;

/**
 * Contains Utility used to work with Intents
 */
public class IntentBundleDebug {
    private static SDKLogger log = SDKLoggerFactory.getLogger();

    public static void logIntentBundleContents(Intent intent) {
        Bundle b = intent.getExtras();
        // An Intent without extras logs nothing; the intent itself must not be null.
        if (b != null) {
            for (String key : b.keySet()) {
                Object o = b.get(key);
                // A null value logs empty text and an empty type.
                String s = o != null ? o.toString() : "";
                String t = o != null ? o.getClass().getName() : "";
                log.d("BUNDLE", String.format("%s %s (%s)", key,
                        s,
                        t));
            }
        }
    }
}
