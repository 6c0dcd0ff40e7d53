/*
 * Stand-in for the LanmeZo USB (UVC) camera library com.lanmezo.uvc, because that library is not
 * served and its camera is a device these machines lack. It reports that no USB camera is
 * attached; only the members the SDK calls are here.
 */
package com.lanmezo.uvc;

public class Device {

    private final Camera camera = new Camera();

    /** @return false: no device is ever connected here. */
    public boolean isConnected() {
        return false;
    }

    public boolean hasPermission() {
        return false;
    }

    public void requestPermission() {
    }

    public Camera getCamera() {
        return camera;
    }
}
