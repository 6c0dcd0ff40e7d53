package com.belremex.qebase.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;

import com.belremex.sdk.android.domain.status.StatusResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages as FCM hands them to the app: the delivery intent's extras (notification part under
 * "gcm.notification.*", data as plain extras), delivered to the service the app registers for
 * com.google.firebase.MESSAGING_EVENT while the app is in the background; then the tap on the
 * notification shown.
 */
final class Pushes {

    private Pushes() {
    }

    /** A notification message carrying the app's event type in its data. */
    static Bundle notification(String title, StatusResponse.QESTATUS_CODE eventType) {
        Bundle push = new Bundle();
        push.putString("google.message_id", "0:" + System.nanoTime());
        push.putString("gcm.n.e", "1");
        push.putString("gcm.notification.title", title);
        push.putString("gcm.notification.body", title);
        if (eventType != null) {
            push.putString("eventType", eventType.toString());
        }
        return push;
    }

    /** Delivers the push with the app in the background; returns the one notification shown. */
    static Notification deliverInBackground(Bundle push) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        deliver(push, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** Delivers the push as FCM does, to the service the app registers, with the app's process at this importance. */
    static void deliver(Bundle push, int importance) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));

        Intent delivery = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()).putExtras(push);
        String service = app.getPackageManager().resolveService(delivery, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), delivery).create().startCommand(0, 1);
    }

    /** Taps the notification and opens the screen its intent resolves to (the splash). */
    static SplashActivity tapAndOpen(Notification notification, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(title, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        notification.contentIntent.send();
        Intent opened = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened = next;
        }
        assertNotNull("the tap opened nothing", opened);
        ActivityInfo target = opened.resolveActivityInfo(app.getPackageManager(), 0);
        assertEquals(SplashActivity.class.getName(), target.name);
        opened.setComponent(new ComponentName(app, target.name));
        return Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
    }

    static Class<? extends Activity> routedTo(SplashActivity splash) throws Exception {
        return Class.forName(ClaimStart.nextStarted().getComponent().getClassName()).asSubclass(Activity.class);
    }
}
