/*
 * Stand-in for OpenCV 3.0's org.opencv.core.CvType, because OpenCV's Java API needs its native
 * library, which cannot be loaded here. Only the members the app and the other stand-ins use;
 * type codes are OpenCV's (depth + (channels - 1) * 8).
 */
package org.opencv.core;

public final class CvType {

    public static final int CV_8U = 0;

    public static final int CV_8UC1 = makeType(CV_8U, 1);
    public static final int CV_8UC4 = makeType(CV_8U, 4);

    private CvType() {
    }

    public static int makeType(int depth, int channels) {
        return (depth & 7) + ((channels - 1) << 3);
    }

    public static int depth(int type) {
        return type & 7;
    }

    public static int channels(int type) {
        return (type >> 3) + 1;
    }
}
