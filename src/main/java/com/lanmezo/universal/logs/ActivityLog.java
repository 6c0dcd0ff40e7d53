/*
 * Base of every stored log: the start timestamp plus the type tag that the repository's Gson
 * adapter reads to choose the subclass.
 */
package com.lanmezo.universal.logs;

import com.google.gson.annotations.SerializedName;

public abstract class ActivityLog implements Comparable<ActivityLog> {

    @SerializedName("t")
    private final long timestamp;

    @SerializedName(ActivityLogRepository.RUNTIME_TYPE_ADAPTER_TAG)
    private final String type;

    ActivityLog(long timestamp) {
        this.timestamp = timestamp;
        // Throws RuntimeException for a subclass missing from ActivityLogRepository.Types.
        type = ActivityLogRepository.Types.getTagOf(this.getClass());
    }

    public String type() {
        return type;
    }

    public long timestamp() {
        return timestamp;
    }

    @Override
    public int compareTo(ActivityLog other) {
        long thisTime = timestamp;
        long otherTime = other.timestamp;
        // Orders newest first: this at 200 and other at 100 gives -1, so this sorts ahead.
        return otherTime < thisTime ? -1 : (otherTime == thisTime ? 0 : 1);
    }

    static abstract class Builder {

        long timestamp;

        public Builder(long timestamp) {
            this.timestamp = timestamp;
        }

        public abstract ActivityLog build();
    }
}
