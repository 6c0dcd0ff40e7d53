/*
 * Record of an SMS invite: phone number, display name, the invite suffix and a success flag,
 * stored as JSON under short keys with the base timestamp and type tag. Builder requires the
 * timestamp and phone and leaves the other fields null or false until set.
 */
package com.lanmezo.universal.logs;

import com.google.gson.annotations.SerializedName;

public class SmsInviteLog extends ActivityLog {

    /**
     * ActivityLogDetector copies this into a guest call log as the invitee when the suffix
     * matches.
     */
    @SerializedName("p")
    private final String phone;

    @SerializedName("dn")
    private final String name;

    @SerializedName("sx")
    private final String suffix;

    @SerializedName("ss")
    private final boolean success;

    SmsInviteLog(long timestamp, String phone, String name, String suffix, boolean success) {
        super(timestamp);
        this.phone = phone;
        this.name = name;
        this.suffix = suffix;
        this.success = success;
    }

    public String phone() {
        return phone;
    }

    public String name() {
        return name;
    }

    public String suffix() {
        return suffix;
    }

    public boolean success() {
        return success;
    }

    public static class Builder extends ActivityLog.Builder {

        private final String phone;

        private String name;

        private String suffix;

        private boolean success;

        public Builder(long timestamp, String phone) {
            super(timestamp);
            this.phone = phone;
        }

        public Builder name(String name) {
            this.name = name;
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
         * Returns ActivityLog, so a cast is needed to read the SMS fields.
         */
        @Override
        public ActivityLog build() {
            return new SmsInviteLog(timestamp, phone, name, suffix, success);
        }
    }
}
