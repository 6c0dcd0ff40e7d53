/*
 * Describes one condition-photo category: an id, optional and comment flags, and the photos it
 * offers. isDisabled works out the category's state from the photos' omit flags.
 */
package com.belremex.sdk.android.domain.appconfig.qv;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ConditionCategory implements Serializable {

    /**
     * ConditionPhotos.getSpecificCategory compares this id exactly against a COND_CAT_TYPE string
     * value.
     */
    private String id;
    private boolean optional;
    private boolean comment;
    private List<AvailablePhoto> photos;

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

    public List<AvailablePhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<AvailablePhoto> photos) {
        this.photos = photos;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public boolean isDisabled() {
        // Starts as true, so a category whose photo list is null or empty also counts as disabled.
        boolean result = true;

        // disabled only when every photo of the category is omitted
        if (photos != null && photos.size() > 0) {
            for (AvailablePhoto photo : photos) {
                // Once result is false it stays false, and the loop does not stop early; with
                // photos [omitted, not omitted], the second photo sets the result to false.
                if (!(result && photo.isOmit())) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("ConditionCategory{")
                .append("id='" + id + "'")
                .append(", optional=" + optional)
                .append(", comment=" + comment)
        ;

        // photos must be non-null here; the first photo follows the comment flag directly, and
        // each photo is followed by a newline and tab.
        for (AvailablePhoto photo : photos) {
            result.append(photo + "\n\t");
        }

        result.append("}");
        return result.toString();
    }
}
