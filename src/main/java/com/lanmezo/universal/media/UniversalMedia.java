package com.lanmezo.universal.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import com.lanmezo.universal.internal.UniversalFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Public entry point; keeps the application context so that holding it does not retain an
 * Activity.
 */
public class UniversalMedia {

    private final Context context;

    public UniversalMedia(Context context) {
        this.context = context.getApplicationContext();
    }

    public void triggerUpload() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on a background thread because it touches the disk; the service starts
                // only when uploads are pending.
                if (MediaStorage.hasUploadMedia(context)) {
                    UploaderService.start(context);
                }
            }
        });
    }

    /**
     * List all pictures stored in the local directory.
     * Note that the list is not sorted.
     *
     * @return the list of local Media
     */
    public List<Media> locals() {
        return MediaStorage.listMedia(MediaStorage.getLocalDirectory(context));
    }

    /**
     * List all pictures stored in the upload directory.
     * Note that the list is not sorted.
     *
     * @return the list of Media waiting for upload
     */
    public List<Media> uploads() {
        return MediaStorage.listMedia(MediaStorage.getUploadDirectory(context));
    }

    /**
     * List all pictures stored in the failure directory.
     * Note that the list is not sorted
     *
     * @return the list of Media that failed to upload
     */
    public List<Media> failures() {
        return MediaStorage.listMedia(MediaStorage.getFailureDirectory(context));
    }

    /**
     * Get the intent object used to view the given Media.
     * The returned intent is null when the given media does not exist
     * or when no activity can handle it.
     *
     * @param media the picture to view
     * @return The instance of the intent object.
     */
    public Intent view(Media media) {
        File file = media.image();
        // The image is checked but the metadata file is not.
        if (!file.exists()) {
            return null;
        }

        String authority = UniversalFileProvider.getAuthority(context);
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Besides the intent flags, each resolved package is granted access below; those grants
        // last until revoked, not until the activity ends.
        UniversalFileProvider.grantReadWritePermission(context, intent, uri);

        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfos.isEmpty()) {
            return null;
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        return intent;
    }

    /**
     * Get the intent object used to share the given Media.
     * The returned intent is null when no activity can handle it.
     *
     * @param media the Medias to share
     * @return The instance of the intent object
     */
    public Intent share(Media... media) {
        String authority = UniversalFileProvider.getAuthority(context);
        // Any number of media is accepted; with none, an empty stream list is still offered.
        ArrayList<Uri> uris = new ArrayList<>(media.length);

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                .FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

        for (Media file : media) {
            Uri uri = FileProvider.getUriForFile(context, authority, file.image());
            UniversalFileProvider.grantReadWritePermission(context, intent, uri);
            uris.add(uri);
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfos.isEmpty()) {
            return null;
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            for (Uri uri : uris) {
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        return intent;
    }

    /**
     * Invalidate all medias and the storage folder that store them
     */
    public void invalidate() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletes pending uploads and failures too, on a new thread with no completion
                // signal; callers may still see files for a while.
                MediaStorage.deleteRecursively(MediaStorage.getRootDirectory(context));
            }
        });

        thread.start();
    }
}
