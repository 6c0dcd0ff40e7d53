package com.belremex.sdk.android.validation;

import com.belremex.sdk.android.domain.IMAGE_TYPE;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Image Metadata.
 */
public class ImageMetadataTest implements Serializable, Comparable<ImageMetadataTest> {

    /* collection Id */
    private String collectionId;

    /* order */
    public int order;

    /*Image Name */
    private String name;

    /* Image angle */
    private String angle;

    /* Latitude */
    private String latitude;

    /* Longitude */
    private String longitude;

    /** The image description **/
    private String description;

    /** The image type. **/
    private IMAGE_TYPE type;

    /* Time last modified */
    private long lastModified;

    /* Time last uploaded */
    private long lastUploaded;

    /** List of time (millis) when this image was uploaded */
    private SortedSet<Long> uploadTimeStamps;

    /**
     * Not included in toString, equality or ordering.
     */
    private int imageUploadOrder;

    private String comment;

    private boolean highRes;

    /** 
     * The image can be retaken if the value = 'y'. The image can not be retaken if the value <> 'y'
     */
    private String retakeEnabledFlag = "y";

    /**
     * Generates an ID for the given collection Id and image order
     * @param collectionId
     * @param order
     * @return
     */
    public static String generateId(final String collectionId, final int order) {
        // For example, collection "C1" and order 3 give "Image_C1_3". The order is not padded,
        // unlike upload file names.
        return "Image_" + collectionId + "_" + order;
    }

    /**
     * @return the collectionId
     */
    public String getCollectionId () {
        return collectionId;
    }

    /**
     * @param collectionId the collectionId to set
     */
    public void setCollectionId (String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Generates an ID for this image
     * @return
     */
    public String getId() {
        // The id is derived, not stored, so changing the collectionId or order changes the id.
        return generateId(getCollectionId(), getOrder());
    }

    /**
     * @return the order
     */
    public int getOrder () {
        return order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder (int order) {
        this.order = order;
    }

    /**
     * @return the name
     */
    public String getName () {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName (String name) {
        this.name = name;
    }

    /**
     * @return the angle
     */
    public String getAngle () {
        return angle;
    }

    /**
     * @param angle the angle to set
     */
    public void setAngle (String angle) {
        this.angle = angle;
    }

    /**
     * @return the latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * @return the longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * @return The image description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The image description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /** @return The IMAGE_TYPE of this image. */
    public IMAGE_TYPE getType() {
        return type;
    }

    /** @param val The IMAGE_TYPE of this image. */
    public void setType(IMAGE_TYPE val) {
        this.type = val;
    }

    /**
     * @return the lastModified
     */
    public long getLastModified () {
        return lastModified;
    }

    /**
     * @param lastModified the lastModified to set
     */
    public void setLastModified (long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * @return the lastUploaded
     */
    public long getLastUploaded() {
        return lastUploaded;
    }

    /**
     * @param lastUploaded the lastUploaded to set
     */
    public void setLastUploaded(long lastUploaded) {
        this.lastUploaded = lastUploaded;
    }

    /**
     * @return the uploadTimeStamps
     */
    public SortedSet<Long> getUploadTimeStamps() {
        // Returns the live set, or null until the first addUploadTimeStamp or set call.
        return uploadTimeStamps;
    }

    /**
     * @param uploadTimeStamps the uploadTimeStamps to set
     */
    public void setUploadTimeStamps(SortedSet<Long> uploadTimeStamps) {
        this.uploadTimeStamps = uploadTimeStamps;
    }

    /**
     * @return the retakeEnabledFlag
     */
    public String getRetakeEnabledFlag() {
        return retakeEnabledFlag;
    }

    /**
     * @param retakeEnabledFlag the retakeEnabledFlag to set
     */
    public void setRetakeEnabledFlag(String retakeEnabledFlag) {
        this.retakeEnabledFlag = retakeEnabledFlag;
    }

    /**
     * Adds the given timestamp to the upload timestamps.  A TreeSet is used so the values are ordered
     * in an ascending order
     * @param uploadTime
     */
    public void addUploadTimeStamp(final long uploadTime) {
        // The set is created lazily. A duplicate timestamp is ignored because this is a set.
        if (uploadTimeStamps == null) {
            uploadTimeStamps = new TreeSet<Long>();
        }

        uploadTimeStamps.add(uploadTime);
    }

    /**
    * Has this image been previously uploaded?
    * @return boolean
    */
    public boolean isPreviouslyUploaded () {
        // Zero means the image has never been uploaded, so any positive upload time counts.
        return lastUploaded > 0;
    }

    /**
     * Has this image been transferred to the selected repair?
     *
     * @return boolean
     */
    public boolean isUploaded () {
        // Equal timestamps count as uploaded. An edit after the upload (lastModified greater)
        // makes this false.
        return lastUploaded > 0 && lastUploaded >= lastModified;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString () {
        return "ImageMetadata{" +
                "collectionId='" + collectionId + '\'' +
                ", order=" + order +
                ", name='" + name + '\'' +
                ", angle='" + angle + '\'' +
                ", type=" + type +
                ", lastModified=" + lastModified +
                ", lastUploaded=" + lastUploaded +
                ", uploadTimeStamps=" + uploadTimeStamps +
                ", highRes=" + highRes +
                '}';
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

    public boolean isRetaken() {
        // This is the complement of isUploaded among previously uploaded images. For example,
        // uploaded=100 and modified=150 gives true.
        return isPreviouslyUploaded() && lastModified > lastUploaded;
    }

    @Override
    public int compareTo(ImageMetadataTest o) {
        if (o == null) {
            return 1;
        }

        // Orders by the order field only, so images with the same order compare equal and one
        // would be dropped from a TreeSet. Explicit comparisons avoid subtraction overflow.
        return this.order < o.order ? -1 : this.order > o.order ? 1 : 0;
    }
}
