package com.belremex.sdk.android.photocapturelocalstorage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ThumbnailUtils;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEImageHelper;
import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.sdk.android.common.Dimensions;
import com.belremex.sdk.android.common.handler.RedFlagIntegrator;
import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.legacy.SavePhotoItem;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.services.data.DataService;

import java.util.Collection;

/**
 * Provides the implementation of {@link RedFlagIntegrator} for
 * local storage photo capture
 */

public class QERedFlagIntegrator implements RedFlagIntegrator {
    /**
     * Adds the red flag integration to store it locally
     *
     * @param context
     * @param redFlagValue   The extracted red flag value
     * @param path           The path to the image to be saved
     * @param isOmittedImage Decides whether to omit the carousel item
     *                       after saving or not.
     * @param location        The current location when the image is taken
     */

    @Override
    public boolean addRedFlagIntegration(Context context, String redFlagValue, String path,
                                         boolean isOmittedImage, Location location) {
        // decodeFile returns null for an unreadable path, which then fails in thumbnail extraction
        // and surfaces as a RuntimeException.
        Bitmap image = BitmapFactory.decodeFile(path);
        return addRedFlagIntegration(context, redFlagValue, image, isOmittedImage, location);
    }

    /**
     * Adds the red flag integration to store it locally
     *
     * @param context
     * @param redFlagValue   The extracted red flag value
     * @param bitmap         The image to be saved
     * @param isOmittedImage Decides whether to omit the carousel item
     *                       after saving or not.
     * @param location        The current location when the image is taken
     */
    @Override
    public boolean addRedFlagIntegration(Context context, String redFlagValue, Bitmap bitmap,
                                         boolean isOmittedImage, Location location) {
        // The value is saved before the image, and createMetaDataForItem clears it again when the
        // VIN image is stored.
        QEPhotoCaptureHelper.saveVinValue(context, redFlagValue);
        return saveVINImage(context, bitmap, location, isOmittedImage);
    }

    private static boolean saveVINImage(Context context, Bitmap imageToProcess, Location location,
                                        boolean omitCarouselItem) {
        CarouselItem item = null;
        try {
            Collection<CarouselItem> items = QEPhotoCaptureConfigurationFactory
                    .getInstance(context).getAllConfiguredCarouselItems();

            // Only the first configured VIN carousel item is used.
            for (CarouselItem i : items) {
                if (i.getMetaType() == IMAGE_TYPE.VIN) {
                    item = i;
                    break;
                }
            }

            // Returns false, without saving, when no VIN item is configured.
            if (item == null) {
                return false;
            }

            DataService dataService = DataService.getInstance(context);

            // Save the VIN item Image.
            // The thumbnail comes from a scaled copy; the full image is compressed from the
            // original bitmap.
            Bitmap photo = ThumbnailUtils.extractThumbnail(
                    imageToProcess, Dimensions.MAX_THUMB_IMAGE_HEIGHT, Dimensions.MAX_THUMB_IMAGE_WIDTH);
            byte[] fullSizeImage = QEImageHelper.compressAsJPEG(imageToProcess,
                    Dimensions.MAX_FULL_IMAGE_COMPRESSION_RATIO).toByteArray();
            byte[] thumbnail = QEImageHelper.compressAsJPEG(photo,
                    Dimensions.MAX_THUMB_IMAGE_COMPRESSION_RATIO).toByteArray();

            SavePhotoItem photoItem = new SavePhotoItem();
            photoItem.setId(item.getId());
            photoItem.setFullSizeImage(fullSizeImage);
            photoItem.setThumbnail(thumbnail);

            if (location != null) {
                photoItem.setLatitude(location.getLatitude());
                photoItem.setLongitude(location.getLongitude());
            } else {
                // Missing location is stored as 0,0 rather than left unset.
                photoItem.setLatitude(0);
                photoItem.setLongitude(0);
            }

            ImageMetadata metadata = QEPhotoCaptureHelper
                    .createMetaDataForItem(context, photoItem);

            ImageData imageData = new ImageData();
            imageData.setFullImage(photoItem.getFullSizeImage());
            imageData.setId(metadata.getId());

            ImageThumbnail thumb = new ImageThumbnail();
            thumb.setId(metadata.getId());
            thumb.setThumbnail(photoItem.getThumbnail());

            dataService.saveImage(RunTimeVariableProvider.getImageCollectionKey(), metadata,
                    imageData, thumb);

            // Omitting happens only after a successful save, so a failed save leaves the item in
            // the carousel.
            if (omitCarouselItem) {
                QEPhotoCaptureConfigurationFactory.getInstance(context)
                        .omitItem(item.getId());
            }

        } catch (Exception e) {
            // Every failure is rethrown unchecked, so callers get true or an exception, never
            // false for errors.
            throw new RuntimeException(e.getClass().getSimpleName() +
                    ":" + e.getMessage(), e);
        }
        return true;
    }
}
