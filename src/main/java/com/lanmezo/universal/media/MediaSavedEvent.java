package com.lanmezo.universal.media;

import net.midanex.sdk.event.Event;

/**
 * Posted on the SDK bus once both files of a media have been written.
 */
public class MediaSavedEvent extends Event {
    private final Media media;
    private final Metadata metadata;

    MediaSavedEvent(Media media, Metadata metadata) {
        this.media = media;
        this.metadata = metadata;
    }

    public Media media() {
        return media;
    }

    public Metadata metadata() {
        return metadata;
    }
}
