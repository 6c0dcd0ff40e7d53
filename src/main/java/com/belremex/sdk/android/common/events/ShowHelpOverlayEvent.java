package com.belremex.sdk.android.common.events;

/**
 * Used to tell the view to show the help overlay
 */
public class ShowHelpOverlayEvent implements MainThreadEvent {
    @Override
    public EventType getType() {
        // This event carries no state, and a shared instance of it is defined in Event.
        return EventType.SHOW_HELP_OVERLAY;
    }
}
