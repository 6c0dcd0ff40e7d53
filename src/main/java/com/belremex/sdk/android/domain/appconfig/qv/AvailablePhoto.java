package com.belremex.sdk.android.domain.appconfig.qv;

import java.io.Serializable;

/**
 * One photo type of a condition category, matched by its id (compared ignoring case): whether
 * it may be skipped, whether its help overlay opens by itself, and whether it is left out.
 */
public class AvailablePhoto implements Serializable {
    private String id;
    private boolean optional;
    private boolean showOverlay;
    private boolean omit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public boolean isShowOverlay() {
        return showOverlay;
    }

    public void setShowOverlay(boolean showOverlay) {
        this.showOverlay = showOverlay;
    }

    public boolean isOmit() {
        return omit;
    }

    public void setOmit(boolean omit) {
        this.omit = omit;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AvailablePhoto{");
        sb.append("id='").append(id).append('\'');
        sb.append(", optional=").append(optional);
        sb.append(", showOverlay=").append(showOverlay);
        sb.append(", omit=").append(omit);
        sb.append('}');
        return sb.toString();
    }
}
