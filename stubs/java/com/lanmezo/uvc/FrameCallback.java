/*
 * Stand-in for the LanmeZo USB (UVC) camera library com.lanmezo.uvc, because that library is not
 * served and its camera is a device these machines lack. It reports that no USB camera is
 * attached; only the members the SDK calls are here.
 */
package com.lanmezo.uvc;

import java.nio.ByteBuffer;

public interface FrameCallback {

    void onFrame(ByteBuffer frame);
}
