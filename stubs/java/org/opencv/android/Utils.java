/*
 * Stand-in for OpenCV 3.0's org.opencv.android.Utils, because OpenCV's Java API needs its native
 * library, which cannot be loaded here. Only the members the app calls, converting as OpenCV does:
 * a bitmap becomes an RGBA CV_8UC4 Mat; CV_8UC1 (gray), CV_8UC3 (RGB) and CV_8UC4 (RGBA) Mats
 * become ARGB_8888 pixels.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    private Utils() {
    }

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        mat.create(height, width, CvType.CV_8UC4);
        double[] data = mat.data();
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i * 4] = (p >> 16) & 0xff;
            data[i * 4 + 1] = (p >> 8) & 0xff;
            data[i * 4 + 2] = p & 0xff;
            data[i * 4 + 3] = (p >>> 24) & 0xff;
        }
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        if (mat.rows() != bmp.getHeight() || mat.cols() != bmp.getWidth()) {
            throw new IllegalArgumentException("Mat and Bitmap sizes differ");
        }
        if (CvType.depth(mat.type()) != CvType.CV_8U) {
            throw new IllegalArgumentException("Mat must be 8-bit");
        }
        int channels = mat.channels();
        if (channels != 1 && channels != 3 && channels != 4) {
            throw new IllegalArgumentException("Mat must have 1, 3 or 4 channels");
        }
        double[] data = mat.data();
        int[] pixels = new int[mat.rows() * mat.cols()];
        for (int i = 0; i < pixels.length; i++) {
            int r, g, b, a = 0xff;
            if (channels == 1) {
                r = g = b = (int) data[i];
            } else {
                r = (int) data[i * channels];
                g = (int) data[i * channels + 1];
                b = (int) data[i * channels + 2];
                if (channels == 4) {
                    a = (int) data[i * channels + 3];
                }
            }
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
