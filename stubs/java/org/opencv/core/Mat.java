/*
 * Stand-in for OpenCV 3.0's org.opencv.core.Mat, because OpenCV's Java API needs its native
 * library, which cannot be loaded here. Only the members the app and the other stand-ins use: a
 * rows x cols matrix of interleaved channel values kept in Java, saturated to 8 bits as OpenCV
 * does for CV_8U, the one depth used.
 */
package org.opencv.core;

public class Mat {

    private int rows;
    private int cols;
    private int type;
    private double[] data = new double[0];

    public Mat() {
    }

    /** (Re)allocates the matrix when its size or type differs. */
    public void create(int rows, int cols, int type) {
        if (rows != this.rows || cols != this.cols || type != this.type || data.length != rows * cols * CvType.channels(type)) {
            this.rows = rows;
            this.cols = cols;
            this.type = type;
            this.data = new double[rows * cols * CvType.channels(type)];
        }
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public int type() {
        return type;
    }

    public int channels() {
        return CvType.channels(type);
    }

    /** The values, row after row, channels interleaved (stand-in internal access). */
    public double[] data() {
        return data;
    }

    /** Frees the values: the matrix is empty afterwards. */
    public void release() {
        rows = 0;
        cols = 0;
        data = new double[0];
    }

    /** Converts the values to the depth of rtype (its channel count is ignored, as in OpenCV). */
    public void convertTo(Mat m, int rtype) {
        int depth = rtype < 0 ? CvType.depth(type) : CvType.depth(rtype);
        int newType = CvType.makeType(depth, channels());
        double[] src = data;
        m.create(rows, cols, newType);
        double[] dst = m.data;
        for (int i = 0; i < src.length; i++) {
            dst[i] = saturate(src[i]);
        }
    }

    /** Rounds and clamps a value to 8 bits (CV_8U, the one depth the blur check uses). */
    public static double saturate(double v) {
        return Math.max(0, Math.min(255, Math.rint(v)));
    }
}
