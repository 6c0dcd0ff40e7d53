/*
 * Puts a count or info text on a notification. From API 24 it uses the subtext line instead of the
 * older fields.
 */
package com.lanmezo.universal.internal.util;

import android.os.Build;
import android.support.v4.app.NotificationCompat;

public final class NotificationBuilderCompat {

    private NotificationBuilderCompat() {
        // nop
    }

    public static void setNumber(NotificationCompat.Builder builder, int number) {
        // From API 24 both methods write the subtext, so calling setNumber and setContentInfo on
        // the same builder keeps only whichever ran last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSubText(String.valueOf(number));
        } else {
            builder.setNumber(number);
        }
    }

    public static void setContentInfo(NotificationCompat.Builder builder, CharSequence info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setSubText(info);
        } else {
            builder.setContentInfo(info);
        }
    }
}
