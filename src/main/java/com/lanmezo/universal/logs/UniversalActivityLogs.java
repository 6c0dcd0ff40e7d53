package com.lanmezo.universal.logs;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.EventBus;

/**
 * In-memory cache kept sorted newest-first, backed by the repository. Every change posts an event
 * on the SDK bus.
 */
public class UniversalActivityLogs {

    private final List<ActivityLog> logs;

    private final Context context;

    private final EventBus bus;

    private ActivityLogRepository repository;

    public UniversalActivityLogs(Context context) {
        this.logs = new ArrayList<>();
        this.context = context;
        this.bus = Rtcc.instance().bus();
    }

    /**
     * Lazy. The first call of any public method loads storage once and sorts it.
     */
    private synchronized void initRepository() {
        if (repository != null) {
            return;
        }
        repository = new ActivityLogRepository(context);
        List<? extends ActivityLog> fresh = repository.get();
        logs.clear();
        logs.addAll(fresh);
        Collections.sort(logs);
    }

    /**
     * Get all previous logs as list of {@link ActivityLog}
     *
     * @return A list with the logs
     */
    public List<ActivityLog> get() {
        initRepository();
        // Returns a copy, so callers cannot change the cache.
        return new ArrayList<>(logs);
    }

    /**
     * Add custom log to previous logs.
     *
     * @param log The new log
     */
    public void add(ActivityLog log) {
        initRepository();
        // A log with an existing timestamp replaces the stored entry, so the cache drops the old
        // one too.
        for (ActivityLog old : new ArrayList<>(logs)) {
            if (old.timestamp() == log.timestamp()) {
                logs.remove(old);
            }
        }
        logs.add(log);
        repository.add(log);
        Collections.sort(logs);
        bus.post(new UniversalActivityLogsEvent(log, UniversalActivityLogsEvent.Type.ADDED));
    }

    /**
     * Remove custom log from previous logs.
     *
     * @param log The log to remove
     */
    public void remove(ActivityLog log) {
        initRepository();
        // Removal uses object identity, since equals is not overridden, while storage removes by
        // timestamp.
        logs.remove(log);
        repository.remove(log);
        bus.post(new UniversalActivityLogsEvent(log, UniversalActivityLogsEvent.Type.REMOVED));
    }

    /**
     * Update custom log from previous logs.
     *
     * @param log The log to update
     */
    public void update(ActivityLog log) {
        initRepository();
        repository.add(log);
        // Iterates a copy so removing from the list does not break the loop. Only the first entry
        // with that timestamp is replaced.
        for (ActivityLog old : new ArrayList<>(logs)) {
            if (old.timestamp() == log.timestamp()) {
                logs.remove(old);
                break;
            }
        }
        logs.add(log);
        Collections.sort(logs);
        bus.post(new UniversalActivityLogsEvent(log, UniversalActivityLogsEvent.Type.UPDATED));
    }

    /**
     * Remove all saved logs
     */
    public void clear() {
        initRepository();
        logs.clear();
        repository.invalidate();
        bus.post(new UniversalActivityLogsClearEvent());
    }
}
