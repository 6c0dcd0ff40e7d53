/*
 * Stand-in for the LanmeZo USB (UVC) camera library com.lanmezo.uvc, because that library is not
 * served and its camera is a device these machines lack. It reports that no USB camera is
 * attached; only the members the SDK calls are here.
 */
package com.lanmezo.uvc;

import android.view.Surface;

public class Camera {

    private Size previewSize;
    private int zoom = 100;

    public void setPreviewDisplay(Surface surface) {
    }

    public void setPreviewSize(int width, int height) {
        previewSize = new Size(width, height);
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void updateCameraParams() {
    }

    /** No frame ever comes: there is no camera. */
    public void setFrameCallback(FrameCallback callback, int pixelFormat) {
    }

    /** @param zoom in percent, 100 being no zoom. */
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getZoom() {
        return zoom;
    }

    public void setAutoFocus(boolean autoFocus) {
    }
}
