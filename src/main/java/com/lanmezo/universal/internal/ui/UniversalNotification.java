/*
 * Each constant is one kind of notification the library posts, carrying its own notification id,
 * channel and show logic, with shared helpers for posting and cancelling through the system
 * NotificationManager. show reads its payload from the first vararg. The two call-request kinds
 * post one notification per request URL, used as the tag, and ring insistently. Each also posts a
 * one-minute timeout on the shared UI handler that cancels the notification and reports the
 * request as denied. Those kinds keep pending timeouts in a per-constant map keyed by tag, and
 * cancelling by message finishes the pending call screen, removes the notification and drops the
 * timeout together.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.UniversalAgentCallPendingActivity;
import com.lanmezo.universal.agent.event.UniversalAgentCallRequestEvent;
import com.lanmezo.universal.agent.event.UniversalAgentGuestReadyEvent;
import com.lanmezo.universal.internal.receiver.UniversalNotificationBroadcastReceiver;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.util.Trace;
import com.lanmezo.universal.util.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum UniversalNotification {

    OVERLAY_PERMISSION_REQUIRED(R.id.universal_overlay_permission_notification_id) {

        // Low-importance channel, created again on each show; the system keeps the settings of a
        // channel that already exists.
        private final UniversalNotificationChannel CHANNEL = UniversalNotificationChannel.DEFAULT_LOW;

        @Override
        public void show(Context context, Object...objects) {
            CHANNEL.create(context);
            // Opens the overlay-permission settings screen for this app's own package.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            // Tapping opens those settings and auto-cancel then removes the notification. The
            // PendingIntent uses request code 0 and no flags.
            notify(context, new NotificationCompat.Builder(context, CHANNEL.id(context))
                    .setLargeIcon(getLargeIcon(context))
                    .setSmallIcon(R.drawable.universal_ic_voice_chat_24dp)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setColor(ContextCompat.getColor(context, R.color.universal_colorNotification))
                    .setContentTitle(context.getText(R.string.universal_notification_overlay_title))
                    .setContentText(context.getText(R.string.universal_notification_overlay_text))
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent,0))
                    .setAutoCancel(true)
                    .setLocalOnly(true)
                    .setCategory(NotificationCompat.CATEGORY_STATUS)
                    .build());
        }
    },

    PING(R.id.universal_ping_notification_id) {
        private final UniversalNotificationChannel CHANNEL = UniversalNotificationChannel.DEFAULT;
        // Turns a payload into display text. A String that parses as a JSON object, or failing
        // that as a JSON array, is serialised again: compact, or indented by two spaces when
        // pretty. Anything else, including null, goes through String.valueOf. Example: the string
        // {"a":1} stays {"a":1} when compact and becomes the same object spread over lines with a
        // two-space indent when pretty.
        private String extractText(Object object, boolean pretty) {
            if (object instanceof String) {
                final String string = (String) object;
                try {
                    JSONObject json = new JSONObject(string);
                    return pretty ? json.toString(2) : json.toString();
                } catch (JSONException e) {
                    // continue
                }
                try {
                    JSONArray jsonArray = new JSONArray(string);
                    return pretty ? jsonArray.toString(2) : jsonArray.toString();
                } catch (JSONException e) {
                    // no-op
                }
            }
            return String.valueOf(object);
        }
        @Override
        public void show(Context context, Object...objects) {
            CHANNEL.create(context);
            // Only the first vararg is used; with none, the payload is null and both texts read
            // "null".
            final Object object = objects != null && objects.length > 0 ? objects[0] : null;
            Trace.e(String.valueOf(object));

            CharSequence title = "\uD83D\uDD25 Firebase Cloud Messaging";
            CharSequence contentText = extractText(object, false);
            CharSequence bigText = extractText(object, true);

            // When the payload is a JSON object string, its title and text fields replace the
            // defaults and are rendered as HTML, and text fills both the collapsed and the
            // expanded body. Any failure, such as a payload that is not a String or not an object,
            // keeps the defaults.
            try {
                final JSONObject json = new JSONObject((String) object);
                if (json.has("title")) {
                    title = fromHtml(json.getString("title"));
                }
                if (json.has("text")) {
                    bigText = contentText = fromHtml(json.getString("text"));
                }
            } catch (Exception e) {
                // no-op
            }
            // Posted without a tag under PING's id, so each new ping replaces the previous one.
            notify(context, new NotificationCompat.Builder(context, CHANNEL.id(context))
                    .setLargeIcon(getLargeIcon(context))
                    .setSmallIcon(R.drawable.universal_ic_cloud_done_white_24dp)
                    .setColor(ContextCompat.getColor(context, R.color.universal_colorNotification))
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                    .setCategory(NotificationCompat.CATEGORY_STATUS)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setLocalOnly(true)
                    .build());
        }

        // From Android N on, the overload that takes a mode is used; legacy mode keeps the parsing
        // of the older single-argument call.
        private Spanned fromHtml(String html) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            }
            return Html.fromHtml(html);
        }
    },


    GUEST_READY(R.id.universal_guest_ready_notification_id) {

        private final UniversalNotificationChannel CHANNEL = UniversalNotificationChannel.RINGTONE;
        // A guest-ready prompt times out one minute after it is shown.
        private final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(1);
        // Maps each message tag, its URL, to the timeout posted for it; show adds entries, and
        // both the timeout itself and cancel remove them.
        private final Map<String, Runnable> runnables = new HashMap<String, Runnable>();

        @Override
        public void show(Context context, Object...objects) {
            final Object object = objects != null && objects.length > 0 ? objects[0] : null;
            // Any payload other than a guest-ready message is ignored, before the channel is
            // created.
            if (!(object instanceof UniversalAgentGuestReadyEvent.Message)) {
                return;
            }
            CHANNEL.create(context);
            final UniversalAgentGuestReadyEvent.Message message = (UniversalAgentGuestReadyEvent.Message) object;
            // The same pending UI serves as the full-screen intent and the tap target, while deny
            // and accept go through broadcast actions that carry the message.
            PendingIntent pendingUi = UniversalAgentCallPendingActivity.ask(context, message);
            PendingIntent pendingAccept = UniversalNotificationBroadcastReceiver.Action.GUEST_READY_ACCEPT.pendingIntent(context, message);
            PendingIntent pendingDeny = UniversalNotificationBroadcastReceiver.Action.GUEST_READY_DENY.pendingIntent(context, message);

            Notification notification = new NotificationCompat.Builder(context, CHANNEL.id(context))
                    .setLargeIcon(getLargeIcon(context))
                    .setSmallIcon(R.drawable.universal_icon_agent_notification_guest_ready)
                    .setColor(ContextCompat.getColor(context, R.color.universal_colorNotification))
                    .setTicker(context.getText(R.string.universal_agent_notification_guest_ready_title))
                    .setContentTitle(context.getText(R.string.universal_agent_notification_guest_ready_title))
                    .setContentText(context.getText(R.string.universal_agent_notification_guest_ready_text))
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE)
                    .setSound(findDefaultRingtone(context), AudioManager.STREAM_RING)
                    .addAction(new NotificationCompat.Action(
                            R.drawable.universal_icon_agent_notification_guest_ready_deny,
                            context.getText(R.string.universal_agent_notification_guest_ready_deny),
                            pendingDeny))
                    .addAction(new NotificationCompat.Action(
                            R.drawable.universal_icon_agent_notification_guest_ready_accept,
                            context.getText(R.string.universal_agent_notification_guest_ready_accept),
                            pendingAccept))
                    .setFullScreenIntent(pendingUi, true)
                    .setContentIntent(pendingUi)
                    .setLocalOnly(true)
                    .setOngoing(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(false)
                    .build();
            // Insistent makes the sound repeat until the notification is cancelled or the
            // notification shade is opened; setOngoing above keeps it from being swiped away.
            notification.flags |= Notification.FLAG_INSISTENT;
            // Tagged by URL, so requests with different URLs stand side by side, while a repeat of
            // the same URL replaces the earlier notification.
            notify(context, notification, createTag(message));
            // The application context is captured, since the timeout may run a minute after this
            // call.
            scheduleCancel(context.getApplicationContext(), message);

            CaseReportClient.onGuestReadyReceived(message);
        }

        // The URL ties together the notification tag, the runnables entry and later cancels, so
        // two messages with equal URLs share all three.
        private String createTag(UniversalAgentGuestReadyEvent.Message message) {
            return message.url();
        }

        private void scheduleCancel(final Context context, final UniversalAgentGuestReadyEvent.Message message) {
            final String tag = createTag(message);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs through cancel(Context, Object) with a String, so it takes the plain
                    // tag path; the runnables entry is dropped here.
                    runnables.remove(tag);
                    cancel(context, tag);
                    Universal.agent().onGuestReadyDenied(message);
                }
            };
            // A second message with the same URL overwrites the stored runnable, and the earlier
            // one is removed from the handler.
            Universal.uiHandler().removeCallbacks(runnables.put(tag, runnable));
            Universal.uiHandler().postDelayed(runnable, TIMEOUT_MILLIS);
        }

        @Override
        public void cancel(Context context) {
            // Removes the notification under this id that has no tag, then every tagged
            // notification that still has a pending timeout.
            super.cancel(context);
            // The keys passed on are String tags, so they take the plain tag branch below, and
            // pending call screens are not finished here.
            cancelTimeouts(context, runnables);
        }

        @Override
        public void cancel(Context context, Object key) {
            // A message key gets the full cleanup: finish the pending call screen, remove the
            // tagged notification, then drop its timeout. Any other key is treated as a tag.
            if (key instanceof UniversalAgentGuestReadyEvent.Message) {
                final UniversalAgentGuestReadyEvent.Message message = (UniversalAgentGuestReadyEvent.Message) key;
                final String tag = createTag(message);
                UniversalAgentCallPendingActivity.finish(context, message);
                super.cancel(context, tag);
                // remove returns the stored timeout, or null when it already ran or none was
                // posted.
                Universal.uiHandler().removeCallbacks(runnables.remove(tag));
            } else {
                super.cancel(context, key);
            }
        }
    },

    /**
     * Follows the same flow as GUEST_READY for agent call requests, with its own id, icons, texts,
     * broadcast actions, timeout map and denial report.
     */
    AGENT_CALL_REQUEST(R.id.universal_agent_call_request_notification_id) {

        private final UniversalNotificationChannel CHANNEL = UniversalNotificationChannel.RINGTONE;
        private final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(1);
        private final Map<String, Runnable> runnables = new HashMap<String, Runnable>();

        @Override
        public void show(Context context, Object...objects) {
            final Object object = objects != null && objects.length > 0 ? objects[0] : null;
            // Any payload other than an agent call request is ignored.
            if (!(object instanceof UniversalAgentCallRequestEvent.Message)) {
                return;
            }
            CHANNEL.create(context);
            final UniversalAgentCallRequestEvent.Message message = (UniversalAgentCallRequestEvent.Message) object;
            PendingIntent pendingUi = UniversalAgentCallPendingActivity.ask(context, message);
            PendingIntent pendingAccept = UniversalNotificationBroadcastReceiver.Action.AGENT_CALL_REQUEST_ACCEPT.pendingIntent(context, message);
            PendingIntent pendingDeny = UniversalNotificationBroadcastReceiver.Action.AGENT_CALL_REQUEST_DENY.pendingIntent(context, message);

            Notification notification = new NotificationCompat.Builder(context, CHANNEL.id(context))
                    .setLargeIcon(getLargeIcon(context))
                    .setSmallIcon(R.drawable.universal_icon_agent_notification_agent_call_request)
                    .setColor(ContextCompat.getColor(context, R.color.universal_colorNotification))
                    .setTicker(context.getText(R.string.universal_agent_notification_agent_call_request_title))
                    .setContentTitle(context.getText(R.string.universal_agent_notification_agent_call_request_title))
                    .setContentText(context.getText(R.string.universal_agent_notification_agent_call_request_text))
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE)
                    .setSound(findDefaultRingtone(context), AudioManager.STREAM_RING)
                    .addAction(new NotificationCompat.Action(
                            R.drawable.universal_icon_agent_notification_agent_call_request_deny,
                            context.getText(R.string.universal_agent_notification_agent_call_request_deny),
                            pendingDeny))
                    .addAction(new NotificationCompat.Action(
                            R.drawable.universal_icon_agent_notification_agent_call_request_accept,
                            context.getText(R.string.universal_agent_notification_agent_call_request_accept),
                            pendingAccept))
                    .setFullScreenIntent(pendingUi, true)
                    .setContentIntent(pendingUi)
                    .setLocalOnly(true)
                    .setOngoing(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(false)
                    .build();
            notification.flags |= Notification.FLAG_INSISTENT;
            // Tagged by URL, as for GUEST_READY.
            notify(context, notification, createTag(message));
            scheduleCancel(context.getApplicationContext(), message);

            CaseReportClient.onAgentCallReceived(message);
        }

        private String createTag(UniversalAgentCallRequestEvent.Message message) {
            return message.url();
        }

        private void scheduleCancel(final Context context, final UniversalAgentCallRequestEvent.Message message) {
            final String tag = createTag(message);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Uses the String tag path, so only the notification is cancelled before the
                    // denial is reported; the runnables entry is dropped here.
                    runnables.remove(tag);
                    cancel(context, tag);
                    Universal.agent().onAgentCallRequestDenied(message);
                }
            };
            // put returns any timeout already stored for this URL; it is removed from the handler
            // before the new one is posted.
            Universal.uiHandler().removeCallbacks(runnables.put(tag, runnable));
            Universal.uiHandler().postDelayed(runnable, TIMEOUT_MILLIS);
        }

        @Override
        public void cancel(Context context) {
            super.cancel(context);
            cancelTimeouts(context, runnables);
        }

        @Override
        public void cancel(Context context, Object key) {
            // A message key finishes the pending screen, removes the tagged notification and drops
            // the timeout; any other key is used as a plain tag.
            if (key instanceof UniversalAgentCallRequestEvent.Message) {
                final UniversalAgentCallRequestEvent.Message message = (UniversalAgentCallRequestEvent.Message) key;
                final String tag = createTag(message);
                UniversalAgentCallPendingActivity.finish(context, message);
                super.cancel(context, tag);
                Universal.uiHandler().removeCallbacks(runnables.remove(tag));
            } else {
                super.cancel(context, key);
            }
        }
    };

    /**
     * Shared by every notification of this kind; tagged kinds tell instances apart by the tag on
     * top of this id.
     */
    private final int notificationId;

    UniversalNotification(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Picks a sound for call-style notifications and channels. It tries the ringtone, then the
     * alarm, then the notification sound, each first as the Settings default URI and then as the
     * actual default from RingtoneManager. It returns null only when all six are null.
     */
    static Uri findDefaultRingtone(Context context) {
        Uri uri = Settings.System.DEFAULT_RINGTONE_URI;
        if (uri != null) {
            return uri;
        }
        uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        if (uri != null) {
            return uri;
        }
        uri = Settings.System.DEFAULT_ALARM_ALERT_URI;
        if (uri != null) {
            return uri;
        }
        uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        if (uri != null) {
            return uri;
        }
        uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        if (uri != null) {
            return uri;
        }
        uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        if (uri != null) {
            return uri;
        }
        return null;
    }

    public static Bitmap getLargeIcon(Context context) {
        // Below Android N the app's icon bitmap is returned; from N on the result is null, so no
        // large icon is set.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N ? Util.getApplicationBitmapIcon(context) : null;
    }

    public abstract void show(Context context, Object...objects);

    protected int id() {
        return  notificationId;
    }

    /**
     * A later untagged post with the same id replaces this one.
     */
    final void notify(Context context, Notification notification) {
        Trace.d(String.format(Locale.US, "Notification notify(%s, id:%d)", this.name(), id()));
        getNotificationManager(context).notify(id(), notification);
    }

    final void notify(Context context, Notification notification, String key) {
        Trace.d(String.format(Locale.US, "Notification notify(%s, tag:%s, id:%d)", this.name(), key, id()));
        // The system keys notifications by tag and id together, so this post neither replaces nor
        // is replaced by an untagged one with the same id.
        getNotificationManager(context).notify(key, id(), notification);
    }

    public void cancel(Context context) {
        Trace.d(String.format(Locale.US, "Notification cancel(%s, id:%d)", this.name(), id()));
        // Cancels only the untagged notification with this id; tagged ones need cancel with their
        // key.
        getNotificationManager(context).cancel(id());
    }

    /**
     * Removes this type's tagged notifications and their pending timeouts only, not other work on
     * the shared UI handler.
     */
    final void cancelTimeouts(Context context, Map<String, Runnable> runnables) {
        // Each key is a String, so cancel takes the plain tag path and does not change the map
        // during iteration. The map is cleared after the loop.
        for (Map.Entry<String, Runnable> entry : runnables.entrySet()) {
            cancel(context, entry.getKey());
            Universal.uiHandler().removeCallbacks(entry.getValue());
        }
        runnables.clear();
    }

    public void cancel(Context context, Object key) {
        // Any key is turned into its string form, so a null key becomes the tag "null".
        final String tag = String.valueOf(key);
        Trace.d(String.format(Locale.US, "Notification cancel(%s, tag:%s, id:%d)", this.name(), tag, id()));
        getNotificationManager(context).cancel(tag, id());
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
