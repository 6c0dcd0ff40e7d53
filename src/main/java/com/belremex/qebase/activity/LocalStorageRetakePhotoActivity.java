/*
 * Lets the user retake a stored vehicle photo and keeps the review grid in step with the result.
 * init reads the shared image item from AppState, picks the image collection key and capture
 * configuration from the item's type, publishes that key, and then hands over to the base class.
 * After each save the item's thumbnail is refreshed. For a newly added picture, the item also gets
 * the captured id and is registered with the review grid. A connectivity receiver is registered
 * during init and removed in onDestroy, and each resume shows a notice while the device is
 * offline.
 */
package com.belremex.qebase.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belremex.qebase.R;
import com.belremex.qebase.adapter.ReviewPhotosGridElementManager;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.helper.NetworkChangeReceiver;
import com.belremex.qebase.helper.Utility;
import com.belremex.sdk.android.common.helper.NetworkStatus;
import com.belremex.sdk.android.common.legacy.ImageItem;
import com.belremex.sdk.android.common.legacy.SavePhotoItem;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.photocapturelocalstorage.QELocalStorageRetakePhotoLandscapeActivity;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;

import java.util.List;

public class LocalStorageRetakePhotoActivity extends QELocalStorageRetakePhotoLandscapeActivity implements NetworkChangeReceiver.NetworkStateReceiverListener {

    private static final String TAG = "RETAKE";

    public static final String INTENT_DATA = "INTENT_DATA";

    /**
     * True when the shared item was added as a new image rather than a retake; saveImage uses it
     * to decide whether the item needs an id and grid registration.
     */
    private boolean isNewPicture;
    /**
     * Default collection key; init replaces it based on the image type, and it keeps this value
     * when no image item is shared.
     */
    String collectionKey = AppState.IMAGE_COLLECTION_KEY;
    /**
     * The shared item being retaken, taken from AppState.imageItemContext in init;
     * getImagePosition, saveImage and retakePicture all read it.
     */
    private ImageItem imageItem;
    /**
     * Set by lookUpImageData to the metadata whose id matched.
     */
    private ImageMetadata imageMetadata;
    private DataService dataService;
    /**
     * Holds the most recent network notice so it can be dismissed before a new one is shown and
     * when the activity is destroyed.
     */
    private AlertDialog mDialog;
    /**
     * Registered in initBroadCastReceiver and unregistered in onDestroy.
     */
    private NetworkChangeReceiver networkStateReceiver;

    @Override
    protected void init() {
        // Registered first, so once init has run, onDestroy has a receiver to unregister.
        initBroadCastReceiver();
        //Get the image info from the shared image item context
        imageItem = AppState.imageItemContext;

        // With no shared item, the default key and the existing capture configuration are kept,
        // and isNewPicture stays false.
        if (imageItem != null) {
            isNewPicture = imageItem.isAddNewImage();
            IMAGE_TYPE type = imageItem.getType();
            // Each of the four condition types has its own collection key and capture layout;
            // additional photos and any other type fall back to a layout chosen from the vehicle
            // body type.
            if (type == IMAGE_TYPE.EXTERIOR) {
                collectionKey = QuickValPhotoCaptureConfigurator.getCondExtKey(this);
                QuickValPhotoCaptureConfigurator.configureConditionExterior(this);
            } else if (type == IMAGE_TYPE.PASS_SIDE) {
                collectionKey = QuickValPhotoCaptureConfigurator.getCondPassSideKey(this);
                QuickValPhotoCaptureConfigurator.configureConditionPassengerSide(this);
            } else if (type == IMAGE_TYPE.DRIVER_SIDE) {
                collectionKey = QuickValPhotoCaptureConfigurator.getCondDrSideKey(this);
                QuickValPhotoCaptureConfigurator.configureConditionDriverSide(this);
            } else if (type == IMAGE_TYPE.INTERIOR) {
                collectionKey = QuickValPhotoCaptureConfigurator.getCondIntKey(this);
                QuickValPhotoCaptureConfigurator.configureConditionInteriorWithThirdRow(this);
            }else if (type == IMAGE_TYPE.QV_ADDITIONAL) {
                collectionKey = QuickValPhotoCaptureConfigurator.getAdditionalKey(this);
                ConfirmVehicleActivity.configurePcBasedOnBodyType(this, Utility.getBodyType(this));
            }else {
                collectionKey = AppState.IMAGE_COLLECTION_KEY;
                ConfirmVehicleActivity.configurePcBasedOnBodyType(this, Utility.getBodyType(this));
            }

        }
        // The key is published before super.init(), so the base initialisation runs with this
        // collection selected.
        RunTimeVariableProvider.setImageCollectionKey(collectionKey);
        super.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate has set up the base activity; the menu attaches to the view
        // returned by getViewToolbar.
        Utility.addAdjusterMenu(getApplicationContext(), this, getViewToolbar(), false);
    }

