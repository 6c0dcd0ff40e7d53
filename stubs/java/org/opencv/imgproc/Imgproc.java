/*
 * Stand-in for OpenCV 3.0's org.opencv.imgproc.Imgproc, because OpenCV's Java API needs its
 * native library, which cannot be loaded here. Only the members the app calls, computed in Java as
 * OpenCV does: colour to gray with OpenCV's weights, and the Laplacian with its 1x1 aperture
 * kernel [0 1 0; 1 -4 1; 0 1 0] over a BORDER_REFLECT_101 border.
 */
package org.opencv.imgproc;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Imgproc {

    public static final int COLOR_RGBA2GRAY = 11;

    private Imgproc() {
    }

    public static void cvtColor(Mat src, Mat dst, int code) {
        int channels = src.channels();
        if (channels != 3 && channels != 4) {
            throw new IllegalArgumentException("cvtColor: source must have 3 or 4 channels");
        }
        if (code != COLOR_RGBA2GRAY) {
            throw new UnsupportedOperationException("cvtColor code " + code);
        }
        // RGBA: red first
        double w0 = 0.299;
        double w2 = 0.114;
        int depth = CvType.depth(src.type());
        double[] s = src.data();
        int n = src.rows() * src.cols();
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int o = i * channels;
            out[i] = Mat.saturate(w0 * s[o] + 0.587 * s[o + 1] + w2 * s[o + 2]);
        }
        dst.create(src.rows(), src.cols(), CvType.makeType(depth, 1));
        System.arraycopy(out, 0, dst.data(), 0, n);
    }

    /** Laplacian with aperture 1; ddepth -1 or 0 keeps the source depth for 8-bit sources. */
    public static void Laplacian(Mat src, Mat dst, int ddepth) {
        int rows = src.rows(), cols = src.cols(), channels = src.channels();
        int depth = ddepth < 0 ? CvType.depth(src.type()) : ddepth;
        double[] s = src.data();
        double[] out = new double[s.length];
        for (int y = 0; y < rows; y++) {
            int yUp = reflect101(y - 1, rows), yDown = reflect101(y + 1, rows);
            for (int x = 0; x < cols; x++) {
                int xLeft = reflect101(x - 1, cols), xRight = reflect101(x + 1, cols);
                for (int c = 0; c < channels; c++) {
                    double v = s[(yUp * cols + x) * channels + c] + s[(yDown * cols + x) * channels + c]
                            + s[(y * cols + xLeft) * channels + c] + s[(y * cols + xRight) * channels + c]
                            - 4 * s[(y * cols + x) * channels + c];
                    out[(y * cols + x) * channels + c] = Mat.saturate(v);
                }
            }
        }
        dst.create(rows, cols, CvType.makeType(depth, channels));
        System.arraycopy(out, 0, dst.data(), 0, out.length);
    }

    private static int reflect101(int i, int n) {
        if (n == 1) return 0;
        if (i < 0) return -i;
        if (i >= n) return 2 * n - i - 2;
        return i;
    }
}
