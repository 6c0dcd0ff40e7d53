/*
 * Serializable holder for a list of VideoCall entries; the setter stores the given list reference
 * and the getter returns that same reference.
 */
package com.belremex.sdk.android.domain.videochat;

import java.io.Serializable;
import java.util.List;

public class VideoCallHistory implements Serializable {
    private List<VideoCall> videoCallList;

    public List<VideoCall> getVideoCallList() {
        return videoCallList;
    }

    public void setVideoCallList(List<VideoCall> videoCallList) {
        this.videoCallList=videoCallList;
    }
}
