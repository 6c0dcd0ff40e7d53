package com.belremex.sdk.android.common.legacy;

import com.belremex.sdk.android.domain.IMAGE_TYPE;

import java.io.Serializable;

/**
 * One photo of the guided capture carousel: its id (the photo's order), thumbnail, name, the
 * metadata given to the stored image, its help overlay and its flags ("y"/"n" strings).
 */
public class CarouselItem implements Serializable, Comparable<CarouselItem> {

    private int id;
    private int thumbNailId;
    private String imageName;
    private String metaName;
    private String metaAngle;
    private IMAGE_TYPE metaType;
    private int uploadOrder;
    private String retakeEnabledFlag;
    private String skippableFlag;
    private boolean autoShowHelpOverlay;
    private OverlayParameters overlayParameters;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getThumbNailId() {
        return thumbNailId;
    }

    public void setThumbNailId(int thumbNailId) {
        this.thumbNailId = thumbNailId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getMetaName() {
        return metaName;
    }

    public void setMetaName(String metaName) {
        this.metaName = metaName;
    }

    public String getMetaAngle() {
        return metaAngle;
    }

    public void setMetaAngle(String metaAngle) {
        this.metaAngle = metaAngle;
    }

    public IMAGE_TYPE getMetaType() {
        return metaType;
    }

    public void setMetaType(IMAGE_TYPE metaType) {
        this.metaType = metaType;
    }

    public int getUploadOrder() {
        return uploadOrder;
    }

    public void setUploadOrder(int uploadOrder) {
        this.uploadOrder = uploadOrder;
    }

    public String getRetakeEnabledFlag() {
        return retakeEnabledFlag;
    }

    public void setRetakeEnabledFlag(String retakeEnabledFlag) {
        this.retakeEnabledFlag = retakeEnabledFlag;
    }

    public String getSkippableFlag() {
        return skippableFlag;
    }

    public void setSkippableFlag(String skippableFlag) {
        this.skippableFlag = skippableFlag;
    }

    public boolean isAutoShowHelpOverlay() {
        return autoShowHelpOverlay;
    }

    public void setAutoShowHelpOverlay(boolean autoShowHelpOverlay) {
        this.autoShowHelpOverlay = autoShowHelpOverlay;
    }

    public OverlayParameters getOverlayParameters() {
        return overlayParameters;
    }

    public void setOverlayParameters(OverlayParameters overlayParameters) {
        this.overlayParameters = overlayParameters;
    }

    /** Carousel order: by id, the photo's order. */
    @Override
    public int compareTo(CarouselItem other) {
        return Integer.compare(id, other.id);
    }
}
