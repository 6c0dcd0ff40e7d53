package com.belremex.mobile.sdk.android.qephotocapture;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The phone's camera under Robolectric: Robolectric's ShadowCamera hands a 0-byte JPEG to the
 * picture callback; this one hands over a real JPEG (by default camera-picture.jpg, a 640x480
 * picture, red above blue, EXIF orientation 1), as a camera would.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {

    private static byte[] picture;

    @RealObject
    private Camera camera;

    /** The JPEG the next pictures are; null goes back to camera-picture.jpg. */
    public static void setPicture(byte[] jpeg) {
        picture = jpeg;
    }

    public static byte[] defaultPicture() {
        try (InputStream in = ShadowPictureCamera.class.getResourceAsStream("camera-picture.jpg")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture != null ? picture : defaultPicture(), camera);
        }
    }
}
