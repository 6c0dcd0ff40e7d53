/*
 * Stand-in for ML Kit for Firebase's FirebaseVisionImage: ML Kit for Firebase (com.google.firebase:firebase-ml-vision) is not served here, and its
 * models come through the Google Play Services app on the phone, a host these machines lack.
 * An image for the detectors, from a Bitmap, a camera frame buffer (its luminance plane) or a
 * media Image (its luminance plane, or a decoded JPEG). getBitmap() gives it upright as a Bitmap
 * (camera frames in shades of grey), which is what the stand-in barcode detector reads.
 */
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

public class FirebaseVisionImage {

    private final Bitmap bitmap;
    private final byte[] luminance;
    private final int width;
    private final int height;
    private final int rotation;

    private FirebaseVisionImage(Bitmap bitmap, byte[] luminance, int width, int height, int rotation) {
        this.bitmap = bitmap;
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), 0);
    }

    public static FirebaseVisionImage fromByteBuffer(ByteBuffer data, FirebaseVisionImageMetadata metadata) {
        int size = metadata.width * metadata.height;
        if (data.remaining() < size) {
            throw new IllegalArgumentException("Buffer holds " + data.remaining() + " bytes, less than the "
                    + metadata.width + "x" + metadata.height + " luminance plane");
        }
        byte[] luminance = new byte[size];
        data.duplicate().get(luminance);
        return new FirebaseVisionImage(null, luminance, metadata.width, metadata.height, metadata.rotation);
    }

    public static FirebaseVisionImage fromMediaImage(Image image, int rotation) {
        if (rotation < 0 || rotation > 3) {
            throw new IllegalArgumentException("Invalid rotation: " + rotation);
        }
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer().duplicate();
        if (image.getFormat() == ImageFormat.JPEG) {
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (decoded == null) {
                throw new IllegalArgumentException("Undecodable JPEG image");
            }
            return new FirebaseVisionImage(decoded, null, decoded.getWidth(), decoded.getHeight(), rotation);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                luminance[y * width + x] = buffer.get(y * plane.getRowStride() + x * plane.getPixelStride());
            }
        }
        return new FirebaseVisionImage(null, luminance, width, height, rotation);
    }

    /** The image, turned upright. */
    public Bitmap getBitmap() {
        int[] pixels = new int[width * height];
        if (luminance != null) {
            for (int i = 0; i < pixels.length; i++) {
                int y = luminance[i] & 0xff;
                pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
            }
        } else if (rotation == 0) {
            return bitmap;
        } else {
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        }
        int w = width;
        int h = height;
        for (int turn = 0; turn < rotation; turn++) {
            int[] turned = new int[pixels.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    turned[x * h + (h - 1 - y)] = pixels[y * w + x];
                }
            }
            pixels = turned;
            int swap = w;
            w = h;
            h = swap;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
