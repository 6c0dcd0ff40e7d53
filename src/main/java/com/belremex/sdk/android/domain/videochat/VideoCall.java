package com.belremex.sdk.android.domain.videochat;

import java.io.Serializable;

/**
 * One finished video call kept in the call history: who it was with, how long it was active (in
 * milliseconds) and when it ended (epoch milliseconds). Calls sort newest first.
 */
public class VideoCall implements Serializable, Comparable<VideoCall> {
    private String callContact;
    private Long duration;
    private Long date;

    public String getCallContact() {
        return callContact;
    }

    public void setCallContact(String callContact) {
        this.callContact = callContact;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    /**
     * Newest first; a call without a date sorts after all dated calls.
     */
    @Override
    public int compareTo(VideoCall other) {
        long mine = date != null ? date : Long.MIN_VALUE;
        long theirs = other.date != null ? other.date : Long.MIN_VALUE;
        return Long.compare(theirs, mine);
    }
}
