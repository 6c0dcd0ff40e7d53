package com.belremex.qebase.activity;

import android.content.Context;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.helper.KeyHelper;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;

/**
 * Sets photo capture up for the claim workflow: the photos go to the claim's image collection and
 * the capture screens use the default photo set. The quick valuation screens switch both to their
 * own (QuickValPhotoCaptureConfigurator), so this runs before each workflow capture screen.
 */
public class QeWorkflowPhotoCaptureConfigurator {

    private QeWorkflowPhotoCaptureConfigurator() {
    }

    public static void configureQePhotoCapture(final Context context) {
        if (AppState.IMAGE_COLLECTION_KEY == null && AppState.CLAIM_REF_ID != null) {
            KeyHelper.setupKeys(AppState.CLAIM_REF_ID, context);
        }
        if (AppState.IMAGE_COLLECTION_KEY != null) {
            RunTimeVariableProvider.setImageCollectionKey(AppState.IMAGE_COLLECTION_KEY);
        }
        // The default instance, configured on first use, becomes the one the capture screens read.
        QEPhotoCaptureConfigurationFactory.getInstance(context, true);
    }
}
