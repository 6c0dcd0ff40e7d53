package com.belremex.sdk.android.services.rest.response;

import java.io.Serializable;

/**
 * One heat map: the image bytes (sent as Base64 text in the JSON) and the label of the photo it
 * belongs to.
 */
public class HeatmapImageQE implements Serializable {

    private byte[] image;
    private String label;

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
