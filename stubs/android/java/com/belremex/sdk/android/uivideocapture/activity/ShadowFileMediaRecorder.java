/*
 * Stand-in for the phone's camera and microphone recording (android.media.MediaRecorder), which
 * these machines lack: a Robolectric shadow that the start command (StartApp) and the tests of the
 * video screens load through @Config(shadows = ...).
 */
package com.belremex.sdk.android.uivideocapture.activity;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's camera and microphone recording under Robolectric: Robolectric's ShadowMediaRecorder
 * writes nothing; this one ends the recording in the output file with a bare MP4 file-type box.
 */
@Implements(MediaRecorder.class)
public class ShadowFileMediaRecorder extends ShadowMediaRecorder {

    private static final byte[] MP4_FTYP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '2'};

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(MP4_FTYP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
