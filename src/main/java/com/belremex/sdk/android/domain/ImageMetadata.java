/*
 * Describes one captured image: its place in a collection, its capture details, its type and its
 * upload history. The id is never stored; getId rebuilds it from the collection id and order on
 * each call, and compareTo sorts by order alone. Upload state comes from comparing the
 * lastModified and lastUploaded timestamps, and only their setters change them. addUploadTimeStamp
 * only records a history of times.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Order is important for sorting images.
 * Name is a free form title that you can set it to whatever you like.
 */
public class ImageMetadata implements Serializable, Comparable<ImageMetadata> {
    // forcing collection id forces id to be unique in our application
    private String collectionId;
    /**
     * Order feeds both the id and the sort key, so changing it after the image is stored renames
     * the image, and ImageCollection.getById with the old id then finds nothing.
     */
    private int order;
    private String name;
    private String angle;
    private String latitude;
    private String longitude;
    private String description;
    private IMAGE_TYPE type;
    private long lastModified; // last time image was captured or updated
    private long lastUploaded; // last time image was uploaded to the server
    /**
     * This is null until the first addUploadTimeStamp or setter call. As a TreeSet it iterates in
     * ascending order and ignores repeated values.
     */
    private SortedSet<Long> uploadTimeStamps;
    private String comment;
    private int imageUploadOrder;
    /**
     * Every new instance starts with "y". Any other string can be set, and nothing in this class
     * checks it.
     */
    private String retakeEnabledFlag = "y";
    private boolean highRes;


    /**
     * Example: collection "c7" with order 3 gives "Image_c7_3". A null collection id is
     * concatenated as "null", which gives "Image_null_3".
     */
    public static String generateId(String collectionId, int order) {
        return "Image_" + collectionId + "_" + order;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Recomputed on each call, so it always reflects the current collection id and order.
     */
    public String getId() {
        return generateId(this.getCollectionId(), this.getOrder());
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public IMAGE_TYPE getType() {
        return type;
    }

    public void setType(IMAGE_TYPE type) {
        this.type = type;
    }

    public long getLastModified() {
        return lastModified;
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

    public SortedSet<Long> getUploadTimeStamps() {
        return uploadTimeStamps;
    }

    public void setUploadTimeStamps(SortedSet<Long> uploadTimeStamps) {
        this.uploadTimeStamps = uploadTimeStamps;
    }

    public String getRetakeEnabledFlag() {
        return retakeEnabledFlag;
    }

    public void setRetakeEnabledFlag(String retakeEnabledFlag) {
        this.retakeEnabledFlag = retakeEnabledFlag;
    }

    /**
     * The set is created on first use, and adding a time already present changes nothing.
     * lastUploaded is left alone, so isUploaded is not affected by this call.
     */
    public void addUploadTimeStamp(long timeStamp) {
        if (uploadTimeStamps == null) {
            uploadTimeStamps = new TreeSet<>();
        }
        uploadTimeStamps.add(timeStamp);
    }

    /**
     * Stays true after a later retake, since only lastUploaded is checked.
     */
    public boolean isPreviouslyUploaded() {
        return lastUploaded > 0;
    }

    /**
     * Equal times count as uploaded. Example: modified 100 and uploaded 150 gives true; modified
     * 200 and uploaded 150 gives false.
     */
    public boolean isUploaded() {
        return lastUploaded > 0 && lastUploaded >= lastModified;
    }

    /**
     * For any positive lastUploaded, exactly one of isUploaded and isRetaken is true. With
     * lastUploaded at 0 both are false, however recent lastModified is.
     */
    public boolean isRetaken() {
        return isPreviouslyUploaded() && lastModified > lastUploaded;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getImageUploadOrder() {
        return imageUploadOrder;
    }

    public void setImageUploadOrder(int imageUploadOrder) {
        this.imageUploadOrder = imageUploadOrder;
    }

    public boolean isHighRes() {
        return highRes;
    }

    public void setHighRes(boolean highRes) {
        this.highRes = highRes;
    }

    /**
     * A null argument sorts below this object. Only order is compared, so two images from
     * different collections with the same order compare as 0, and a TreeSet would keep just one of
     * them.
     */
    @Override
    public int compareTo(ImageMetadata another) {
        if (another == null) {
            return 1;
        }

        if (this.order < another.order) {
            return -1;
        } else if (this.order > another.order) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The string fields up to description are quoted, while comment and retakeEnabledFlag are
     * printed bare. A null field appears as null.
     */
    @Override
    public String toString() {
        return "ImageMetadata{" +
                "collectionId='" + collectionId + '\'' +
                ", order=" + order +
                ", name='" + name + '\'' +
                ", angle='" + angle + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", description='" + description + '\'' +
                ", type=" + type +
                ", lastModified=" + lastModified +
                ", lastUploaded=" + lastUploaded +
                ", uploadTimeStamps=" + uploadTimeStamps +
                ", comment=" + comment +
                ", imageUploadOrder=" + imageUploadOrder +
                ", retakeEnabledFlag=" + retakeEnabledFlag +
                ", highRes=" + highRes +
                '}';
    }
}
