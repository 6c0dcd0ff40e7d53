/*
 * Combines a list of RetakeImage entries with one RequestVideo, so a single object can carry both
 * image retakes and a video request; either may be null.
 */
package com.belremex.sdk.android.domain.retake;

import java.io.Serializable;
import java.util.List;

public class RetakeImageList implements Serializable
{
    private List<RetakeImage> retake;

    public List<RetakeImage> getRetake() {
        return retake;
    }

    public void setRetake(List<RetakeImage> retake) {
        this.retake = retake;
    }

    private RequestVideo requestVideo;

    public RequestVideo getRequestVideo() {
        return requestVideo;
    }

    public void setRequestVideo(RequestVideo requestVideo) {
        this.requestVideo = requestVideo;
    }
}
