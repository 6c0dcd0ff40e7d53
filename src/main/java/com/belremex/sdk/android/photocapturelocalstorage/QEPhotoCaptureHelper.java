package com.belremex.sdk.android.photocapturelocalstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.legacy.SavePhotoItem;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageMetadata;

/**
 * Helper class for photo capture related utility methods
 */
public class QEPhotoCaptureHelper {

    /**
     * Saves the Red Flag Value (VIN) value in the shared preferences for later use.
     * @param context to save the values to.
     * @param value to save.
     */
    public static void saveVinValue(Context context, String value) {

        final SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Key shared with Utility, so both classes read and write the same stored VIN value.
        edit.putString("save_vin_image_value_sp", value);
        // commit writes synchronously, so a read right after sees the value.
        edit.commit();
    }

    /**
     * Gets the Saved Red Flag Value (VIN).
     * @param context The context to get the values from.
     * @return The saved value.
     */
    public static String getSavedVINValue(Context context) {

        final SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        // Returns an empty string when nothing was saved or the value was cleared.
        return prefs.getString("save_vin_image_value_sp", "");
    }

    /**
     * Clears the saved Red flag (VIN)
     * @param context from which we need to clear the entry.
     */
    public static void clearSavedVINValue(Context context) {

        final SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.shared_pref_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Putting null removes the entry, so later reads get the empty-string default.
        edit.putString("save_vin_image_value_sp", null);
        edit.commit();
    }

    /**
     * Creates an ImageMetadata object for a SavePhotoItem object so that it can be saved to the database
     * @param item SavePhotoItem object
     * @return ImageMetadata object
     */
    public static ImageMetadata createMetaDataForItem(Context context, SavePhotoItem item) {

        // A null result for an unknown id throws NullPointerException on the next line.
        CarouselItem carouselItem = QEPhotoCaptureConfigurationFactory.getInstance(context)
                .getCarouselItemById(item.getId());
        ImageMetadata data = new ImageMetadata();
        data.setImageUploadOrder(carouselItem.getUploadOrder());
        data.setComment(item.getComment());
        data.setLatitude(String.valueOf(item.getLatitude()));
        data.setLongitude(String.valueOf(item.getLongitude()));
        data.setRetakeEnabledFlag(carouselItem.getRetakeEnabledFlag());
        data.setAngle(carouselItem.getMetaAngle());
        data.setDescription(carouselItem.getMetaName());
        // Name is type_metaName, with _angle appended only for a non-empty angle; e.g. type VIN,
        // name Front, angle empty gives VIN_Front.
        data.setName(carouselItem.getMetaType().toString() +
                "_" +
                carouselItem.getMetaName() +
                (!"".equals(carouselItem.getMetaAngle()) ? "_" + carouselItem.getMetaAngle() : ""));
        // Order holds the carousel id, which the activities use to find this metadata again.
        data.setOrder(carouselItem.getId());
        data.setCollectionId(RunTimeVariableProvider.getImageCollectionKey());
        data.setType(carouselItem.getMetaType());
        // Saving a VIN photo clears the stored VIN value; a red flag value saved just before it is
        // therefore removed.
        if (carouselItem.getMetaType().equals(IMAGE_TYPE.VIN)) {
            clearSavedVINValue(context);
        }
        if (SDKConfigurator.getRuntimePhotoCaptureImageResolution() != null) {
            data.setHighRes(true);
        }

        data.setLastModified(System.currentTimeMillis());

        return data;
    }
}
