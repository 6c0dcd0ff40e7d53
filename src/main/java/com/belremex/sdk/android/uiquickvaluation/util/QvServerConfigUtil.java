package com.belremex.sdk.android.uiquickvaluation.util;

import android.content.Context;

import com.belremex.sdk.android.domain.appconfig.qv.AvailablePhoto;
import com.belremex.sdk.android.uiquickvaluation.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * QvServerConfigUtil - similar to QvDataUtil, manipulates data found in the QvConfiguration.
 */
public class QvServerConfigUtil {


    /**
     * Gets the skippable flag array from the server configuration, if skippable then
     * we set the flag equal to "y" otherwise it is "n".
     *
     * @param availablePhotos Photo list.
     * @param photosList      list of potential photos for the app.
     * @return an array of skippable flags.
     */
    public static String[] getSkippableFlagArray(List<AvailablePhoto> availablePhotos,
                                                 String[] photosList) {

        // Returns null, not an array of defaults, when the server sent no photos; callers must
        // handle null.
        if(availablePhotos == null || availablePhotos.size() < 1) {
            return null;
        }

        // The result lines up index for index with photosList; photos missing from the server list
        // are marked "n", not skippable.
        String[] skippableFlags = new String[photosList.length];

        // Iterate over potential photos.
        int i = 0;
        for(String defaultPhotoType : photosList) {
            // Figure out if the photo type is in the available photos.
            int photoIndex = getIndexByPhotoType(availablePhotos, defaultPhotoType);
            // Set the skippable flag, unavailable photos are never skippable.
            if(photoIndex > -1) {
                // Set skippable photo flag.
                if (availablePhotos.get(photoIndex).isOptional()) {
                    skippableFlags[i] = "y";
                } else {
                    skippableFlags[i] = "n";
                }
            } else {
                skippableFlags[i] = "n";
            }
            i++;
        }

        return skippableFlags;
    }

    /**
     * Gets the auto load help overlay flags from the server configuration.
     * Instructions for user on whether or not to Auto Show help overlay on PhotoCapActivity.
     * @param availablePhotos QvServer available photo.
     * @param photosList default list of available photos for the app.
     */
    public static String[] getAutoLoadHelpOverlayFlag(List<AvailablePhoto> availablePhotos,
                                                      String[] photosList) {

        // Same contract as getSkippableFlagArray: null on no server photos, else one
        // "true"/"false" per entry of photosList.
        if(availablePhotos == null || availablePhotos.size() < 1) {
            return null;
        }
        String[] autoLoadFlags = new String[photosList.length];

        // Iterate over potential photos.
        int i = 0;
        for(String defaultPhotoType : photosList) {
            // Figure out if the photo type is in the available photos.
            int photoIndex = getIndexByPhotoType(availablePhotos, defaultPhotoType);
            // Set the auto load flag, unavailable photos never auto load the overlay.
            if(photoIndex > -1) {
                // Set auto load flag.
                if (availablePhotos.get(photoIndex).isShowOverlay()) {
                    autoLoadFlags[i] = "true";
                } else {
                    autoLoadFlags[i] = "false";
                }
            } else {
                autoLoadFlags[i] = "false";
            }
            i++;
        }

        return autoLoadFlags;
    }


    /**
     * Gets the order of the photos.
     * @param availablePhotos QvServer availablePhotos.
     * @param defaultPhotoOrder The default photo order.
     * @return index in availablePhotos of each default photo type, -1 if not found.
     */
    public static int[] getOrder(List<AvailablePhoto> availablePhotos, String[] defaultPhotoOrder) {
        // The array is sized and filled by defaultPhotoOrder, one entry per default photo type.
        int[] order = new int[defaultPhotoOrder.length];

        int i = 0;
        for(String photoType : defaultPhotoOrder) {
            order[i] = getIndexByPhotoType(availablePhotos, photoType);
            i++;
        }

        return order;
    }

