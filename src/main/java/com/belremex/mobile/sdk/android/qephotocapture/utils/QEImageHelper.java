package com.belremex.mobile.sdk.android.qephotocapture.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class QEImageHelper {

    /**
     * Same as the full overload, with keepAspectRatio set to false.
     */
    public static Bitmap resize(long estimatedSizeInBytesPerPixel, Context context, Uri uri, int maxHeightPixels,
                                int maxWidthPixels) throws IOException {
        return resize(estimatedSizeInBytesPerPixel, context, uri, maxHeightPixels, maxWidthPixels, false);
    }

    /**
     * Convenience method for resizing a source bitmap from a local uri. For example, when using image data that needs to be
     * saved to disk (in JPEG or PNG format, say), this will prevent the app from maxing out memory by using inSampleSize
     * decode option if it looks like the resolution of the source image is much to high to decode efficiently.
     *
     * @param context
     * @param uri
     * @param maxHeightPixels The maximum height to resize the decoded image to
     * @param maxWidthPixels  The maximum width to resize the decoded image to
     * @param keepAspectRatio Keep the original aspect ratio of the source image or scale non-proportionally
     * @return
     * @throws IOException
     */
    public static Bitmap resize(long estimatedSizeInBytesPerPixel, Context context, Uri uri, int maxHeightPixels,
                                int maxWidthPixels, boolean keepAspectRatio) throws IOException {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                throw new IOException("Unable to open stream for " + uri.getPath());
            }

            // Estimate the size of the source image and determine the inSampleSize factor to use from it
            long sourceSizeInBytes = is.available();
            int sourcePixelsCount = 0;
            if (estimatedSizeInBytesPerPixel > 0) {
                // A non-positive per-pixel estimate leaves the count at 0, and that 0 is then
                // passed on as the inSampleSize.
                sourcePixelsCount = (int) (sourceSizeInBytes / estimatedSizeInBytesPerPixel);
            }

            // We only need to decode the image bounds to get the density to return
            BitmapFactory.Options boundsDecodingOptions = new BitmapFactory.Options();
            boundsDecodingOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no bitmap is
            // allocated.
            BitmapFactory.decodeStream(is, null, boundsDecodingOptions);
            int width = boundsDecodingOptions.outWidth;
            int height = boundsDecodingOptions.outHeight;
            // The bounds pass consumes the stream, so a fresh stream is opened for the real
            // decode.
            is.close();

            // Decode the real image
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                throw new IOException("Unable to re-open stream for " + uri.getPath());
            }
            // A power-of-two inSampleSize derived from the bounds is passed when the pixel count is
            // positive, with the source width as the inDensity.
            return resize(is, maxHeightPixels, maxWidthPixels, keepAspectRatio,
                    sourcePixelsCount > 0 ? calculateInSampleSize(width, height, maxWidthPixels, maxHeightPixels) : 0, width);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Resizes an image from a local uri, reading its bounds first to get the source width.
     *
     * @param context
     * @param uri
     * @param maxHeightPixels    The maximum height to resize the decoded image to
     * @param maxWidthPixels     The maximum width to resize the decoded image to
     * @param estimatedSizeInKBytes passed on as the inSampleSize decode option
     * @return
     * @throws IOException
     */
    public static Bitmap resize(Context context, Uri uri, int maxHeightPixels, int maxWidthPixels, int estimatedSizeInKBytes) throws IOException {
        // Same as the full overload, with keepAspectRatio set to false.
        return resize(context, uri, maxHeightPixels, maxWidthPixels, false, estimatedSizeInKBytes);
    }

    /**
     * Convenience method for resizing a source bitmap from a local uri. For example, when using image data that needs to be
     * saved to disk (in JPEG or PNG format, say), this will prevent the app from maxing out memory by using inSampleSize
     * decode option if it looks like the resolution of the source image is much to high to decode efficiently.
     * It initially checks the native image size to get outWidth and outHeight.
     *
     * @param context
     * @param uri
     * @param maxHeightPixels    The maximum height to resize the decoded image to
     * @param maxWidthPixels     The maximum width to resize the decoded image to
     * @param keepAspectRatio    Keep the original aspect ratio of the source image or scale non-proportionally
     * @param estimatedSizeInKBytes   passed on as the inSampleSize decode option
     * @return
     * @throws IOException
     */
    public static Bitmap resize(Context context, Uri uri, int maxHeightPixels, int maxWidthPixels,
                                boolean keepAspectRatio, int estimatedSizeInKBytes) throws IOException {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                throw new IOException("Unable to open stream for " + uri.getPath());
            }

            // We only need to decode the image bounds to get the density to return
            BitmapFactory.Options boundsDecodingOptions = new BitmapFactory.Options();
            boundsDecodingOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, boundsDecodingOptions);
            int outWidth = boundsDecodingOptions.outWidth;
            int outHeight = boundsDecodingOptions.outHeight;
            is.close();

            // Decode the real image
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                throw new IOException("Unable to re-open stream for " + uri.getPath());
            }
            // The caller's estimatedSizeInKBytes is used directly as the inSampleSize, and the
            // source width as the inDensity.
            return resize(is, maxHeightPixels, maxWidthPixels, keepAspectRatio, estimatedSizeInKBytes, outWidth);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    public static Bitmap resize(long estimatedSizeInBytesPerPixel, byte[] source, int maxHeightPixels, int maxWidthPixels, boolean keepAspectRatio)
            throws IOException {
        // Estimate the size of the source image and determine the inSampleSize factor to use from it
        int sourcePixelsCount = 0;
        if (estimatedSizeInBytesPerPixel > 0) {
            // For example, 300000 bytes at 3 bytes per pixel gives a count of 100000. An estimate
            // of 0 or less gives 0, which skips scaling in the next overload.
            sourcePixelsCount = (int) (source.length / estimatedSizeInBytesPerPixel);
        }
        return resize(source, maxHeightPixels, maxWidthPixels, keepAspectRatio, sourcePixelsCount);
    }

    /**
     * Convenience method for resizing a source bitmap from a local byte array.
     * If no scaling is required, the returned bitmap will just be a decoded version of the source byte array.
     * Otherwise the function will use the inSampleSize and inDensity params to
     * generate an efficiently re-sized bitmap.
     *
     * @param source          The source byte array
     * @param maxHeightPixels The maximum height to resize the decoded image to
     * @param maxWidthPixels  The maximum width to resize the decoded image to
     * @param keepAspectRatio Keep the original aspect ratio of the source image or scale non-proportionally
     * @return
     * @throws IOException
     */
    public static Bitmap resize(byte[] source, int maxHeightPixels, int maxWidthPixels,
                                boolean keepAspectRatio, int sourcePixelsCount) throws IOException {
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(source);

            // Get the image bounds
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, boundsOptions);
            int inWidth = boundsOptions.outWidth;
            int inHeight = boundsOptions.outHeight;

            // Return the original bitmap if no scaling is needed
            if (sourcePixelsCount == 0 || ((maxHeightPixels >= inHeight) && (maxWidthPixels >= inWidth))) {
                // Create a single use mutable bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                return BitmapFactory.decodeByteArray(source, 0, source.length, options);
            }

            // Rewind the stream consumed by the bounds decoding
            is.reset();

            // Continue with actual scaling
            return resize(is, maxHeightPixels, maxWidthPixels, keepAspectRatio,
                    sourcePixelsCount > 0 ? calculateInSampleSize(inWidth, inHeight, maxWidthPixels, maxHeightPixels) : 0, inWidth);
        } finally {
            // Not null-checked, which is fine because the stream is created unconditionally before
            // any statement that can throw.
            is.close();
        }
    }

    /**
     * Convenience method for resizing an input stream
     *
     * @param is              The input stream
     * @param maxHeightPixels The maximum height to resize the decoded image to
     * @param maxWidthPixels  The maximum width to resize the decoded image to
     * @param keepAspectRatio Keep the original aspect ratio of the source image or scale non-proportionally
     * @param inSampleSize    The inSampleSize value to use for decoding
     * @param density         An ideal image density
     * @return
     * @throws IOException
     */
    public static Bitmap resize(InputStream is, int maxHeightPixels, int maxWidthPixels,
                                boolean keepAspectRatio, int inSampleSize, int density) throws IOException {

        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        decodingOptions.inMutable = true;
        // Density scaling is on only for a positive sample size. Together with inTargetDensity,
        // the width is scaled by target/density.
        decodingOptions.inScaled = inSampleSize > 0;
        decodingOptions.inSampleSize = inSampleSize;
        decodingOptions.inDensity = density;
        // For example, width 200 with inSampleSize 4 gives a target density of 800.
        decodingOptions.inTargetDensity = maxWidthPixels * decodingOptions.inSampleSize;

        // Decode without inJustDecodeBounds
        Bitmap decodedBitmap = BitmapFactory.decodeStream(is, null, decodingOptions);
        // decodeStream returns null rather than throwing when the data cannot be decoded, so that
        // case is turned into an IOException.
        if(decodedBitmap == null) {
            throw new IOException("Unable to decode source image");
        }

        // Resize (this will return the decoded bitmap as is the if no resizing is needed)
        return resize(decodedBitmap, maxHeightPixels, maxWidthPixels, keepAspectRatio);
    }

    public static Bitmap resize(byte[] source, int maxHeightPixels, int maxWidthPixels) {
        return resize(source, maxHeightPixels, maxWidthPixels, false);
    }

    /**
     * Convenience method for resizing a source bitmap (specified as a byte array)
     *
     * @param source          The source bitmap
     * @param maxHeightPixels The maximum height to resize the decoded image to
     * @param maxWidthPixels  The maximum width to resize the decoded image to
     * @param keepAspectRatio Keep the original aspect ratio of the source image or scale non-proportionally
     * @return
     */
    public static Bitmap resize(byte[] source, int maxHeightPixels, int maxWidthPixels, boolean keepAspectRatio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // Mutable so the result, or the unscaled passthrough, can be drawn on. The result is null
        // if the bytes do not decode, and the next call would then fail on it.
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(source, 0, source.length, options);
        return resize(decodedBitmap, maxHeightPixels, maxWidthPixels, keepAspectRatio);
    }

    public static Bitmap resize(Bitmap source, int maxHeightPixels, int maxWidthPixels) {
        return resize(source, maxHeightPixels, maxWidthPixels, false);
    }

    /**
     * Convenience method for resizing a source bitmap
     *
     * @param source          The source bitmap
     * @param maxHeightPixels The maximum height to resize the decoded image to
     * @param maxWidthPixels  The maximum width to resize the decoded image to
     * @param keepAspectRatio Keep the original aspect ratio of the source image or scale non-proportionally
     * @return
     */
    public static Bitmap resize(Bitmap source, int maxHeightPixels, int maxWidthPixels, boolean keepAspectRatio) {

        // Resize the bitmap if need be
        int sourceHeight = source.getHeight();
        int sourceWidth = source.getWidth();
        // Returns the source instance itself when it already fits, so callers must not recycle it
        // expecting a copy.
        if ((sourceHeight > maxHeightPixels) || (sourceWidth > maxWidthPixels)) {
            float xScaleFactor;
            float yScaleFactor;
            if (keepAspectRatio) {
                float scaleFactor;
                // With aspect ratio kept, the smaller of the two ratios wins. For
                // example, 4000x1000 into 1000x800 gives a factor of 0.25, producing 1000x250.
                // Both dimensions then stay within their limits.
                if (((float) maxWidthPixels) / sourceWidth <= ((float) maxHeightPixels) / sourceHeight) {
                    scaleFactor = ((float) maxWidthPixels) / sourceWidth;
                } else {
                    scaleFactor = ((float) maxHeightPixels) / sourceHeight;
                }
                xScaleFactor = scaleFactor;
                yScaleFactor = scaleFactor;
            } else {
                yScaleFactor = 1.0f;
                if (maxHeightPixels < sourceHeight) {
                    yScaleFactor = ((float) maxHeightPixels) / sourceHeight;
                }
                xScaleFactor = 1.0f;
                if (maxWidthPixels < sourceWidth) {
                    xScaleFactor = ((float) maxWidthPixels) / sourceWidth;
                }
            }
            Matrix resizeMatrix = new Matrix();
            resizeMatrix.postScale(xScaleFactor, yScaleFactor);
            // The filter flag enables bilinear sampling when scaling.
            return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, resizeMatrix, true);
        }
        return source;
    }

    /**
     * Compress bitmap to jpeg image data
     *
     * @param bmpSource
     * @param desiredImageCompression qualityFactor (e.g. 90)
     * @return
     */
    public static ByteArrayOutputStream compressAsJPEG(Bitmap bmpSource, int desiredImageCompression) {
        return compress(bmpSource, Bitmap.CompressFormat.JPEG, desiredImageCompression);
    }

    /**
     * Compress bitmap to png image data
     * @param bmpSource
     * @return
     */
    public static ByteArrayOutputStream compressAsPNG(Bitmap bmpSource, int desiredImageCompression) {
        return compress(bmpSource, Bitmap.CompressFormat.PNG, desiredImageCompression);
    }

    public static ByteArrayOutputStream compress(Bitmap bmpSource, Bitmap.CompressFormat compressFormat, int desiredImageCompression) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The output is fully in memory. PNG ignores the quality value.
        bmpSource.compress(compressFormat, desiredImageCompression, bos);
        return bos;
    }

    public static ByteArrayOutputStream compress(byte[] source, Bitmap.CompressFormat compressFormat, int desiredImageCompression) {
        // The decode returns null for bytes that are not an image.
        Bitmap bmpSource = BitmapFactory.decodeByteArray(source, 0, source.length);
        return compress(bmpSource, compressFormat, desiredImageCompression);
    }

    /**
     * Compares two images with quick check. First by size and second by sample section comparison.
     * Samples sampleSize consecutive bytes of the data in the center of the byte array.
     * @param image1
     * @param image2
     * @return
     */
    public static boolean imagesAreTheSame(byte[] image1, byte[] image2, int sampleSize) {
        // The same reference, including both null, counts as equal.
        if(image1 == image2) {
            return true;
        }

        if((image1 == null) || (image2 == null) || (image1.length != image2.length)) {
            return false;
        }

        // For images smaller than the sample size, do a direct comparison
        if (image1.length < sampleSize) {
            return Arrays.equals(image1, image2);
        }

        // Otherwise use a sample of the image data
        int startPosition = (image1.length / 2) - (sampleSize / 2);
        for(int i = startPosition; i < (startPosition + sampleSize); i++) {
            if(image1[i] != image2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * There are three different implementation of the methods in the SDk version 11, 18 and changes after 19
     * called KITKAT
     * @param image
     * @return
     */
    public static byte[] getBytes(Bitmap image) {
        ByteBuffer byteBuffer = null;
        // On API levels below 12 getByteCount is unavailable; from 19 the allocation size can
        // exceed the byte count when a bitmap is reused.
        if (android.os.Build.VERSION.SDK_INT < 12) {
            byteBuffer = ByteBuffer.allocate(image.getRowBytes() * image.getHeight());
        } else if (android.os.Build.VERSION.SDK_INT < 19) {
            byteBuffer = ByteBuffer.allocate(image.getByteCount());
        } else {
            byteBuffer = ByteBuffer.allocate(image.getAllocationByteCount());
        }
        image.copyPixelsToBuffer(byteBuffer);
        // Raw pixels in the bitmap's config order, not an encoded image.
        return byteBuffer.array();
    }

    private static int calculateInSampleSize(int width, int height, int maxWidthPixels, int maxHeightPixels) {
        int inSampleSize = 1;
        if (maxWidthPixels <= 0 || maxHeightPixels <= 0) {
            return inSampleSize;
        }
        while ((width / (inSampleSize * 2)) >= maxWidthPixels && (height / (inSampleSize * 2)) >= maxHeightPixels) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

}
