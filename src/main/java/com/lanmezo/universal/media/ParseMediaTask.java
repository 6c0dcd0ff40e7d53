package com.lanmezo.universal.media;

import android.os.AsyncTask;
import android.util.Base64;

import com.lanmezo.universal.internal.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

/**
 * Reads a stored media and base64-encodes it off the main thread; the weak reference lets the
 * service be collected while the task runs.
 */
class ParseMediaTask extends AsyncTask<Void, Void, ParseMediaTask.Result> {

    private final WeakReference<UploaderService> service;
    private final Media media;

    ParseMediaTask(UploaderService service, Media media) {
        this.service = new WeakReference<>(service);
        this.media = media;
    }

    private static byte[] readFileAsByteArray(File file) throws IOException {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            byte[] buffer = new byte[4096];
            int size;
            os = new ByteArrayOutputStream();
            is = new FileInputStream(file);
            while (-1 != (size = is.read(buffer))) {
                os.write(buffer, 0, size);
            }
        } finally {
            Util.silentlyClose(os);
            Util.silentlyClose(is);
        }
        // Reached only when no exception was thrown, so os is non-null here.
        return os.toByteArray();
    }

    private static String readFileAsBufferedString(File file) throws IOException {
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(inputStream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            do {
                line = buffreader.readLine();
                if (null != line) builder.append(line);
            } while (line != null);
            inputStream.close();
        } finally {
            Util.silentlyClose(inputStream);
        }

        return builder.toString();
    }

    private static String readFileAsString(File file) throws IOException {
        // Assumes files under 2 GB and a single read that fills the buffer; text is decoded with
        // the platform charset.
        byte[] buffer = new byte[(int) file.length()];
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
        } finally {
            Util.silentlyClose(is);
        }

        return new String(buffer);
    }

    @Override
    protected ParseMediaTask.Result doInBackground(Void... params) {
        byte[] bytes;
        Metadata metadata;
        try {
            bytes = readFileAsByteArray(media.image());
            // Gson gives null for an empty file, so the result can carry null metadata.
            metadata = Metadata.fromJson(readFileAsString(media.metadata()));
        } catch (IOException e) {
            // An unreadable pair is deleted before the service is told of the failure, so it is
            // not retried.
            media.delete();
            return null;
        }

        String base64 = Base64.encodeToString(bytes,
                0, bytes.length,
                Base64.DEFAULT);
        return new ParseMediaTask.Result(metadata, base64);
    }

    @Override
    protected void onPostExecute(ParseMediaTask.Result result) {
        super.onPostExecute(result);

        UploaderService service = this.service.get();
        if (null != service) {
            // A null result means the read failed and the files are already gone.
            if (null == result) {
                service.onParseFail(media);
            } else {
                service.onParseSuccess(media, result);
            }
        }
    }

    @Override
    protected void onCancelled(ParseMediaTask.Result result) {
        super.onCancelled(result);

        UploaderService service = this.service.get();
        if (null != service) {
            service.onParseCancel(media, result);
        }
    }

    static class Result {
        final Metadata metadata;
        final String base64;

        Result(Metadata metadata, String base64) {
            this.metadata = metadata;
            this.base64 = base64;
        }
    }
}
