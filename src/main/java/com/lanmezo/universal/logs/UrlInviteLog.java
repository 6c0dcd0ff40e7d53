/*
 * Record of a URL invite: only a suffix and a success flag beyond the base timestamp and type tag.
 * Having no phone or email, it lets a guest call pick up its suffix while the invitee falls back
 * to the caller's default.
 */
package com.lanmezo.universal.logs;

import com.google.gson.annotations.SerializedName;

public class UrlInviteLog extends ActivityLog {

    /**
     * Matched against the callee id's last underscore segment, like the SMS and email suffixes.
     */
    @SerializedName("sx")
    private final String suffix;

    @SerializedName("ss")
    private final boolean success;

    UrlInviteLog(long timestamp, String suffix, boolean success) {
        super(timestamp);
        this.suffix = suffix;
        this.success = success;
    }

    public String suffix() {
        return suffix;
    }

    public boolean success() {
        return success;
    }

    public static class Builder extends ActivityLog.Builder {

        private String suffix;

        private boolean success;

        public Builder(long timestamp) {
            super(timestamp);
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
        public UrlInviteLog build() {
            return new UrlInviteLog(timestamp, suffix, success);
        }
    }
}
