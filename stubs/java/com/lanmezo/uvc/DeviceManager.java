/*
 * Stand-in for the LanmeZo USB (UVC) camera library com.lanmezo.uvc, because that library is not
 * served and its camera is a device these machines lack. It reports that no USB camera is
 * attached; only the members the SDK calls are here.
 */
package com.lanmezo.uvc;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceManager {

    private static DeviceManager instance;

    private final Context context;
    private final CopyOnWriteArrayList<DeviceListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    private DeviceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceManager instance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }

    public void addDeviceListener(DeviceListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeDeviceListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    /** Starts watching for USB cameras; none is ever attached here. */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** @return the attached camera device: always null, no USB camera is attached. */
    public Device getDevice() {
        return null;
    }
}
