package com.belremex.sdk.android.common.legacy;

import com.belremex.sdk.android.domain.IMAGE_TYPE;

import java.io.Serializable;

/**
 * Description of a captured photo as handed to the app (copied from the stored image metadata).
 * Ordered by its order (carousel position).
 */
public class CapturedPhotoInfo implements Serializable, Comparable<CapturedPhotoInfo> {

    private String id;
    private int order;
    private String name;
    private String angle;
    private String description;
    private String comment;
    private String latitude;
    private String longitude;
    private IMAGE_TYPE type;
    private long lastModified;
    private long lastUploaded;
    private boolean previouslyUploaded;
    private boolean uploaded;
    private boolean retaken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public IMAGE_TYPE getType() {
        return type;
    }

    public void setType(IMAGE_TYPE type) {
        this.type = type;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLastUploaded() {
        return lastUploaded;
    }

    public void setLastUploaded(long lastUploaded) {
        this.lastUploaded = lastUploaded;
    }

    public void setPreviouslyUploaded(boolean previouslyUploaded) {
        this.previouslyUploaded = previouslyUploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setRetaken(boolean retaken) {
        this.retaken = retaken;
    }

    @Override
    public int compareTo(CapturedPhotoInfo other) {
        return Integer.compare(order, other.order);
    }

    @Override
    public String toString() {
        return "CapturedPhotoInfo{id=" + id + ", order=" + order + ", name=" + name + "}";
    }
}
