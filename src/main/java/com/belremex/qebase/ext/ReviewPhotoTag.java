package com.belremex.qebase.ext;

import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The JSON a review or summary photo fragment carries as its tag, such as
 * {"title": "Damage", "subtitle": true, "icon": "icon_photos", "type": "DAMAGE"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReviewPhotoTag {
    @JsonProperty("title")
    private String title;

    /**
     * Name of a drawable resource.
     */
    @JsonProperty("icon")
    private String icon;

    @JsonProperty("type")
    private IMAGE_TYPE type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public IMAGE_TYPE getType() {
        return type;
    }

    public void setType(IMAGE_TYPE type) {
        this.type = type;
    }
}
