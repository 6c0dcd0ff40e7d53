package com.belremex.sdk.android.uiquickvaluation.event;

import com.belremex.sdk.android.common.events.EventType;
import com.belremex.sdk.android.common.events.MainThreadEvent;
import com.belremex.sdk.android.domain.advancepackage.SortType;

/**
 * Event to indicate that the type of sort for the advance package list has changed.
 */
public class SortTypeChangeEvent implements MainThreadEvent {


    /**
     * Not final, unlike the radius event, because the setter can replace the sort type after
     * construction; null is not rejected.
     */
    private SortType sortType;

    /**
     * Create a new SortTypeChangeEvent.
     *
     * @param sortType The new sort type for the advance packages list.
     *                 See {@link com.belremex.sdk.android.domain.advancepackage.SortType} for
     *                 the supported sort types.
     */
    public SortTypeChangeEvent(final SortType sortType) {
        this.sortType = sortType;
    }

    @Override
    public EventType getType() {
        // Listeners pick this event out by its type, which must stay unique to sort-type changes.
        return EventType.SORT_TYPE_CHANGE;
    }

    /**
     * @return Get the new sort type for the advance packages list.
     */
    public SortType getSortType() {
        return sortType;
    }

    /**
     * Assign the new sort type for the advance packages list.
     *
     * @param sortType The new sort type for the advance packages list.
     *                 See {@link com.belremex.sdk.android.domain.advancepackage.SortType} for the supported sort types.
     */
    public void setSortType(SortType sortType) {
        // Changing the sort type after posting affects every listener that reads it later, since
        // they all share this instance.
        this.sortType = sortType;
    }
}
