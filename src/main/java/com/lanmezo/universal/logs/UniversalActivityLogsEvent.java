package com.lanmezo.universal.logs;

import net.midanex.sdk.event.Event;

/**
 * Posted for each single-log change, carrying the affected log.
 */
public class UniversalActivityLogsEvent extends Event {

    private final ActivityLog log;

    private final Type type;

    UniversalActivityLogsEvent(ActivityLog log, Type type) {
        this.log = log;
        this.type = type;
    }

    public ActivityLog log() {
        return log;
    }

    public Type type() {
        return type;
    }

    public enum Type {

        /**
         * New log was added
         */
        ADDED,

        /**
         * Previous log was replaced by a new one
         */
        UPDATED,

        /**
         * Existing log was removed
         */
        REMOVED
    }
}
