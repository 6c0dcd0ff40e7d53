/*
 * Stand-in for the LanmeZo USB (UVC) camera library com.lanmezo.uvc, because that library is not
 * served and its camera is a device these machines lack. It reports that no USB camera is
 * attached; only the members the SDK calls are here.
 */
package com.lanmezo.uvc;

import android.content.Context;

public final class DeviceManager {

    private static DeviceManager instance;

    public static synchronized DeviceManager instance(Context context) {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** No device is ever attached or detached here, so a listener is never told anything. */
    public void addDeviceListener(DeviceListener listener) {
    }

    public void removeDeviceListener(DeviceListener listener) {
    }

    /** Starts watching for USB cameras; none is ever attached here. */
    public void start() {
    }

    public void stop() {
    }

    /** @return the attached camera device: always null, no USB camera is attached. */
    public Device getDevice() {
        return null;
    }
}
