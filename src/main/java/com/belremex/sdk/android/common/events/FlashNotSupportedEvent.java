package com.belremex.sdk.android.common.events;

/**
 * Event to tell the view that the flash is not supported so we should
 * hide the flash button
 */

public class FlashNotSupportedEvent implements MainThreadEvent {
    @Override
    public EventType getType() {
        // This event carries no state, and a shared instance of it is defined in Event.
        return EventType.FLASH_NOT_SUPPORTED;
    }
}
