/*
 * Stand-in for ML Kit for Firebase's FirebaseVisionImageMetadata: ML Kit for Firebase (com.google.firebase:firebase-ml-vision) is not served here, and its
 * models come through the Google Play Services app on the phone, a host these machines lack.
 * Describes a camera frame buffer: size, format (NV21 or YV12, both with the luminance plane
 * first) and rotation (0 to 3, quarter turns clockwise that make the frame upright). build()
 * rejects other values with an IllegalArgumentException, as the real one does.
 */
package com.google.firebase.ml.vision.common;

public class FirebaseVisionImageMetadata {

    public static final int IMAGE_FORMAT_NV21 = 17;
    private static final int IMAGE_FORMAT_YV12 = 842094169;

    public static class Builder {
        private int width;
        private int height;
        private int format = -1;
        private int rotation;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public FirebaseVisionImageMetadata build() {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Image width and height should be positive: " + width + "x" + height);
            }
            if (format != IMAGE_FORMAT_NV21 && format != IMAGE_FORMAT_YV12) {
                throw new IllegalArgumentException("Unsupported image format: " + format);
            }
            if (rotation < 0 || rotation > 3) {
                throw new IllegalArgumentException("Invalid rotation: " + rotation);
            }
            return new FirebaseVisionImageMetadata(width, height, rotation);
        }
    }

    final int width;
    final int height;
    final int rotation;

    private FirebaseVisionImageMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
