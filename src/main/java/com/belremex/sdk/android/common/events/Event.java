/*
 * Base interface for every event, requiring only getType. It also holds shared instances of the
 * event classes that have no fields, so a sender can post one reused object instead of allocating
 * a new one each time.
 */
package com.belremex.sdk.android.common.events;

public interface Event {

    // Constant events
    TakePictureEvent TAKE_PICTURE_EVENT = new TakePictureEvent();
    /**
     * Interface fields are implicitly public static final, so each of these constants is created
     * once when Event is initialized.
     */
    RetakePictureEvent RETAKE_PICTURE_EVENT = new RetakePictureEvent();
    DisplayCameraPreviewEvent DISPLAY_CAMERA_PREVIEW_EVENT = new DisplayCameraPreviewEvent();
    SwapToCaptureEvent SWAP_TO_CAPTURE_EVENT = new SwapToCaptureEvent();
    ShowHelpOverlayEvent SHOW_HELP_OVERLAY_EVENT = new ShowHelpOverlayEvent();
    FlashNotSupportedEvent FLASH_NOT_SUPPORTED_EVENT = new FlashNotSupportedEvent();
    SkipPictureEvent SKIP_PICTURE_EVENT = new SkipPictureEvent();

    /**
     * Retrieves the type of the event
     *
     * @return the type of event
     */
    public EventType getType();
}
