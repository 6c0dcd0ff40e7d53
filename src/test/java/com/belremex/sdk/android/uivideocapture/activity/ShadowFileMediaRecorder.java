package com.belremex.sdk.android.uivideocapture.activity;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's camera and microphone recording under Robolectric: Robolectric's ShadowMediaRecorder
 * writes nothing; this one ends the recording in the output file with the bytes the run supplies
 * (by default a bare MP4 file-type box).
 */
@Implements(MediaRecorder.class)
public class ShadowFileMediaRecorder extends ShadowMediaRecorder {

    private static final byte[] MP4_FTYP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '2'};

    private static byte[] recording;

    /** The bytes the next recordings end in; null goes back to the bare MP4 box. */
    public static void setRecording(byte[] bytes) {
        recording = bytes;
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(recording != null ? recording : MP4_FTYP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
