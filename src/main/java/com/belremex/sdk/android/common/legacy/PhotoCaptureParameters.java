package com.belremex.sdk.android.common.legacy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a guided photo capture: its carousel items, whether it runs as a wizard
 * (one photo after the other) and whether the help overlay toolbar uses the title style.
 */
public class PhotoCaptureParameters implements Serializable {

    private List<CarouselItem> carouselItems = new ArrayList<>();
    private boolean wizardMode;
    private boolean helpOverlayToolbarTitleStyle;

    public List<CarouselItem> getCarouselItems() {
        return carouselItems;
    }

    public void setCarouselItems(List<CarouselItem> carouselItems) {
        this.carouselItems = carouselItems;
    }

    /** The number of photos to take (one per carousel item). */
    public int getNumPhotos() {
        return carouselItems == null ? 0 : carouselItems.size();
    }

    public boolean isWizardMode() {
        return wizardMode;
    }

    public void setWizardMode(boolean wizardMode) {
        this.wizardMode = wizardMode;
    }

    public boolean isHelpOverlayToolbarTitleStyle() {
        return helpOverlayToolbarTitleStyle;
    }

    public void setHelpOverlayToolbarTitleStyle(boolean helpOverlayToolbarTitleStyle) {
        this.helpOverlayToolbarTitleStyle = helpOverlayToolbarTitleStyle;
    }
}
