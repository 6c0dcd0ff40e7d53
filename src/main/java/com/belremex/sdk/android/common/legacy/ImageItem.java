package com.belremex.sdk.android.common.legacy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belremex.sdk.android.domain.IMAGE_TYPE;

/**
 * One cell of a photo grid: the stored image's id, texts, thumbnail and upload times. The item
 * whose id is {@link #ADD_NEW_IMAGE_ID} is the "take a new photo" cell.
 */
public class ImageItem {

    public static final String ADD_NEW_IMAGE_ID = "TAKE_IMAGE_ID";

    private String id;
    private String title;
    private String subtitle;
    private Bitmap image;
    private int order;
    private IMAGE_TYPE type;
    private long lastModified;
    private long lastUploaded;

    public ImageItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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

    /** True for the "take a new photo" cell. */
    public boolean isAddNewImage() {
        return ADD_NEW_IMAGE_ID.equals(id);
    }

    /** Uploaded at least once. */
    public boolean isPreviouslyUploaded() {
        return lastUploaded > 0;
    }

    /** Uploaded and not changed since. */
    public boolean isUploaded() {
        return lastUploaded > 0 && lastUploaded >= lastModified;
    }

    /** Replaces the thumbnail with the given JPEG/PNG bytes and marks the item changed now. */
    public void updateBitmap(byte[] thumbnail) {
        if (thumbnail != null) {
            this.image = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        }
        this.lastModified = System.currentTimeMillis();
    }
}
