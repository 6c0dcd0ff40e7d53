package com.belremex.sdk.android.common.events;

/**
 * Possible flash modes the camera can be in
 */
public enum FLASH_MODE {
    /**
     * These are the camera flash modes carried by FlashToggleEvent.
     */
    AUTO, ON, OFF;

}
