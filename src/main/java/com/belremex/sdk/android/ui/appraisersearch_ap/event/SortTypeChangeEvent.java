/*
 * Event implementing MainThreadEvent that carries a SortType and always reports SORT_TYPE_CHANGE
 * as its type.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.event;

import com.belremex.sdk.android.common.events.EventType;
import com.belremex.sdk.android.common.events.MainThreadEvent;
import com.belremex.sdk.android.domain.advancepackage.SortType;

public class SortTypeChangeEvent implements MainThreadEvent {

    private SortType sortType;

    public SortTypeChangeEvent(SortType sortType) {
        super();
        this.sortType = sortType;
    }

    @Override
    public EventType getType() {
        return EventType.SORT_TYPE_CHANGE;
    }

    public SortType getSortType() {
        return sortType;
    }

    /**
     * The sort type can be replaced after construction, so whoever holds the event changes what
     * getSortType later returns.
     */
    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

}