    /**
     * Gets an array of boolean values that represent whether
     * a photo should not be shown to the user for omission.
     * If the photo being checked exists in the server config
     * and the omit flag is set then we return a true.
     * @param availablePhotos QvServer Available photos.
     * @param defaultPhotoList The default photo list needed to build the config.
     * @return boolean array of omit values.
     */
    public static boolean[] getOmitFlags(List<AvailablePhoto> availablePhotos, String[] defaultPhotoList) {
        // A null default list fails fast, while a null server list falls back to showing every
        // photo.
        if(defaultPhotoList == null) {
            throw new RuntimeException("Default photo configuration not provided.");
        }

        if(availablePhotos == null) {
            // if the server config is null, we mark all photos to be shown.
            availablePhotos = new ArrayList<>();
        }

        boolean[] omitFlags = new boolean[defaultPhotoList.length];

        // Iterate over potential photos.
        int i = 0;
        for (String defaultPhotoType : defaultPhotoList) {
            // Figure out if the photo type is in the available photos.
            int photoIndex = getIndexByPhotoType(availablePhotos, defaultPhotoType);
            // Set the omit flag, unavailable photos are never omitted.
            if (photoIndex > -1) {
                // Set omit photo flag.
                if (availablePhotos.get(photoIndex).isOmit()) {
                    // TRUE -> omit from user photo prompts.
                    omitFlags[i] = true;
                } else {
                    omitFlags[i] = false;
                }
            } else {
                omitFlags[i] = false;
            }
            i++;
        }
        return omitFlags;
    }

    /**
     * Return the index of results being searched for the photoType that has an id value of photoType.
     * @param availablePhotos results from server config.
     * @param photoType type of photo to look for
     * @return index of photo, if not found then return -1
     */
    public static int getIndexByPhotoType(List<AvailablePhoto> availablePhotos, String photoType) {
        // The search runs through the whole list, so with duplicate ids the last match is
        // returned. Ids are compared ignoring case, and a null photoType throws.
        int count = 0;
        int index = -1;
        for(AvailablePhoto photo : availablePhotos) {
            if(photoType.equalsIgnoreCase(photo.getId())) {
                index = count;
            }
            count++;
        }

        return index;
    }


    /**
     * Remove the two photo options specified from a copy of the available photos list and return it.
     * @param availablePhotos server configuration available photo list.
     * @param firstPhotoOption id of first photo type to remove.
     * @param secondPhotoOption id of second photo type to remove.
     */
    public static List<AvailablePhoto> removeThirdRow(List<AvailablePhoto> availablePhotos,
                                                      String firstPhotoOption, String secondPhotoOption) {
        if (availablePhotos == null) {
            return null;
        }
        // Works on a copy so the caller's list is left unchanged; every entry matching either id,
        // ignoring case, is removed.
        List<AvailablePhoto> availablePhotosMinusThirdRow = new ArrayList<>(availablePhotos.size());
        availablePhotosMinusThirdRow.addAll(availablePhotos);

        Iterator<AvailablePhoto> it = availablePhotosMinusThirdRow.iterator();
        while (it.hasNext()) {
            AvailablePhoto photoType = it.next();

            if (firstPhotoOption.equalsIgnoreCase(photoType.getId())) {
                it.remove();
            } else if (secondPhotoOption.equalsIgnoreCase(photoType.getId())) {
                it.remove();
            }
        }
        return availablePhotosMinusThirdRow;
    }

    /**
     * Return the keys of the third row: the last and second to last entries of the
     * default-with-server-config order.
     * @param context application context
     * @return String array of keys
     */
    public static String[] getThirdRowKeys(Context context) {
        // The third-row keys are taken from the end of this resource array, so it needs at least
        // two entries and the last two must be the third-row photos.
        String[] defaultWithServerOrder =
                context.getResources().getStringArray(R.array.InteriorTrOrderDefaultWithServerConfigKey);

        String[] thirdRowKeys = new String[2];
        thirdRowKeys[0] = defaultWithServerOrder[defaultWithServerOrder.length - 1];
        thirdRowKeys[1] = defaultWithServerOrder[defaultWithServerOrder.length - 2];

        return thirdRowKeys;
    }
}
