/*
 * Keeps one foreground notification for the call service and rebuilds its icon, title, text, stop
 * action and tap target from UniversalService.status() on each post. init creates the shared
 * instance and starts the foreground. show reposts the notification under the same id, or drops
 * the foreground state when the status is IDLE. While a call is ACTIVE and the network-traffic
 * setting is on, show also runs a five-second timer that calls show again, so the traffic figures
 * refresh. cancel stops that timer, leaves the foreground and clears the instance, so later show
 * calls do nothing until init runs again.
 */
package com.lanmezo.universal.internal.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.model.Feature;
import com.lanmezo.universal.util.Util;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

public class UniversalServiceNotification {
    /**
     * Shared instance, null before init and after cancel; show returns early while it is null.
     */
    private static UniversalServiceNotification notification;

    /**
     * Created once and reused. Its title and icon are overwritten on every rebuild, so the same
     * action switches between abort and hang-up as the status changes.
     */
    private NotificationCompat.Action notificationAction;
    /**
     * Built once and mutated by each later get call, so settings from an earlier state remain
     * unless the next get sets them again.
     */
    private NotificationCompat.Builder notificationBuilder;
    private Timer refreshTimer;
    private TimerTask refreshTimerTask;

    /**
     * Null when the loading-activity feature is off or no loading intent exists; tapping the
     * notification while connecting then opens nothing.
     */
    private PendingIntent pendingIntentLoading;
    private PendingIntent pendingIntentCall;
    /**
     * Loaded only below Android N; from N on it stays null and no large icon is shown.
     */
    private Bitmap largeIcon;

    private UniversalServiceNotification(Context context) {
        final Intent loadingActivityIntent = UniversalService.getLoadingActivityIntent(context);
        this.pendingIntentLoading = (Feature.LOADING_ACTIVITY.isEnabled(context) && null != loadingActivityIntent) ? PendingIntent.getActivity(context, 0, loadingActivityIntent, 0 )
                : null;
        this.pendingIntentCall = PendingIntent.getActivity(context, 0, CallActivity.startIntent(context), 0);
        this.largeIcon = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? Util.getApplicationBitmapIcon(context) : null;
        createNotificationChannel(context);
    }

