package com.lanmezo.universal.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import net.midanex.sdk.Rtcc;

/**
 * Writes the image first, then its metadata; the event is posted only when both succeed.
 */
public class SaveMediaTask extends AsyncTask<Void, Void, Media> {

    private final Context context;
    protected final Bitmap bitmap;
    protected final Metadata metadata;

    public SaveMediaTask(Context context, Bitmap bitmap, Metadata metadata) {
        this.context = context;
        this.bitmap = bitmap;
        this.metadata = metadata;
    }

    @Override
    protected Media doInBackground(Void... params) {
        File image;
        File metadata;

        image = writeBitmap();
        if (null == image) {
            return null;
        }

        metadata = writeMetadata();
        // When this fails, the image just written stays on disk without a metadata file.
        if (null == metadata) {
            return null;
        }

        return new Media(image, metadata);
    }

    @Override
    protected void onPostExecute(Media media) {
        super.onPostExecute(media);

        if (null != media) {
            Rtcc.instance().bus().post(new MediaSavedEvent(media, metadata));
        }
    }

    private File writeBitmap() {
        File file = MediaStorage.newImageFile(context, metadata);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            MediaStorage.compress(bitmap, metadata, os);
            return file;
        } catch (Exception failure) {
            Trace.e(failure);
            return null;
        } finally {
            Util.silentlyClose(os);
        }
    }

    private File writeMetadata() {
        File file = MediaStorage.newMetadataFile(context, metadata);
        OutputStreamWriter os = null;
        try {
            os = new OutputStreamWriter(new FileOutputStream(file));
            os.write(metadata.toJson());
            // Explicit close flushes the writer before success is reported; the closing in finally
            // then runs on an already closed stream.
            os.close();
            return file;
        } catch (Exception failure) {
            Trace.e(failure);
            return null;
        } finally {
            Util.silentlyClose(os);
        }
    }
}
