/*
 * Holds the inputs for processing one captured image: the raw image bytes, screen size, action bar
 * and status bar heights, camera preview size and picture size. Every field can be set through the
 * full constructor or the setters and read back through the getters.
 */
package com.belremex.mobile.sdk.android.qephotocapture.cmd;

import android.graphics.Point;
import android.hardware.Camera;

public class QEProcessImageCMD {
    /**
     * Stored by reference, not copied, so the constructor, setter and getter all share one array
     * with callers.
     */
    private byte[] data;
    private Point screenSize;
    private int actionBarHeight;
    private int statusBarHeight;
    private Camera.Size previewSize;
    private Point pictureSize;

    /**
     * Leaves every reference field null and both heights at zero until the setters are called.
     */
    public QEProcessImageCMD() {
    }

    /**
     * statusBarHeight is the last argument, after pictureSize, which differs from the field order,
     * so positional callers must follow this signature.
     */
    public QEProcessImageCMD(byte[] data, Point screenSize, int actionBarHeight, Camera.Size previewSize, Point pictureSize, int statusBarHeight) {
        super();
        this.data = data;
        this.screenSize = screenSize;
        this.actionBarHeight = actionBarHeight;
        this.previewSize = previewSize;
        this.pictureSize = pictureSize;
        this.statusBarHeight = statusBarHeight;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Point getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(Point screenSize) {
        this.screenSize = screenSize;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }

    public Point getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(Point pictureSize) {
        this.pictureSize = pictureSize;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(Camera.Size previewSize) {
        this.previewSize = previewSize;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }
}
