/*
 * Cycles a flash label through auto, then off, then on, then back to auto. The new mode is posted
 * as a FlashToggleEvent on the camera preview events bus. The analytics variant does the same and
 * then posts an analytics event.
 */
package com.belremex.mobile.sdk.android.qephotocapture.utils;

import android.content.Context;
import android.widget.TextView;

import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.FLASH_MODE;
import com.belremex.sdk.android.common.events.FlashToggleEvent;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.qephotocapture.R;

public class FlashHelper {


    public static void toggleFlash(Context context, TextView txtFlash) {
        // The current mode lives only in the label text. Any text that matches neither the auto
        // nor the off string, including on, falls to the else branch and becomes auto.
        String flashMode = txtFlash.getText().toString();
        FlashToggleEvent event = new FlashToggleEvent();
        // The label must have been set from these same string resources, or neither comparison
        // matches.
        if (flashMode.equals(context.getString(R.string.flash_auto))) {
            event.setFlashMode(FLASH_MODE.OFF);
            txtFlash.setText(context.getString(R.string.flash_off));
        } else if (flashMode.equals(context.getString(R.string.flash_off))) {
            event.setFlashMode(FLASH_MODE.ON);
            txtFlash.setText(context.getString(R.string.flash_on));
        } else {
            event.setFlashMode(FLASH_MODE.AUTO);
            txtFlash.setText(R.string.flash_auto);
        }
        // Posted after the label is updated, carrying the mode that was just set.
        CommonEventBus.cameraPreviewEventsBus.post(event);
    }

    public static void toggleFlashWithAnalytics(Context context, TextView txtFlash, String eventName) {
        String flashMode = txtFlash.getText().toString();
        FlashToggleEvent event = new FlashToggleEvent();
        if (flashMode.equals(context.getString(R.string.flash_auto))) {
            event.setFlashMode(FLASH_MODE.OFF);
            txtFlash.setText(context.getString(R.string.flash_off));
        } else if (flashMode.equals(context.getString(R.string.flash_off))) {
            event.setFlashMode(FLASH_MODE.ON);
            txtFlash.setText(context.getString(R.string.flash_on));
        } else {
            event.setFlashMode(FLASH_MODE.AUTO);
            txtFlash.setText(R.string.flash_auto);
        }
        CommonEventBus.cameraPreviewEventsBus.post(event);
        // Reads the label after the update, so the new mode's text is passed.
        flashChangeAnalytics(eventName, txtFlash.getText().toString());
    }

    private static void flashChangeAnalytics(String eventName, String flashMode) {
        // Only the local copy changes. For example, a name n becomes n, an underscore, and the
        // FLASH_CHANGE description, and it is posted with the NULL type's description as its
        // value.
        eventName += "_" + AnalyticsEventType.FLASH_CHANGE.getDesc();

        AnalyticsUtility.postEvent(eventName, AnalyticsEventType.NULL.getDesc());
    }
}
