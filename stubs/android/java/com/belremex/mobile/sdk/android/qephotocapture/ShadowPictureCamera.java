/*
 * Stand-in for the phone's camera (android.hardware.Camera), which these machines lack: a
 * Robolectric shadow that the start command (StartApp) and the tests of the capture screens load
 * through @Config(shadows = ...). Its pictures are the JPEGs beside it in stubs/android/resources.
 */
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
 * picture, red above blue, EXIF orientation 1), as a camera would, or the one set. Like most back
 * cameras it has a flash (auto, on, off); the flash mode last set on it is kept.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {

    private static byte[] picture;
    private static String flashMode;

    @RealObject
    private Camera camera;

    /** The JPEG the next pictures are; null goes back to camera-picture.jpg. */
    public static void setPicture(byte[] jpeg) {
        picture = jpeg;
    }

    /** A JPEG kept next to this class: camera-picture.jpg, or camera-picture-upside-down.jpg (EXIF 180). */
    public static byte[] picture(String name) {
        try (InputStream in = ShadowPictureCamera.class.getResourceAsStream(name)) {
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

    /** The flash mode last set on a camera. */
    public static String flashMode() {
        return flashMode;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("flash-mode-values") == null) {
            parameters.set("flash-mode-values", "auto,on,off");
            parameters.set("flash-mode", "auto");
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        super.setParameters(parameters);
        flashMode = parameters.getFlashMode();
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture != null ? picture : picture("camera-picture.jpg"), camera);
        }
    }
}
