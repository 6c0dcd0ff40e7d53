package com.belremex.sdk.android.common.events;

/**
 * Event to turn the torch on
 */
public class TorchOn implements MainThreadEvent {
    @Override
    public EventType getType() {
        // This event carries no state.
        return EventType.TORCH_ON;
    }
}