    @Override
    public Toolbar getToolbar() {
        // Same view as getViewToolbar, cast for callers that need the Toolbar type.
        return (Toolbar) findViewById(R.id.toolbar_photo_capture);
    }

    public View getViewToolbar() {
        return findViewById(R.id.toolbar_photo_capture);
    }

    /**
     * Listens for connectivity broadcasts with this activity as the listener; onDestroy must
     * unregister it.
     */
    public void initBroadCastReceiver() {
        networkStateReceiver = new NetworkChangeReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void saveImage(SavePhotoItem savePhotoItem) {

        // The base class stores the photo first; the code below only updates the in-memory item.
        super.saveImage(savePhotoItem);
        //Here to apply some extra logic after image is saved
        ImageThumbnail thumbnail = new ImageThumbnail();
        thumbnail.setThumbnail(savePhotoItem.getThumbnail());

        try {
           // Only a new picture needs an id: it takes the id of the photo just captured and then
           // joins the review grid.
           if (isNewPicture ) {
               imageItem.setId(getCapturedPhotoId());
                //Register the new ImageItem with the ReviewPhotosGridElementManager
                ReviewPhotosGridElementManager.register(imageItem, null);
            }
            // Update the image item's thumbnail
            imageItem.updateBitmap(thumbnail.getThumbnail());
        } catch (Exception e) {
           // Any failure is rethrown unchecked as ClassName:message with the original as its
           // cause, so the save path stops instead of continuing with a stale item.
           throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e);
        }
    }

    /**
     * Returns the stored full-size bytes for the photo at a given order, or null when no metadata
     * in the list has that order. The id is rebuilt from the current collection key and the order,
     * so both must match how the photo was saved.
     */
    private byte[] getSavedFullSize(int order, List<ImageMetadata> metaData, DataService dataService) {

        if (getMetaDataForPosition(order, metaData) != null) {
            String imageId = ImageMetadata.generateId(collectionKey, order);
            ImageData imageData = dataService.getImageData(imageId);

            return imageData.getFullImage();
        }

        return null;
    }

    /**
     * Linear scan that returns the first entry with the given order; a null list or no match gives
     * null.
     */
    private ImageMetadata getMetaDataForPosition(int order, List<ImageMetadata> metaData) {
        if (metaData != null) {
            for (ImageMetadata md : metaData) {
                if (md.getOrder() == order) {
                    return md;
                }
            }
        }

        return null;
    }

    /**
     * Relies on init having set imageItem from the shared context.
     */
    @Override
    public int getImagePosition() {
            //This is coming from the image found from the ImageItemContext
            return imageItem.getOrder();
    }

    /**
     * Searches the current collection for an exact id match and throws when none is found, rather
     * than returning null.
     */
    private ImageMetadata getMetaData(String imageId) {
        ImageCollection collection = dataService.getImageCollection(collectionKey);
        List<ImageMetadata> images = collection.getImages();

        for (ImageMetadata metadata : images) {
            if (imageId.equals(metadata.getId())) {
                return metadata;
            }
        }

        // Metadata was not found - throw exception
        throw new RuntimeException("Image data and/or metadata was not found in the database.");
    }

