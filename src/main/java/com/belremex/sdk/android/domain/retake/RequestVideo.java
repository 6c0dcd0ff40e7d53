/*
 * Records whether a video is requested, along with a reason and comments; RetakeImageList nests
 * one of these next to its image list.
 */
package com.belremex.sdk.android.domain.retake;

import java.io.Serializable;

public class RequestVideo implements Serializable{

    private String requestReason;
    private boolean isVideoRequested;
    private String videoComments;

    public RequestVideo(){

    }
    public String getRequestReason() {
        return requestReason;
    }

    public void setRequestReason(String requestReason) {
        this.requestReason = requestReason;
    }

    public boolean isVideoRequested() {
        return isVideoRequested;
    }
    /**
     * The parameter name differs from the field, so the assignment needs no this prefix; the flag
     * stays false until set.
     */
    public void setIsVideoRequested(boolean videoRequested) {
        isVideoRequested = videoRequested;
    }

    public String getVideoComments() {
        return videoComments;
    }

    public void setVideoComments(String videoComments) {
        this.videoComments = videoComments;
    }
}
