package com.lanmezo.universal.media;

import net.midanex.sdk.event.Event;

/**
 * Reports each stage of one media's upload, from UPLOADING to a final or rescheduled state.
 */
public class MediaUploadEvent extends Event {

    public enum Status {
        UPLOADING,
        CANCELLED,
        SUCCESS,
        FAILURE,
        RESCHEDULED
    }

    private final Media media;
    private final Metadata metadata;
    private final Status status;

    MediaUploadEvent(Media media, Metadata metadata, Status status) {
        this.media = media;
        this.metadata = metadata;
        this.status = status;
    }

    public Media media() {
        return media;
    }

    public Metadata metadata() {
        return metadata;
    }

    public Status status() {
        return status;
    }
}
