package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

import java.io.Serializable;

/**
 * One certification badge of a shop: its label and the id of its image, which is fetched
 * separately.
 */
public class NetworkBadges implements Serializable {

    private static final long serialVersionUID = 1L;

    private String badgeLabel;
    private String badgeImage;

    public String getBadgeLabel() {
        return badgeLabel;
    }

    public void setBadgeLabel(String badgeLabel) {
        this.badgeLabel = badgeLabel;
    }

    public String getBadgeImage() {
        return badgeImage;
    }

    public void setBadgeImage(String badgeImage) {
        this.badgeImage = badgeImage;
    }

    @Override
    public String toString() {
        return "NetworkBadges [badgeLabel=" + badgeLabel + ", badgeImage=" + badgeImage + "]";
    }
}
