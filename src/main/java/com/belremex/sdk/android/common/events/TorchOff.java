package com.belremex.sdk.android.common.events;

/**
 * Event to turn the torch off
 */
public class TorchOff implements MainThreadEvent {
    @Override
    public EventType getType() {
        // This event carries no state.
        return EventType.TORCH_OFF;
    }
}
