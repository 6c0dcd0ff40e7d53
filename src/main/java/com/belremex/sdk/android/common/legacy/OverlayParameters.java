package com.belremex.sdk.android.common.legacy;

import java.io.Serializable;

/**
 * The help overlay of a carousel photo: texts, the example picture, the camera overlay outline
 * and, optionally, several help pictures (drawable ids).
 */
public class OverlayParameters implements Serializable {

    private String header;
    private String title;
    private String description;
    private int imageId;
    private int camOverlayImageId;
    private int[] multiImageHelpDrawables;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getCamOverlayImageId() {
        return camOverlayImageId;
    }

    public void setCamOverlayImageId(int camOverlayImageId) {
        this.camOverlayImageId = camOverlayImageId;
    }

    public int[] getMultiImageHelpDrawables() {
        return multiImageHelpDrawables;
    }

    public void setMultiImageHelpDrawables(int[] multiImageHelpDrawables) {
        this.multiImageHelpDrawables = multiImageHelpDrawables;
    }
}
