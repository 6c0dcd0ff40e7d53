/*
 * Record of an email invite: the address, a display name, the suffix that later guest calls are
 * matched against, and a success flag, stored as JSON under short keys. The constructor is
 * package-private; Builder takes the timestamp and address up front and leaves the rest null or
 * false until set.
 */
package com.lanmezo.universal.logs;

import com.google.gson.annotations.SerializedName;

public class EmailInviteLog extends ActivityLog {

    @SerializedName("e")
    private final String email;

    @SerializedName("dn")
    private final String name;

    /**
     * ActivityLogDetector compares this with the text after the last underscore of a callee id to
     * link a guest call to this invite.
     */
    @SerializedName("sx")
    private final String suffix;

    @SerializedName("ss")
    private final boolean success;

    EmailInviteLog(long timestamp, String email, String name, String suffix, boolean success) {
        super(timestamp);
        this.email = email;
        this.name = name;
        this.suffix = suffix;
        this.success = success;
    }

    public String email() {
        return email;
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

        private final String email;

        private String name;

        private String suffix;

        private boolean success;

        public Builder(long timestamp, String email) {
            super(timestamp);
            this.email = email;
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

        @Override
        public EmailInviteLog build() {
            return new EmailInviteLog(timestamp, email, name, suffix, success);
        }
    }
}
