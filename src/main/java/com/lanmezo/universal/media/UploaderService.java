/*
 * Runs a foreground service that uploads stored media one item at a time, reporting progress and
 * results through notifications and bus events. onCreate snapshots Universal.media().uploads()
 * into pendingMedia and posts bootstrap, which checks connectivity and starts the trigger loop.
 * trigger takes the next item and starts a ParseMediaTask. onParseSuccess passes the parsed result
 * to UploaderClient, whose callback reaches one of the onUpload methods. Those methods and
 * onParseFail clear the in-flight media and call trigger again until the iterator runs out;
 * summary notifications are then shown and the service stops. Every callback compares its media
 * with the in-flight one by identity, so interrupt makes late results no-ops.
 */
package com.lanmezo.universal.media;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.event.UniversalStatusEvent;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.internal.ui.UniversalNotificationChannel;
import com.lanmezo.universal.internal.util.NotificationBuilderCompat;
import com.lanmezo.universal.internal.util.Ui;
import com.lanmezo.universal.internal.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.midanex.sdk.Event;
import net.midanex.sdk.Rtcc;

/**
 * Service in charge of media uploading.
 */
public class UploaderService extends Service {

    /**
     * Tapping starts this service again; using the notification id as the request code keeps the
     * FAILED_UPLOADS and NO_CONNECTIVITY intents distinct, and FLAG_UPDATE_CURRENT refreshes an
     * existing one.
     */
    private static PendingIntent retryPendingIntent(Context context, int notificationId) {
        return PendingIntent.getService(context.getApplicationContext(), notificationId,
                new Intent(context.getApplicationContext(), UploaderService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Start the uploader service.
     *
     * @param context the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UploaderService.class);
        // From Android O a background start needs startForegroundService, which requires the
        // service to call startForeground soon after; onCreate does so at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Stop the uploader service.
     *
     * @param context the caller.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, UploaderService.class));
    }

    /**
     * Snapshot taken in onCreate and walked by iterator; entries removed for unparseable media
     * shrink the x/y counter shown by notifyPendingMedia.
     */
    private final List<Media> pendingMedia = new ArrayList<>();
    /**
     * succeededMedia and failedMedia only feed the end-of-run summaries; media refused through
     * onUploadError or failing to parse is counted in neither.
     */
    private final List<Media> succeededMedia = new ArrayList<>();
    private final List<Media> failedMedia = new ArrayList<>();

    private Iterator<Media> iterator;
    private ParseMediaTask parserTask;

    /**
     * Set only by bootstrap once the network check passes and cleared by interrupt; trigger does
     * nothing while it is false.
     */
    private boolean isRunning;

    /**
     * Media currently being parsed or uploaded, null when idle; trigger waits while it is set, and
     * clearing it turns pending results for the old item into no-ops.
     */
    private Media media;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onUniversalStatusEvent stop a run; onDestroy unregisters.
        Universal.register(this);
        // create Android notification channels
        UniversalNotificationChannel.MEDIA_UPLOADER.create(this);
        // start the service in foreground
        android.app.Notification notification = UploaderService.Notification.UPLOADING.builder(this).build();
        // Called during onCreate, after the channel exists, so a start through
        // startForegroundService is matched promptly; the UPLOADING builder used here is cached
        // and reused for per-media updates.
        startForeground(UploaderService.Notification.UPLOADING.id(), notification);
        // cancel any previous alerts
        UploaderService.Notification.NO_CONNECTIVITY.cancel(this);
        UploaderService.Notification.FAILED_UPLOADS.cancel(this);
        UploaderService.Notification.SUCCEEDED_UPLOADS.cancel(this);
        // retrieve uploads
        List<Media> uploads = Universal.media().uploads();
        // iterate over the pending uploads
        pendingMedia.addAll(uploads);
        iterator = pendingMedia.iterator();
        // post the task to initialize the uploader on the ui handler
        Universal.uiHandler().post(new Runnable() {
            @Override
            public void run() {
                // Deferred to the UI handler so the connectivity check and first parse run after
                // onCreate has returned.
                bootstrap();
            }
        });
    }

    private void bootstrap() {
        // Without a network the run ends before any media is touched: a NO_CONNECTIVITY alert with
        // a retry intent is shown, isRunning stays false and the service stops.
        if (!Util.isNetworkAvailable(this)) {
            UploaderService.Notification.NO_CONNECTIVITY.notify(this, UploaderService.Notification.NO_CONNECTIVITY.builder(this).build());
            interrupt(true);
            return;
        }
        // start and loop until there is no media to upload
        isRunning = true;
        trigger();
    }

    @Event
    public void onUniversalStatusEvent(UniversalStatusEvent event) {
        // Any of these three statuses stops both the run and the service; other statuses leave a
        // run going.
        switch (event.status()) {
            case INITIALIZING:
            case CONNECTING:
            case ACTIVE:
                interrupt(true);
                break;
        }
    }

    /**
     * Removes the foreground notification, clears the in-flight media and cancels parsing, so
     * every later callback fails its identity check.
     */
    private void interrupt(boolean stopService) {
        UploaderService.Notification.UPLOADING.cancel(this);
        isRunning = false;
        media = null;
        if (null != parserTask) {
            parserTask.cancel(true);
            parserTask = null;
        }
        // onDestroy passes false because the service is already being torn down.
        if (stopService) stopSelf();
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no status event can reach interrupt during teardown.
        Universal.unregister(this);
        // interrupt
        interrupt(false);
        super.onDestroy();
    }

    /**
     * The guard returns while stopped or while an item is still in flight, so at most one media is
     * processed at a time.
     */
    private synchronized void trigger() {
        if (!isRunning || null != media) {
            return;
        }
        /* no more media to upload, get out */
        if (!iterator.hasNext()) {
            // With the list exhausted, each summary appears only if its list is non-empty, then
            // interrupt removes the progress notification and stops the service.
            notifySucceededUploads();
            notifyFailedUploads();
            interrupt(true);
            return;
        }
        // fetch the next media
        media = iterator.next();
        // The progress notification shows this item's thumbnail and position before parsing
        // starts.
        notifyPendingMedia(media);
        doParse();
    }

    private void doParse() {
        // Kept in parserTask so that interrupt can cancel it.
        parserTask = new ParseMediaTask(this, media);
        parserTask.execute();
    }

    void onParseSuccess(Media media, final ParseMediaTask.Result result) {
        // A result for anything but the in-flight media, for instance after interrupt set media to
        // null, is dropped.
        if (this.media != media) return;
        parserTask = null;
        Rtcc.instance().bus().post(new MediaUploadEvent(media, result.metadata, MediaUploadEvent.Status.UPLOADING));
        Upload.Request request = new Upload.Request(result.metadata, result.base64);
        // media stays set during the network call, so trigger keeps waiting until UploaderCallback
        // reaches one of the onUpload methods.
        UploaderClient.upload(request, new UploaderClient.UploaderCallback(this, this.media, result.metadata));
    }

    void onParseCancel(Media media, final ParseMediaTask.Result result) {
        if (this.media != media) return;
        parserTask = null;
        // notify user
        Rtcc.instance().bus().post(new MediaUploadEvent(media, null == result ? null : result.metadata, MediaUploadEvent.Status.CANCELLED));
    }

    void onParseFail(Media media) {
        if (this.media != media) return;
        // notify user
        notifyCorruptedMedia(media);
        // prepare to upload the next media
        iterator.remove();
        parserTask = null;
        this.media = null;
        // move the media to the failure directory and continue to upload
        final Context context = getApplicationContext();
        // The file move and FAILURE event run on a background thread, and trigger goes on to the
        // next item without waiting.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                media.moveTo(MediaStorage.getFailureDirectory(context));
                Rtcc.instance().bus().post(new MediaUploadEvent(media, null, MediaUploadEvent.Status.FAILURE));
            }
        });
        trigger();
    }

    void onUploadSuccess(final Media media, final Metadata metadata) {
        // UploaderCallback has already deleted the file; here the item is only counted for the
        // summary before the loop moves on.
        if (this.media != media) return;
        // alert the user
        succeededMedia.add(this.media);
        // prepare to upload the next media
        this.media = null;
        // continue to upload
        Rtcc.instance().bus().post(new MediaUploadEvent(media, metadata, MediaUploadEvent.Status.SUCCESS));
        trigger();
    }

    void onUploadFailure(final Media media, final Metadata metadata) {
        // The file is neither moved nor deleted here; the RESCHEDULED event and the failed
        // summary, whose tap restarts the service, report it.
        if (this.media != media) return;
        // alert the user
        failedMedia.add(this.media);
        // prepare to upload the next media
        this.media = null;
        // continue to upload
        Rtcc.instance().bus().post(new MediaUploadEvent(media, metadata, MediaUploadEvent.Status.RESCHEDULED));
        trigger();
    }

    void onUploadError(final Media media, final Metadata metadata) {
        // A server refusal or sign-in error sends the file to the failure directory in the
        // background and does not add it to failedMedia.
        if (this.media != media) return;
        /* move the media to the failure directory and continue */
        this.media = null;
        final Context context = getApplicationContext();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                media.moveTo(MediaStorage.getFailureDirectory(context));
                Rtcc.instance().bus().post(new MediaUploadEvent(media, metadata, MediaUploadEvent.Status.FAILURE));
            }
        });
        trigger();
    }

    private void notifyPendingMedia(Media media) {
        File image = media.image();
        // 64 dp converted to pixels for a square thumbnail, for example 128 px at density 2.0.
        int sz = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics()));
        NotificationCompat.Builder builder = Notification.UPLOADING.builder(this)
                .setLargeIcon(Ui.extractThumbnail(image, sz, sz))
                .setContentText(image.getName() + " \u2022 " + Util.bytes2size(image.length())); // bullet separator
        // Position among pendingMedia, 1-based: the third of five items shows as 3/5.
        NotificationBuilderCompat.setContentInfo(builder,
                pendingMedia.indexOf(media) + 1 + "/" + pendingMedia.size());
        Notification.UPLOADING.notify(this, builder.build());
    }

    private void notifyCorruptedMedia(Media media) {
        android.app.Notification notification = Notification.CORRUPTED_UPLOAD.builder(this)
                .setContentText(media.image().getName()).build();
        // The file name is the tag, so each corrupted file gets its own notification, and a second
        // one for the same name replaces the first.
        Notification.CORRUPTED_UPLOAD.notify(this, media.image().getName(), notification);
    }

    private void notifySucceededUploads() {
        if (succeededMedia.isEmpty()) return;
        NotificationCompat.Builder builder = Notification.SUCCEEDED_UPLOADS.builder(this);
        // Shows the count and total size: two files of 1000 and 3000 bytes give 2 and the
        // bytes2size form of 4000.
        NotificationBuilderCompat.setContentInfo(builder, succeededMedia.size() + " \u2022 " + Util.bytes2size(getTotalLength(succeededMedia))); // bullet separator
        Notification.SUCCEEDED_UPLOADS.notify(this, builder.build());
    }

    private void notifyFailedUploads() {
        if (failedMedia.isEmpty()) return;
        NotificationCompat.Builder builder = Notification.FAILED_UPLOADS.builder(this);
        NotificationBuilderCompat.setContentInfo(builder, failedMedia.size() + " \u2022 " + Util.bytes2size(getTotalLength(failedMedia))); // bullet separator
        Notification.FAILED_UPLOADS.notify(this, builder.build());
    }

    /**
     * Sums into a long so large totals do not overflow an int; an empty list gives 0.
     */
    private static long getTotalLength(final List<Media> medias) {
        long length = 0;
        for (Media media : medias) length += media.lengthInBytes();
        return length;
    }

    /**
     * Each constant pairs a resource id with its builder; root supplies the shared channel,
     * colour, large icon, auto-cancel and local-only settings that every builder starts from.
     */
    private enum Notification {

        /**
         * The builder is built once per service run and reused, so each per-media update changes the same ongoing
         * notification. setOnlyAlertOnce keeps those updates silent.
         */
        UPLOADING(R.id.universal_media_uploader_uploading_notification_id) {
            private NotificationCompat.Builder builder;

            @Override
            public NotificationCompat.Builder builder(UploaderService service) {
                if (null != builder) return builder;
                builder = UploaderService.Notification.root(service)
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentTitle(service.getText(R.string.universal_media_uploader_notification_uploading_title))
                        .setProgress(0, 0, true)
                        .setSmallIcon(android.R.drawable.stat_sys_upload)
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setOnlyAlertOnce(true);
                return builder;
            }

            @Override
            public void cancel(UploaderService service) {
                // stopForeground(true) takes down the foreground notification, and dropping the
                // cached builder makes the next run start without the old thumbnail and counter.
                service.stopForeground(true);
                builder = null;
            }
        },
        CORRUPTED_UPLOAD(R.id.universal_media_uploader_corrupted_notification_id) {
            @Override
            public NotificationCompat.Builder builder(UploaderService service) {
                return UploaderService.Notification.root(service)
                        .setCategory(android.app.Notification.CATEGORY_ERROR)
                        .setContentTitle(service.getText(R.string.universal_media_uploader_notification_corrupted_title))
                        .setSmallIcon(R.drawable.universal_ic_warning_white_24dp);
            }
        },
        SUCCEEDED_UPLOADS(R.id.universal_media_uploader_success_notification_id) {
            @Override
            public NotificationCompat.Builder builder(UploaderService service) {
                return UploaderService.Notification.root(service)
                        .setCategory(android.app.Notification.CATEGORY_STATUS)
                        .setSmallIcon(R.drawable.universal_ic_cloud_done_white_24dp)
                        .setContentTitle(service.getText(R.string.universal_media_uploader_notification_succeeded_title));
            }

            @Override
            public void notify(UploaderService service, android.app.Notification notification) {
                // A timestamp tag gives each run's summary its own entry instead of replacing the
                // previous one under the same id.
                super.notify(service, String.valueOf(System.currentTimeMillis()), notification);
            }
        },
        FAILED_UPLOADS(R.id.universal_media_uploader_fail_notification_id) {
            @Override
            public NotificationCompat.Builder builder(UploaderService service) {
                // The content intent restarts the service, so tapping this summary retries the
                // uploads still stored.
                return UploaderService.Notification.root(service)
                        .setCategory(android.app.Notification.CATEGORY_ERROR)
                        .setSmallIcon(R.drawable.universal_ic_warning_white_24dp)
                        .setContentTitle(service.getText(R.string.universal_media_uploader_notification_failed_title))
                        .setContentText(service.getText(R.string.universal_media_uploader_notification_failed_text))
                        .setContentIntent(UploaderService.retryPendingIntent(service, id()));
            }

            @Override
            public void notify(UploaderService service, android.app.Notification notification) {
                super.notify(service, String.valueOf(System.currentTimeMillis()), notification);
            }
        },
        NO_CONNECTIVITY(R.id.universal_media_uploader_no_connectivity_notification_id) {
            @Override
            public NotificationCompat.Builder builder(UploaderService service) {
                // Like FAILED_UPLOADS, tapping restarts the service, which checks connectivity
                // again in bootstrap.
                return UploaderService.Notification.root(service)
                        .setCategory(android.app.Notification.CATEGORY_ERROR)
                        .setSmallIcon(R.drawable.universal_ic_cloud_off_white_24dp)
                        .setContentTitle(service.getText(R.string.universal_media_uploader_notification_network_title))
                        .setContentText(service.getText(R.string.universal_media_uploader_notification_network_text))
                        .setContentIntent(UploaderService.retryPendingIntent(service, id()));
            }
        };

        private final int notificationId;

        Notification(int id) {
            this.notificationId = id;
        }

        int id() {
            return this.notificationId;
        }

        abstract public NotificationCompat.Builder builder(UploaderService service);

        private static NotificationCompat.Builder root(UploaderService service) {
            return new NotificationCompat.Builder(service, UniversalNotificationChannel.MEDIA_UPLOADER.id(service))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setColor(ContextCompat.getColor(service, R.color.universal_colorNotification))
                    .setLargeIcon(UniversalNotification.getLargeIcon(service))
                    .setAutoCancel(true)
                    .setLocalOnly(true);
        }

        private static NotificationManager getNotificationManager(Context context) {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        public void notify(UploaderService service, android.app.Notification notification) {
            // Posted without a tag, so it replaces any untagged notification with the same id.
            getNotificationManager(service).notify(id(), notification);
        }

        public void notify(UploaderService service, String tag, android.app.Notification notification) {
            getNotificationManager(service).notify(tag, id(), notification);
        }

        public void cancel(UploaderService service) {
            // Cancels only the untagged notification for this id; tagged entries need the tagged
            // overload.
            getNotificationManager(service).cancel(id());
        }

        public void cancel(UploaderService service, String tag) {
            getNotificationManager(service).cancel(tag, id());
        }

    }
}
