package net.midanex.sdk.util;

/**
 * Helper to build audio and video codec configuration<br/>
 * WARNING! Don't change settings without explicitly reason!
 *
 */
public final class EncodingParameters {
    /**
     * Static factory holder only; it has no instances.
     */
    private EncodingParameters() {}

    public static Audio.Builder audio() {
        return new Audio.Builder();
    }

    public static Video.Builder video() {
        return new Video.Builder();
    }

    /**
     * Immutable video encoder settings. No range checks are made here, so values outside the
     * documented ranges pass through unchanged.
     */
    public final static class Video {
        private final int vp8CpuUsage;
        private final int threads;
        private final boolean noiseSensitivity;

        /**
         * @param vp8CpuUsage CpuUsage value for vp8 in range[-16, 16].<br/>Negative values increase CPU usage, as do greater absolute values.
         *                    The lower is this more is the consumed bandwidth and the better is the quality and frame rate,
         *                    but the more CPU usage will be on lower-powered devices.<br/>Smaller values designed for higher session quality<br/>Recommended value -12 for PC and -4 for other devices
         * @param threads Number of encoder complexity threads. Only used when noiseSensitivity is off.
         *                Set to 1 to use the old method (based on resolution of the images).
         *                Set to zero or omit to not override the default value.
         * @param noiseSensitivity false to disable pre encoder filtering
         */
        public Video(int vp8CpuUsage, int threads, boolean noiseSensitivity) {
            this.vp8CpuUsage = vp8CpuUsage;
            this.threads = threads;
            this.noiseSensitivity = noiseSensitivity;
        }

        /**
         * @return CpuUsage value for vp8 in range[-16, 16].<br/>Negative values increase CPU usage, as do greater absolute values.
         *         The lower is this more is the consumed bandwidth and the better is the quality and frame rate,
         *         but the more CPU usage will be on lower-powered devices.<br/>Smaller values designed for higher session quality<br/>Recommended value -12 for PC and -4 for other devices
         */
        public int vp8CpuUsage() {
            return vp8CpuUsage;
        }

        /**
         * @return Number of encoder complexity threads. Only used when noiseSensitivity is off.
         *         Set to 1 to use the old method (based on resolution of the images).
         *         Set to zero or omit to not override the default value.
         */
        public int threads() {
            return threads;
        }

        /**
         * @return false to disable pre encoder filtering
         */
        public boolean noiseSensitivity() {
            return noiseSensitivity;
        }


        @Override
        public String toString() {
            return "Video{" +
                    "vp8CpuUsage=" + vp8CpuUsage +
                    ", threads=" + threads +
                    ", noiseSensitivity=" + noiseSensitivity +
                    '}';
        }

        /**
         * Defaults are vp8CpuUsage -4, threads 0 (keep the encoder's default) and noise
         * sensitivity off, which matches the recommended setting for non-PC devices.
         */
        public static final class Builder {
            private int vp8CpuUsage = -4;
            private int threads = 0;
            private boolean noiseSensitivity = false;

            /**
             * @param vp8CpuUsage value for vp8 in range[-16, 16].<br/>Negative values increase CPU usage, as do greater absolute values
             *                  NOTE: The larger the value, the more consumed bandwidth and the worse the image quality, but frame rate will be higher.
             *                  NOTE: Smaller values designed for higher session quality.
             * @return this object
             */
            public Builder vp8CpuUsage(int vp8CpuUsage) {
                this.vp8CpuUsage = vp8CpuUsage;
                return this;
            }

            /**
             * @param threads Number of encoder complexity threads. Only used when noiseSensitivity is off.
             *                Set to 1 to use the old method (based on resolution of the images).
             *                Set to zero or omit to not override the default value.
             * @return this object
             */
            public Builder threads(int threads) {
                this.threads = threads;
                return this;
            }

            /**
             * @param noiseSensitivity false to disable pre encoder filtering
             * @return this object
             */
            public Builder noiseSensitivity(boolean noiseSensitivity) {
                this.noiseSensitivity = noiseSensitivity;
                return this;
            }

            /**
             * Construct video configuration from builder
             * @return new Video object
             */
            public Video build() {
                return new Video(vp8CpuUsage, threads, noiseSensitivity);
            }
        }
    }

    /**
     * Immutable audio encoder settings, built only through the Builder because the constructor is
     * private.
     */
    public final static class Audio {
        private final int opusComplexity;
        private final int opusBitrate;

        private Audio(int opusComplexity, int opusBitrate) {
            this.opusComplexity = opusComplexity;
            this.opusBitrate = opusBitrate;
        }

        /**
         * @return network audio bitrate in bps
         */
        public int opusBitrate() {
            return opusBitrate;
        }

        /**
         * @return desired complexity value in the range 0-10 where 10 is the most CPU intensive mode.<br/>Set to zero or omit to not override the default value (optimized for voice and disabled usage of stereo)
         */
        public int opusComplexity() {
            return opusComplexity;
        }

        @Override
        public String toString() {
            return "Audio{" +
                    "opusComplexity=" + opusComplexity +
                    ", opusBitrate=" + opusBitrate +
                    '}';
        }

        /**
         * Both fields default to 0, so an unset bitrate or complexity is passed on as 0; for
         * complexity that means the default is kept.
         */
        public static final class Builder {
            private int opusBitrate;
            private int opusComplexity;

            /**
             * @param opusComplexity Desired complexity value in the range 0-10 where 10 is the most CPU intensive mode.<br/>Set to zero or omit to not override the default value (optimized for voice and disabled usage of stereo)
             * @return this object
             */
            public Builder opusComplexity(int opusComplexity) {
                this.opusComplexity = opusComplexity;
                return this;
            }

            /**
             * @param opusBitrate network audio bitrate in bps
             * @return  this object
             */
            public Builder opusBitrate(int opusBitrate) {
                this.opusBitrate = opusBitrate;
                return this;
            }

            /**
             * Construct audio configuration from builder
             * @return new Audio object
             */
            public Audio build() {
                return new Audio(opusComplexity, opusBitrate);
            }
        }
    }
}
