/*
 * Stand-in for OpenCV 3.0's org.opencv.core.Mat, because OpenCV's Java API needs its native
 * library, which cannot be loaded here. Only the members the app and the other stand-ins use: a
 * rows x cols matrix of interleaved channel values kept in Java, saturated to the range of its
 * depth as OpenCV does.
 */
package org.opencv.core;

public class Mat {

    private int rows;
    private int cols;
    private int type;
    private double[] data = new double[0];

    public Mat() {
    }

    public Mat(int rows, int cols, int type) {
        create(rows, cols, type);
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

    public boolean empty() {
        return data.length == 0;
    }

    /** The values, row after row, channels interleaved (stand-in internal access). */
    public double[] data() {
        return data;
    }

    /** Converts the values to the depth of rtype (its channel count is ignored, as in OpenCV). */
    public void convertTo(Mat m, int rtype) {
        int depth = rtype < 0 ? CvType.depth(type) : CvType.depth(rtype);
        int newType = CvType.makeType(depth, channels());
        double[] src = data;
        m.create(rows, cols, newType);
        double[] dst = m.data;
        for (int i = 0; i < src.length; i++) {
            dst[i] = saturate(src[i], depth);
        }
    }

    /** Rounds and clamps a value to the range of an OpenCV depth. */
    public static double saturate(double v, int depth) {
        switch (depth) {
            case CvType.CV_8U: return Math.max(0, Math.min(255, Math.rint(v)));
            case CvType.CV_8S: return Math.max(-128, Math.min(127, Math.rint(v)));
            case CvType.CV_16U: return Math.max(0, Math.min(65535, Math.rint(v)));
            case CvType.CV_16S: return Math.max(-32768, Math.min(32767, Math.rint(v)));
            case CvType.CV_32S: return Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.rint(v)));
            case CvType.CV_32F: return (float) v;
            default: return v;
        }
    }

    public void release() {
        rows = cols = 0;
        data = new double[0];
    }
}
