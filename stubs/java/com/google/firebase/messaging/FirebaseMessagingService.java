/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase:firebase-messaging): the
 * served one is fed by the Google Play Services app on the phone, a host these machines lack. A
 * plain Service that takes deliveries as the real one does, by being started with an Intent: the
 * actions com.google.firebase.MESSAGING_EVENT (the one its manifest entry filters on) and
 * com.google.android.c2dm.intent.RECEIVE carry a push in their extras; com.google.firebase.messaging.
 * NEW_TOKEN carries a "token" extra for onNewToken. Each delivery is handled at once on the calling
 * thread, then the service stops.
 *
 * As in the real library, a message with a notification part ("gcm.n.*" / "gcm.notification.*"
 * extras) that arrives while the app is not in the foreground is shown by the library itself: a
 * notification whose tap opens the app (its launcher activity, or the notification's link as a VIEW
 * intent in the app's package) with the message's data as extras. Any other message (data only, or
 * the app in the foreground) goes to onMessageReceived as a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String FALLBACK_CHANNEL = "fcm_fallback_notification_channel";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            if (ACTION_NEW_TOKEN.equals(action)) {
                onNewToken(intent.getStringExtra("token"));
            } else if (ACTION_MESSAGING_EVENT.equals(action) || ACTION_RECEIVE.equals(action)) {
                if (new RemoteMessage(extras).getNotification() == null || isAppInForeground()) {
                    onMessageReceived(new RemoteMessage(extras));
                } else {
                    showNotification(extras);
                }
            }
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    private void showNotification(Bundle extras) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(FALLBACK_CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(FALLBACK_CHANNEL, "Misc", NotificationManager.IMPORTANCE_DEFAULT));
        }
        String link = notificationValue(extras, "link_android") != null ? notificationValue(extras, "link_android") : notificationValue(extras, "link");
        Intent tap;
        if (link != null) {
            tap = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(getPackageName());
        } else {
            tap = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        Bundle data = new Bundle(extras);
        for (String key : new ArrayList<>(extras.keySet())) {
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.") || key.startsWith("google.c.")) {
                data.remove(key);
            }
        }
        tap.putExtras(data).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent content = PendingIntent.getActivity(this, requestCode, tap, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String title = notificationValue(extras, "title");
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, FALLBACK_CHANNEL) : new Notification.Builder(this);
        Notification notification = builder
                .setSmallIcon(icon)
                .setContentTitle(title != null ? title : getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(notificationValue(extras, "body"))
                .setAutoCancel(true)
                .setContentIntent(content)
                .build();
        String tag = notificationValue(extras, "tag");
        manager.notify(tag != null ? tag : "FCM-Notification:" + requestCode, 0, notification);
    }

    private static String notificationValue(Bundle extras, String key) {
        String value = extras.getString("gcm.n." + key);
        return value != null ? value : extras.getString("gcm.notification." + key);
    }
}
