package com.lanmezo.universal.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for the on-disk layout: every image sits next to a ".meta" file that shares its
 * timestamp base name.
 */
final class MediaStorage {
    private static final char EXTENSION_SEPARATOR = '.';
    private static final String FILE_EXTENSION_IMAGE_PNG = ".png";
    private static final String FILE_EXTENSION_IMAGE_JPG = ".jpg";
    private static final String FILE_EXTENSION_METADATA = ".meta";
    private static final String ROOT_DIR = "universal/pictures/";
    private static final String UPLOAD_DIR = ROOT_DIR + "uploads/";
    private static final String LOCAL_DIR = ROOT_DIR + "locals/";
    private static final String FAILURE_DIR = ROOT_DIR + "failures/";

    private static final FilenameFilter FILTER_FILES_IMAGES = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            // Extensions are matched case-insensitively, so "A.JPG" is still listed as an image.
            filename = filename.toLowerCase(Locale.US);
            return filename.endsWith(MediaStorage.FILE_EXTENSION_IMAGE_PNG)
                    || filename.endsWith(MediaStorage.FILE_EXTENSION_IMAGE_JPG);
        }
    };

    private MediaStorage() {
        throw new AssertionError();
    }

    private static File getDirectory(Context context, String directory) {
        File file = new File(context.getFilesDir(), directory);
        // The result is ignored: the directory may still be missing when creation fails.
        file.mkdirs();
        return file;
    }

    static File getRootDirectory(Context context) {
        return getDirectory(context, ROOT_DIR);
    }

    static File getUploadDirectory(Context context) {
        return getDirectory(context, UPLOAD_DIR);
    }

    static File getLocalDirectory(Context context) {
        return getDirectory(context, LOCAL_DIR);
    }

    static File getFailureDirectory(Context context) {
        return getDirectory(context, FAILURE_DIR);
    }

    /**
     * Only CLOUD goes to the upload queue; LOCAL and a missing storage value both land in the
     * local directory.
     */
    private static File getStorageDirectory(Context context, Metadata metadata) {
        switch (metadata.storage()) {
            case CLOUD:
                return getUploadDirectory(context);
            default:
                return getLocalDirectory(context);
        }
    }

    static File newImageFile(Context context, Metadata metadata) {
        File directory = getStorageDirectory(context, metadata);
        // Both file names come from the millisecond timestamp, so two captures in the same
        // millisecond overwrite each other.
        String filename = String.valueOf(metadata.timestamp);

        switch (metadata.extension()) {
            case JPG:
                filename += FILE_EXTENSION_IMAGE_JPG;
                break;
            default:
                filename += FILE_EXTENSION_IMAGE_PNG;
        }

        return new File(directory, filename);
    }

    static File newMetadataFile(Context context, Metadata metadata) {
        File directory = getStorageDirectory(context, metadata);
        String filename = metadata.timestamp + FILE_EXTENSION_METADATA;
        return new File(directory, filename);
    }

    static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, which here would throw.
            for (File child : children) {
                // Stops at the first failure, so part of the tree can be left behind.
                if (!deleteRecursively(child)) {
                    return false;
                }
            }
        }

        return file.delete();
    }

    private static boolean hasMedia(File directory) {
        File[] files = directory.listFiles(FILTER_FILES_IMAGES);
        return null != files && 0 < files.length;
    }

    static boolean hasLocalMedia(Context context) {
        return hasMedia(getLocalDirectory(context));
    }

    static boolean hasUploadMedia(Context context) {
        return hasMedia(getUploadDirectory(context));
    }

    static boolean hasFailureMedia(Context context) {
        return hasMedia(getFailureDirectory(context));
    }

    static List<Media> listMedia(File root) {
        File[] images = root.listFiles(FILTER_FILES_IMAGES);
        if (null == images || 0 == images.length) {
            return Collections.emptyList();
        }

        List<Media> media = new ArrayList<>(images.length);
        for (File image : images) {
            // The metadata file is derived, not checked, so a Media may point at a ".meta" that
            // does not exist.
            File metadata = new File(root, getMetaFilenameFromImage(image));
            media.add(new Media(image, metadata));
        }

        return media;
    }

    private static String getMetaFilenameFromImage(File image) {
        String filename = image.getName();
        int extension = filename.lastIndexOf(EXTENSION_SEPARATOR);
        // Requiring an index above 0 leaves a name with only a leading dot, like ".png", whole:
        // ".png" becomes ".png.meta".
        if (0 < extension) {
            filename = filename.substring(0, extension);
        }
        return filename += FILE_EXTENSION_METADATA;
    }

    static void compress(Bitmap bitmap, Metadata metadata, FileOutputStream os) {
        Bitmap.CompressFormat compressFormat;

        switch (metadata.extension()) {
            case JPG:
                compressFormat = Bitmap.CompressFormat.JPEG;
                break;
            default:
                compressFormat = Bitmap.CompressFormat.PNG;
        }

        // Quality 100 applies to JPEG only; PNG is lossless and ignores it.
        bitmap.compress(compressFormat, 100, os);
    }
}
