/*
 * Record of a call with another agent: duration, the agent value, an inbound flag and a success
 * flag, stored as JSON under short keys with the base timestamp and type tag. Instances come from
 * ActivityLogDetector or from Builder, whose unset fields stay 0, null or false.
 */
package com.lanmezo.universal.logs;

import com.google.gson.annotations.SerializedName;

public class AgentCallLog extends ActivityLog {

    @SerializedName("d")
    private final long duration;

    @SerializedName("a")
    private final String agent;

    /**
     * ActivityLogDetector sets this true for INTERNAL mode and denied call requests, false for
     * WAIT_INTERNAL.
     */
    @SerializedName("in")
    private final boolean inbound;

    @SerializedName("ss")
    private final boolean success;

    AgentCallLog(long timestamp, long duration, String agent, boolean inbound, boolean success) {
        super(timestamp);
        this.duration = duration;
        this.agent = agent;
        this.inbound = inbound;
        this.success = success;
    }

    public long duration() {
        return duration;
    }

    public String agent() {
        return agent;
    }

    public boolean inbound() {
        return inbound;
    }

    public boolean success() {
        return success;
    }

    public static class Builder extends ActivityLog.Builder {

        private long duration;

        private String agent;

        private boolean inbound;

        private boolean success;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder agent(String agent) {
            this.agent = agent;
            return this;
        }

        public Builder inbound(boolean inbound) {
            this.inbound = inbound;
            return this;
        }

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        /**
         * Declared to return ActivityLog, unlike AcdCallLog.Builder, so callers cast to reach the
         * agent fields.
         */
        @Override
        public ActivityLog build() {
            return new AgentCallLog(timestamp, duration, agent, inbound, success);
        }
    }
}
