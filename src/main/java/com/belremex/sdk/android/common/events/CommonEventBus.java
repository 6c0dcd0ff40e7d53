/*
 * Holds ten independent EventBus instances, one each for camera preview, picture use, camera
 * buttons, carousel text, help overlay, torch, location, radius, analytics and push notifications.
 * All ten are built the same way, with no-subscriber logging and the no-subscriber event turned
 * off, so posting to a bus that has no registered handler does nothing. Because the buses are
 * separate, a subscriber registered on one never receives posts made to another, and sender and
 * receiver must use the same field.
 */
package com.belremex.sdk.android.common.events;

import de.greenrobot.event.EventBus;

/**
 * The common EventBus is a mechanism to move events between threads.
 */
public class CommonEventBus {

    /**
     * Static final fields are built once when the class loads and are shared by every caller in
     * the process; sendNoSubscriberEvent(false) stops the library from posting a NoSubscriberEvent
     * when nothing handles a post.
     */
    public final static EventBus cameraPreviewEventsBus = EventBus
            .builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static final EventBus usePictureEventBus = EventBus
            .builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static final EventBus cameraButtonEventBus = EventBus
            .builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static final EventBus carouselTextEventBus = EventBus
            .builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static final EventBus showHelpOverlayEventBus = EventBus
            .builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static final EventBus vinDecodeCameraTorchEventBus = EventBus
            .builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    /**
     * This field has the same name as the LocationUpdateEvent class in this package. Written as
     * CommonEventBus.LocationUpdateEvent, the name refers to this bus, while LocationUpdateEvent
     * on its own refers to the event class.
     */
    public static final EventBus LocationUpdateEvent = EventBus
            .builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static final EventBus RadiusChangeEventBus = EventBus
            .builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static final EventBus analyticsEventBus = EventBus
            .builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static final EventBus pushNotificationEventBus = EventBus
            .builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

}
