/*
 * Tracks one recorded video for upload: its file path, display text, thumbnail, capture location
 * and upload history. Change state comes from comparing two timestamps. updateBitmap stamps
 * lastModified when the path changes, lastUploaded is set through its setter, and isUploaded,
 * isPreviouslyUploaded and isRetaken derive status from the pair. Identity is the video path
 * alone, compared case-insensitively, so equals and hashCode ignore every other field.
 */
package com.belremex.sdk.android.domain;

import com.belremex.sdk.android.videouploaddata.VIDEO_TYPE;

import java.io.Serializable;
import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

public class VideoItem implements Serializable {
    private String videoPath;
    private String title;
    private String subtitle;

    /**
     * Time stamp of the last change to the video path.
     */
    private long lastModified;
    // Time stamp of the last upload; 0 if never uploaded.
    private long lastUploaded;

    private int cycleOfUpload;

    private byte[] thumbImage;

    private VIDEO_TYPE type;

    /**
     * Null until addUploadTimeStamp or the setter runs, so callers reading it through the getter
     * must handle null.
     */
    private SortedSet<Long> uploadTimeStamps;

    // Capture location.
    private double longitude;
    private double latitude;


    public VideoItem() {

    }

    public VideoItem(String videoPath) {
        this(videoPath, null);
    }

    public VideoItem(String videoPath, String title) {
        this(videoPath, title, null);
    }

    public VideoItem(String videoPath, String title, String subtitle) {
        this.videoPath = videoPath;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getCycleOfUpload() {
        return cycleOfUpload;
    }

    public void setCycleOfUpload(int cycleOfUpload) {
        this.cycleOfUpload = cycleOfUpload;
    }

    public byte[] getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(byte[] thumbImage) {
        this.thumbImage = thumbImage;
    }

    public VIDEO_TYPE getType() {
        return type;
    }

    public void setType(VIDEO_TYPE type) {
        this.type = type;
    }

    public SortedSet<Long> getUploadTimeStamps() {
        return uploadTimeStamps;
    }

    /**
     * The given set replaces the current one, and later addUploadTimeStamp calls add into it, so
     * that set's own ordering rule applies.
     */
    public void setUploadTimeStamps(SortedSet<Long> uploadTimeStamps) {
        this.uploadTimeStamps = uploadTimeStamps;
    }

    /**
     * Creates a TreeSet on first use, so timestamps stay in ascending order and a repeated value
     * is kept once; for example, adding 200, 100, 200 leaves [100, 200].
     */
    public void addUploadTimeStamp(long uploadTimeStamp) {
        if (this.uploadTimeStamps == null) {
            this.uploadTimeStamps = new TreeSet<>();
        }
        this.uploadTimeStamps.add(uploadTimeStamp);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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

    /**
     * True once any upload has been recorded, even if the video changed afterward; the default of
     * 0 means never uploaded.
     */
    public boolean isPreviouslyUploaded() {
        return lastUploaded > 0;
    }

    /**
     * True only when an upload is recorded and is not older than the last change; for example,
     * lastModified 1000 with lastUploaded 1000 gives true, but a later updateBitmap that raises
     * lastModified to 1500 makes it false.
     */
    public boolean isUploaded() {
        return lastUploaded > 0 && lastUploaded >= lastModified;
    }

    /**
     * True when the video was uploaded before and has changed since; with lastUploaded 1000 and
     * lastModified 1500 it is true, and with lastUploaded 0 it is false whatever lastModified
     * holds.
     */
    public boolean isRetaken() {
        return isPreviouslyUploaded() && lastModified > lastUploaded;
    }

    /**
     * Stamping lastModified with the current time is what moves an uploaded item into the retaken
     * state; changing the path through setVideoPath does not touch lastModified.
     */
    public void updateBitmap(String newPhotoPath) {
        videoPath = newPhotoPath;
        lastModified = System.currentTimeMillis();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Copies all fields of the passed in obj into this obj.
     *
     * @param copyFrom the item to copy from; ignored if null.
     */
    public void copyVideoItem(VideoItem copyFrom) {

        if (copyFrom == null) {
            return;
        }

        // The thumbnail array and the timestamp set are assigned by reference, so after copying
        // both items share them, and a change made through one shows in the other.
        videoPath = copyFrom.videoPath;
        title = copyFrom.title;
        subtitle = copyFrom.subtitle;
        lastModified = copyFrom.lastModified;
        lastUploaded = copyFrom.lastUploaded;
        cycleOfUpload = copyFrom.cycleOfUpload;
        latitude = copyFrom.latitude;
        longitude = copyFrom.longitude;
        thumbImage = copyFrom.thumbImage;
        uploadTimeStamps = copyFrom.uploadTimeStamps;
        type = copyFrom.type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof VideoItem))
            return false;

        VideoItem photoItem = (VideoItem) o;

        // A null path equals only another null path, so two items without paths compare equal
        // regardless of their other fields.
        if (videoPath == null) {
            return photoItem.videoPath == null;
        }

        return videoPath.equalsIgnoreCase(photoItem.videoPath);
    }

    @Override
    public int hashCode() {
        // The hash covers only videoPath, folded the same way equalsIgnoreCase folds each char,
        // so items that are equal produce the same hash.
        int result = 0;
        if (videoPath != null) {
            for (int i = 0; i < videoPath.length(); i++) {
                result = 31 * result + Character.toLowerCase(Character.toUpperCase(videoPath.charAt(i)));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "VideoItem{" +
                "videoPath='" + videoPath + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", lastModified=" + lastModified +
                ", lastUploaded=" + lastUploaded +
                ", cycleOfUpload=" + cycleOfUpload +
                ", thumbImage=" + Arrays.toString(thumbImage) +
                ", type=" + type +
                ", uploadTimeStamps=" + uploadTimeStamps +
                '}';
    }
}
