package com.belremex.sdk.android.blurdetection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.handler.BlurDetectionHandler;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Blur check backed by OpenCV; the result is reported through the callback as true for blurred and
 * false for clear.
 */
public class OpenCVHelper implements BlurDetectionHandler {



    @Override
    public void evaluateBlur(Context context, final Bitmap orig, final OnSuccess onSuccess) {
        final Context context1 = context;

        BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(context1) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS: {
                        checkImageIsBlurry(context1, orig, onSuccess);
                        break;
                    }
                    default: {
                        // Non-success statuses go to the base callback, and the blur check never
                        // runs, so onSuccess is not called in that case.
                        super.onManagerConnected(status);
                    }
                    break;
                }
            }
        };
        // When the bundled native libraries load, processing runs synchronously on the calling
        // thread; otherwise the async loader is started and the check runs once it reports
        // success. The Activity cast means the context must be an Activity.
        if (!OpenCVLoader.initDebug()) {
            ((Activity) context1).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, context1, mLoaderCallback);
                }
            });
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }


    /**
     * Returns a mutable ARGB_8888 copy of the given bitmap.
     */
    private Bitmap convertToARGBBitmap(Bitmap bit) {
        return bit.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void checkImageIsBlurry(Context context1, Bitmap orig, OnSuccess onSuccess) {


        // options
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Convert the image to the ARGB bitmap type
        Bitmap bit2 = convertToARGBBitmap(orig);

        //Convert to OpenCV and process
        int TARGET_CV_TYPE = CvType.CV_8UC1;
        Mat img1 = new Mat();
        Utils.bitmapToMat(bit2, img1);
        //Converting input source image to grayscale.
        Mat img2 = new Mat();
        // The bitmap is converted to a Mat as RGBA; the grayscale result feeds the Laplacian
        // below.
        Imgproc.cvtColor(img1, img2, Imgproc.COLOR_RGBA2GRAY);

        Bitmap bmp = Bitmap.createBitmap(bit2);
        Mat img5 = new Mat();
        Utils.bitmapToMat(bmp, img5);


        Mat img6 = new Mat();
        img5.convertTo(img6, TARGET_CV_TYPE);
        // The Laplacian overwrites img6, so the conversion into img6 on the line above has no
        // effect on the result.
        Imgproc.Laplacian(img2, img6, 0);
        Mat img8 = new Mat();
        // Scales the Laplacian back to 8-bit single channel so it can be written into an ARGB
        // bitmap.
        img6.convertTo(img8, TARGET_CV_TYPE);
        //Creates a bitmap with the same dimensions as the prior step
        Bitmap bmp1 = Bitmap.createBitmap(img8.cols(),
                img8.rows(),
                Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(img8, bmp1); // Converts output Mat to bitmap

        int[] pixels = new int[bmp1.getHeight() * bmp1.getWidth()];
        //populates the array with the pixels of the transformed image
        bmp1.getPixels(pixels, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(),
                bmp1.getHeight());
        // Pixels are packed ARGB ints, so an opaque pixel is negative as an int; this start value
        // equals opaque black (0xFF000000). Comparing these ints orders opaque gray pixels by
        // brightness.
        int intensity, maxValue = -16777216;

        //A custom threshold to define if an image is blurred or not
        int threshold = -6118750;

        if (null != context1) {
            // The resource value must parse as an int, or NumberFormatException is thrown.
            threshold = Integer.parseInt(context1.getResources().getString(R.string.opencv_threshold));
        }

        // Find the highest pixel value of the Laplacian image
        for (int pixel : pixels) {
            if (pixel > maxValue) {
                maxValue = pixel;
            }
        }

        String blurImage;
        boolean isBlur;

        //Images whose highest value does not exceed the threshold are treated as blurred
        if (maxValue < threshold || maxValue == threshold) {
            blurImage = "Blur Image:".concat(String.valueOf(maxValue));
            isBlur = true;
        } else {
            blurImage = "Clear Image:".concat(String.valueOf(maxValue));
            isBlur = false;
        }

        // Frees the intermediate bitmaps and Mats; the caller's bitmap is not recycled.
        if (null != bit2) {
            bit2.recycle();
            bit2 = null;
        }
        if (null != bmp) {
            bmp.recycle();
            bmp = null;
        }
        if (null != bmp1) {
            bmp1.recycle();
            bmp1 = null;
        }
        img1.release();
        img2.release();
        img5.release();
        img6.release();
        img8.release();

        // The callback runs on whatever thread reached this point, which may be the loader
        // callback's thread.
        onSuccess.success(isBlur);

    }
}