    /**
     * Runs only on Android O and later, where notifications need a channel. IMPORTANCE_LOW keeps
     * the ongoing notification from making sound.
     */
    private static void createNotificationChannel(final Context context) {
        if (!Util.hasO()) {
            return;
        }
        final String channelId = getNotificationChannelId(context);
        final CharSequence name = context.getText(R.string.universal_service_notification_channel_name);
        final int importance = NotificationManager.IMPORTANCE_LOW;
        final NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    private static String getNotificationChannelId(Context context) {
        return context.getString(R.string.universal_service_notification_channel_id);
    }

    /**
     * Reuses an existing instance. It posts under the same id as show, so both update a single
     * notification.
     */
    public static void init(UniversalService service) {
        if (notification == null) {
            notification = new UniversalServiceNotification(service);
        }
        service.startForeground(R.id.universal_service_notification_id, notification.get(service));
    }

    /**
     * Synchronized because it is called both from the refresh timer thread and from UI code such
     * as the call overlay.
     */
    public synchronized static void show(UniversalService service) {
        if (service == null) {
            return;
        }
        if (notification == null) {
            return;
        }
        // When IDLE there is nothing to show, so the timer stops and the notification is removed
        // with the foreground state.
        if (Universal.is(Universal.Status.IDLE)) {
            notification.stopRefreshTimerTask();
            service.stopForeground(true);
            return;
        }
        service.startForeground(R.id.universal_service_notification_id, notification.get(service));
        // Traffic text changes only during an active call with traffic display enabled, so the
        // timer runs only then.
        if (Universal.is(Universal.Status.ACTIVE) && Universal.settings().networkTraffic().get()) {
            notification.startRefreshTimerTask(service);
        } else {
            notification.stopRefreshTimerTask();
        }
    }

    /**
     * Unlike show, it does not check service for null, so callers must pass one.
     */
    public synchronized static void cancel(UniversalService service) {
        if (notification != null) {
            notification.stopRefreshTimerTask();
        }
        service.stopForeground(true);
        notification = null;
    }

    /**
     * Guard so repeated show calls every five seconds never start a second timer.
     */
    private void startRefreshTimerTask(UniversalService service) {
        if (refreshTimer != null || refreshTimerTask != null) {
            return;
        }
        // The timer holds the service only weakly. Once the service is collected, the next tick
        // stops the timer instead of keeping it alive.
        final WeakReference<UniversalService> reference = new WeakReference<>(service);
        refreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                final UniversalService service = reference.get();
                if (service != null) {
                    show(service);
                } else if (null != notification) {
                    notification.stopRefreshTimerTask();
                }
            }
        };
        // First run five seconds after start, then every 5000 ms at fixed rate on the timer's own
        // thread.
        final long refreshInterval = TimeUnit.SECONDS.toMillis(5);
        refreshTimer = new Timer("UniversalNotificationUpdater");
        refreshTimer.scheduleAtFixedRate(refreshTimerTask, refreshInterval, refreshInterval);
    }

    /**
     * Cancels the task and the timer and drops both references, so a later startRefreshTimerTask
     * passes its guard and builds fresh ones.
     */
    private void stopRefreshTimerTask() {
        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Re-reads the status for each field on every call. Progress with max 0 and indeterminate true
     * shows a spinner only while INITIALIZING or CONNECTING.
     */
    private Notification get(Context context) {
        return getBaseNotificationBuilder(context)
                .setLargeIcon(getNotificationLargeIcon())
                .setSmallIcon(getNotificationSmallIcon())
                .setContentTitle(getNotificationContentTitle(context))
                .setContentText(getNotificationContentText(context))
                .setContentInfo(getNotificationContentInfo())
                .setSubText(getNotificationSubText())
                .setContentIntent(getNotificationContentIntent())
                .setProgress(0, 0, UniversalService.status() == Universal.Status.INITIALIZING || UniversalService.status() == Universal.Status.CONNECTING)
                .build();
    }

    /**
     * Action fields are refreshed before the builder check because the builder was given this same
     * action object when it was first made.
     */
    private NotificationCompat.Builder getBaseNotificationBuilder(Context context) {
        if (notificationAction == null) {
            final Intent intent = new Intent(context, UniversalService.class);
            intent.setAction(UniversalService.Action.STOP.name());
            final PendingIntent stopIntent = PendingIntent.getService(context, 0, intent, 0);
            notificationAction = new NotificationCompat.Action(getNotificationActionIcon(), getNotificationActionTitle(context), stopIntent);
        }
        notificationAction.title = getNotificationActionTitle(context);
        notificationAction.icon = getNotificationActionIcon();
        if (notificationBuilder == null) {
            // The chronometer shows elapsed time. OnlyAlertOnce keeps the five-second reposts from
            // alerting again, and ongoing plus no auto-cancel keep the user from swiping it away.
            notificationBuilder = new NotificationCompat.Builder(context, getNotificationChannelId(context))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_CALL)
                    .setColor(ContextCompat.getColor(context, R.color.universal_colorNotification))
                    .setUsesChronometer(true)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .addAction(notificationAction)
                    .setLocalOnly(true)
                    .setOnlyAlertOnce(true);
        }
        return notificationBuilder;
    }

    /**
     * Connecting states open the loading screen and an active call opens CallActivity; any other
     * status leaves no tap target.
     */
    private PendingIntent getNotificationContentIntent() {
        switch (UniversalService.status()) {
            case INITIALIZING:
            case CONNECTING:
                return pendingIntentLoading;
            case ACTIVE:
                return pendingIntentCall;
            default:
                return null;
        }
    }

    private Bitmap getNotificationLargeIcon() {
        return largeIcon;
    }

    /**
     * Only ACTIVE gets the call icon; every other status, including IDLE, falls to the default
     * icon.
     */
    private static int getNotificationSmallIcon() {
        switch (UniversalService.status()) {
            case ACTIVE:
                return R.drawable.universal_ic_voice_chat_24dp;
            case INITIALIZING:
            case CONNECTING:
            default:
                return R.drawable.universal_ic_wifi_tethering_24dp;
        }
    }

    private CharSequence getNotificationActionTitle(Context context) {
        switch (UniversalService.status()) {
            case ACTIVE:
                return context.getText(R.string.universal_notification_action_hangup);
            default:
                return context.getText(R.string.universal_notification_action_abort);
        }
    }

    private int getNotificationActionIcon() {
        switch (UniversalService.status()) {
            case ACTIVE:
                return R.drawable.universal_ic_call_end_red_24dp;
            default:
                return R.drawable.universal_ic_clear_24dp;
        }
    }

    private CharSequence getNotificationContentTitle(Context context) {
        switch (UniversalService.status()) {
            case INITIALIZING:
            case CONNECTING:
                return context.getText(R.string.universal_notification_title_connecting);
            case ACTIVE:
                return context.getText(R.string.universal_notification_title_active);
            default:
                return null;
        }
    }

    private CharSequence getNotificationContentText(Context context) {
        switch (UniversalService.status()) {
            case ACTIVE:
                return context.getText(R.string.universal_notification_text_active);
            default:
                return null;
        }
    }

    /**
     * Exactly one of content info (before Nougat) or subtext (Nougat and later) carries the
     * traffic text, and the other gets null.
     */
    private static CharSequence getNotificationContentInfo() {
        return !com.lanmezo.universal.internal.util.Util.hasNougat() ? getTrafficValues() : null;
    }

    private static CharSequence getNotificationSubText() {
        return com.lanmezo.universal.internal.util.Util.hasNougat() ? getTrafficValues() : null;
    }

    /**
     * Produces a down arrow with received bytes and an up arrow with sent bytes, each formatted by
     * bytes2size. It returns null when the setting is off or no call is ACTIVE.
     */
    private static CharSequence getTrafficValues() {
        if (!Universal.settings().networkTraffic().get()) {
            return null;
        }
        final Call call = Rtcc.instance().call().get();
        if (call != null && call.status() == Call.Status.ACTIVE) {
            final Call.Traffic traffic = call.traffic();
            return String.format("\u2B07%s  \u2B06%s", Call.Traffic.bytes2size(traffic.rx), Call.Traffic.bytes2size(traffic.tx));
        }
        return null;
    }
}
