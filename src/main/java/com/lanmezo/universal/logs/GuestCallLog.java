/*
 * Record of a call with an invited guest: duration, the invitee's phone or email, the suffix of
 * the matching invite and a success flag, stored as JSON under short keys with the base timestamp
 * and type tag. Outside the package instances come from Builder, whose unset fields stay 0, null
 * or false.
 */
package com.lanmezo.universal.logs;

import com.google.gson.annotations.SerializedName;

public class GuestCallLog extends ActivityLog {

    @SerializedName("d")
    private final long duration;

    /**
     * Null when no SMS or email invite matched at call end, while the terminate and denied paths
     * store the callee id instead.
     */
    @SerializedName("i")
    private final String invitee;

    @SerializedName("sx")
    private final String suffix;

    @SerializedName("ss")
    private final boolean success;

    GuestCallLog(long timestamp, long duration, String invitee, String suffix, boolean success) {
        super(timestamp);
        this.duration = duration;
        this.invitee = invitee;
        this.suffix = suffix;
        this.success = success;
    }

    public long duration() {
        return duration;
    }

    public String invitee() {
        return invitee;
    }

    public String suffix() {
        return suffix;
    }

    public boolean success() {
        return success;
    }

    public static class Builder extends ActivityLog.Builder {

        private long duration;

        private String invitee;

        private String suffix;

        private boolean success;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder invitee(String invitee) {
            this.invitee = invitee;
            return this;
        }

        public Builder suffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        /**
         * Returns ActivityLog rather than GuestCallLog, so callers cast to read the guest fields.
         */
        @Override
        public ActivityLog build() {
            return new GuestCallLog(timestamp, duration, invitee, suffix, success);
        }
    }
}
