/*
 * Main-thread TOGGLE_FLASH event carrying a FLASH_MODE, which stays null until setFlashMode is
 * called because the constructor sets nothing.
 */
package com.belremex.sdk.android.common.events;

/**
 * Event representing a toggling of the flash light
 */
public class FlashToggleEvent implements MainThreadEvent {
    private FLASH_MODE flashMode;

    public FlashToggleEvent() {
    }

    @Override
    public EventType getType() {
        return EventType.TOGGLE_FLASH;
    }

    public FLASH_MODE getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(FLASH_MODE flashMode) {
        this.flashMode = flashMode;
    }
}
