/*
 * Declares the notification channels the library uses. Each has string resource ids for its
 * channel id and name, plus an importance level. create registers the channel with the system only
 * from Android O on and does nothing on older versions, so it can be called before each post.
 * RINGTONE extends the base channel with the default ringtone as its sound and turns vibration on.
 */
package com.lanmezo.universal.internal.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;

import com.lanmezo.universal.R;
import com.lanmezo.universal.util.Util;

public enum UniversalNotificationChannel {

    /**
     * Highest importance with ringtone usage. Once the system holds a channel with this id, it
     * keeps that channel's sound, vibration and importance, so later changes here reach only
     * devices where the channel is created fresh.
     */
    RINGTONE(R.string.universal_incoming_call_notification_channel_id,
            R.string.universal_incoming_call_notification_channel_name,
            NotificationManager.IMPORTANCE_MAX) {
        NotificationChannel channel(Context context) {
            final NotificationChannel channel = super.channel(context);
            // The sound comes from findDefaultRingtone, so the same ringtone, alarm, notification
            // fallback order applies here.
            channel.setSound(UniversalNotification.findDefaultRingtone(context), new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build());
            channel.enableVibration(true);
            return channel;
        }
    },

    MEDIA_UPLOADER(R.string.universal_media_uploader_notification_channel_id,
            R.string.universal_media_uploader_notification_channel_name,
            NotificationManager.IMPORTANCE_LOW),

    DEFAULT(R.string.universal_default_notification_channel_id,
            R.string.universal_default_notification_channel_name,
            NotificationManager.IMPORTANCE_DEFAULT),

    DEFAULT_HIGH(R.string.universal_default_high_notification_channel_id,
            R.string.universal_default_high_notification_channel_name,
            NotificationManager.IMPORTANCE_HIGH),

    DEFAULT_LOW(R.string.universal_default_low_notification_channel_id,
            R.string.universal_default_low_notification_channel_name,
            NotificationManager.IMPORTANCE_LOW);

    UniversalNotificationChannel(int id, int name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }

    /**
     * Returns the resource id of the channel-id string, not the id itself; id(Context) resolves it
     * to the text.
     */
    public int id() {
        return id;
    }

    public String id(Context context) {
        return context.getString(id);
    }

    private int getName() {
        return name;
    }

    private CharSequence getName(Context context) {
        return context.getText(name);
    }

    public void create(Context context) {
        if (!Util.hasO()) {
            return;
        }
        // A fresh channel object is built on every call and passed to the system.
        create(context, channel(context));
    }

    private static void create(Context context, NotificationChannel channel) {
        if (!Util.hasO()) {
            return;
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    NotificationChannel channel(Context context) {
        // Base channel with the resolved id and name plus the importance, and no further settings.
        return new NotificationChannel(id(context), getName(context), importance);
    }

    private final int id;

    private final int name;

    private final int importance;
}
