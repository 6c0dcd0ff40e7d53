/*
 * Record of an external ACD call, stored as JSON under the short keys shown, with the base class's
 * timestamp and type tag. The constructor is package-private, so code outside the package builds
 * instances through Builder, whose unset fields stay 0, null or false.
 */
package com.lanmezo.universal.logs;

import com.google.gson.annotations.SerializedName;

public class AcdCallLog extends ActivityLog {

    @SerializedName("d")
    private final long duration;

    @SerializedName("r")
    private final String reference;

    @SerializedName("ss")
    private final boolean success;

    AcdCallLog(long timestamp, long duration, String reference, boolean success) {
        super(timestamp);
        this.duration = duration;
        this.reference = reference;
        this.success = success;
    }

    public long duration() {
        return duration;
    }

    public String reference() {
        return reference;
    }

    public boolean success() {
        return success;
    }

    public static class Builder extends ActivityLog.Builder {

        private long duration;

        private String reference;

        private boolean success;

        /**
         * The repository keys logs by timestamp, so two logs built with the same timestamp replace
         * one another when stored.
         */
        public Builder(long timestamp) {
            super(timestamp);
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder reference(String reference) {
            this.reference = reference;
            return this;
        }

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        @Override
        public AcdCallLog build() {
            return new AcdCallLog(timestamp, duration, reference, success);
        }
    }
}