    /**
     * The next order equals the number of stored images, so three stored images give 3; a missing
     * collection or a null image list gives 0.
     */
    private int getNextOrder() {
        if(dataService.imageCollectionExists(collectionKey)){
            ImageCollection collection = dataService.getImageCollection(collectionKey);

            if(collection != null){
                List<ImageMetadata> images = collection.getImages();
                if(images != null){
                    return images.size();
                }
            }
        }


        return 0;
    }

    /**
     * Loads the image data, then merges the image lists of the current collection and each
     * existing condition and additional collection, so the metadata can be found whichever
     * collection holds it. The first id match is stored in imageMetadata. Data is returned only
     * when both were found; otherwise, or on any exception, a RuntimeException is thrown.
     */
    private ImageData lookUpImageData(String imageId) {
        try {
            DataService ds = DataService.getInstance(getApplicationContext());
            ImageData data = ds.getImageData(imageId);

            //Load the current collection
            List<ImageMetadata> images = ds.getImageCollection(collectionKey).getImages();
            //Add aggregate collections of other images
            if(ds.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondExtKey(this))) {
                images.addAll(ds.getImageCollection(QuickValPhotoCaptureConfigurator.getCondExtKey(this)).getImages());
            }
            if(ds.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondIntKey(this))) {
                images.addAll(ds.getImageCollection(QuickValPhotoCaptureConfigurator.getCondIntKey(this)).getImages());
            }
            if(ds.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondDrSideKey(this))) {
                images.addAll(ds.getImageCollection(QuickValPhotoCaptureConfigurator.getCondDrSideKey(this)).getImages());
            }
            if(ds.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondPassSideKey(this))) {
                images.addAll(ds.getImageCollection(QuickValPhotoCaptureConfigurator.getCondPassSideKey(this)).getImages());
            }

            if(ds.imageCollectionExists(QuickValPhotoCaptureConfigurator.getAdditionalKey(this))) {
                images.addAll(ds.getImageCollection(QuickValPhotoCaptureConfigurator.getAdditionalKey(this)).getImages());
            }

            //Now find the metadata matching the image id
            for (ImageMetadata metadata : images) {
                // First match wins, so an id present in more than one merged list resolves to the
                // earliest list: the current collection, then exterior, interior, driver side,
                // passenger side and additional.
                if (imageId.equals(metadata.getId())) {
                    imageMetadata = metadata;
                    break;
                }
            }

            if (data != null && imageMetadata != null) {
                return data;
            }
        } catch (Exception e) {
           throw new RuntimeException(e.getClass().getSimpleName() + ":" + e.getMessage(), e);
        }

        // Image was not found - throw exception
        throw new RuntimeException("Image data and/or metadata was not found in the database.");
    }

    private void showNetworkUnavailablityDialog(final Context mContext, String dialogMessage) {
        // Any notice still on screen is closed first, so repeated resumes don't stack dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        NetworkStatus networkStatus = new NetworkStatus(mContext);
        // A dialog is built and shown only while offline; when online nothing is shown and mDialog
        // keeps its previous value.
        if (!networkStatus.isOnline()) {
            builder.setMessage(dialogMessage);
            mDialog = builder.create();
            mDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the notice reappears each time the user returns while
        // offline.
        showNetworkUnavailablityDialog(this, getString(com.belremex.qebase.R.string.lat_long_accuracy_message_wifi_unavailable));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in init. The dialog is dismissed before super.onDestroy so
        // its window is not left attached to a destroyed activity.
        unregisterReceiver(networkStateReceiver);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Posts a review-retake analytics event before the base class starts the retake. The event
     * name is the item's title and subtitle with extra symbols removed, then an underscore and the
     * REVIEWRETAKE description.
     */
    @Override
    public void retakePicture(View view) {
        //pass the reviewretake event to analytics
        AnalyticsUtility.postEvent(com.belremex.sdk.android.common.Utility.removeExtraSymbol(imageItem.getTitle() + imageItem.getSubtitle()) + "_" + AnalyticsEventType.REVIEWRETAKE.getDesc(),
                AnalyticsEventType.NULL.getDesc());
        super.retakePicture(view);
    }

    /**
     * Both connectivity callbacks are empty; the offline notice is shown only from onResume.
     */
    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {

    }
}
