package com.lanmezo.universal.media;

import com.lanmezo.universal.internal.util.Util;

import java.io.File;

/**
 * An image file paired with its metadata sidecar; equality and hash use both file paths, never the
 * recorded length.
 */
public class Media {
    private final File image;
    private final File metadata;
    private final long lengthInBytes;

    public Media(File image, File metadata) {
        this.image = image;
        this.metadata = metadata;
        // Captured once at construction, so the value stays as it was even after the file is moved
        // or deleted; a missing file gives 0.
        this.lengthInBytes = image.length();
    }

    public boolean delete() {
        // Both deletes always run, even when the first fails, so a failure leaves at most one file
        // behind.
        boolean image = this.image.delete();
        boolean metadata = this.metadata.delete();
        return image && metadata;
    }

    public boolean moveTo(File directory) {
        // The File fields keep their old paths after a move, so this instance no longer points at
        // the moved files.
        boolean image = this.image.renameTo(new File(directory, this.image.getName()));
        boolean metadata = this.metadata.renameTo(new File(directory, this.metadata.getName()));
        return image && metadata;
    }

    public File image() {
        return image;
    }

    public File metadata() {
        return metadata;
    }

    public long lengthInBytes() {
        return lengthInBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Media media = (Media) o;

        return image.equals(media.image) && metadata.equals(media.metadata);
    }

    @Override
    public int hashCode() {
        int result = image.hashCode();
        result = 31 * result + metadata.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Media{" +
                "image=" + image +
                ", metadata=" + metadata +
                ", lengthInBytes=" + Util.bytes2size(lengthInBytes) +
                '}';
    }
}
