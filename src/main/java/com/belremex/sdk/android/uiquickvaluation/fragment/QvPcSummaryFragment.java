/*
 * Shows one row per configured photo slot for a vehicle condition section (exterior, interior,
 * passenger side or driver side), with the saved photo or an add-photo icon in each row, and lets
 * the user tap a row to capture or retake that photo. onCreate reads the required config type and
 * opens DataService. Through configureBasedOnType it then picks the image collection key, applies
 * the matching capture configuration and loads the collection, and only after that are the
 * carousel items read, which onCreateView turns into rows. takePhoto makes sure metadata exists
 * for the slot before it launches the retake activity, and onActivityResult either shows the new
 * photo or drops metadata for slots that still have no image. The imageCollection and
 * imageCollectionKey fields are the shared state these steps read and write.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.common.legacy.CapturedPhotoInfo;
import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.activity.QvLsRetakePhotoLandscapeActivity;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uiquickvaluation.util.QvDataUtil;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserPreferencesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QvPcSummaryFragment extends LogSupportAppCompatFragment {
    public static final String TAG = "QvPcSumFrag";

    private static final String KEY_CONFIG_TYPE = "CONFIG_TYPE";

    /**
     * Request code that takePhoto passes to startActivityForResult and that onActivityResult
     * checks to recognise the retake result.
     */
    public static final int REQUEST_RETAKE_PHOTO = 22;

    /**
     * One of the four condition config keys matched in configureBasedOnType and
     * getConfigBasedOnType; it is required and is set only from the fragment arguments.
     */
    private String configType;
    /**
     * Working copy of the stored collection for imageCollectionKey. It is loaded in onCreate and
     * reloaded in clearMetadataForSkippedPhotos, and it keeps its previous value when no stored
     * collection exists.
     */
    private ImageCollection imageCollection;

    private View viewContainer;
    /**
     * Items of the capture configuration applied in configureBasedOnType, one row each, read once
     * in onCreate.
     */
    private List<CarouselItem> carouselItems;
    private String imageCollectionKey;
    private DataService dataService;
    private TextView commentsView;
    private Context context;

    /**
     * Stores configType in the arguments so that onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static QvPcSummaryFragment newInstance(final String configType) {
        Bundle args = new Bundle();
        args.putString(KEY_CONFIG_TYPE, configType);

        QvPcSummaryFragment fragment = new QvPcSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            configType = getArguments().getString(KEY_CONFIG_TYPE);
        }

        // Fails fast on a missing or empty type, since every later step depends on it.
        if (configType == null || "".equals(configType)) {
            throw new RuntimeException("Photo capture type not set");
        }

        // Cached before configureBasedOnType because the collection key getters there read this
        // field.
        context = getContext();

        try {
            // Must be set before configureBasedOnType, whose final collection load is skipped
            // while dataService is null.
            dataService = DataService.getInstance(getContext());
        } catch (Exception e) {
            throw new RuntimeException("Could not access database.", e);
        }

        configureBasedOnType();
        // Must do this configuration before the carousel items list is generated.
        carouselItems = QEPhotoCaptureConfigurationFactory.getInstance(getContext()).getPhotoCaptureParameters().getCarouselItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewContainer = (ViewGroup) inflater.inflate(R.layout.fragment_qv_pc_summary, container, false);

        // Rows are added in the order the configuration returns the carousel items.
        for (CarouselItem item : carouselItems) {
            View summaryView = createSummaryView(inflater, container, item);

            // createSummaryView is protected, so an override may return null to leave an item out.
            if (summaryView == null)
                continue;

            // The tag holds the item id. onClick passes it to takePhoto as the position, and
            // onActivityResult finds the row again with findViewWithTag, using the order of the
            // captured photo.
            summaryView.setTag(item.getId());
            summaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) summaryView.getTag();
                    takePhoto(position);
                }
            });
            // Row parent
            ViewGroup summaryContainer = (ViewGroup) viewContainer.findViewById(R.id.summaryContainer);
            summaryContainer.addView(summaryView);
        }

        View submitButton = viewContainer.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules the activity to close, so the analytics event below is
                // still posted. With configType KEY_CONDITION_EXTERIOR_PC_CONFIG, its name starts
                // with Exterior_ followed by the SAVE value.
                onDoneClick();
                AnalyticsUtility.postEvent(getConfigBasedOnType(configType) + "_" + AnalyticsEventType.SAVE,
                        AnalyticsEventType.NULL.getDesc());
            }
        });

        return viewContainer;
    }

    /**
     * Protected so that a subclass can replace what completing the summary does; by default it
     * closes the hosting activity.
     */
    protected void onDoneClick() {
        getActivity().finish();
    }

    private void saveComment(String comment) {
        QvDataUtil.saveCommentForCollection(dataService, imageCollectionKey, comment);
    }

    private String retrieveCommentFromDb() {
        return QvDataUtil.getCommentForCollection(dataService, imageCollectionKey);
    }

    /**
     * Generate the photo capture summary view item
     *
     * @param inflater the layout inflater
     * @param container the container for the item
     * @param item represents the photo capture parameters used for each item
     * @return The constructed item view
     */
    protected View createSummaryView(final LayoutInflater inflater, final ViewGroup container, final CarouselItem item) {
        // Inflated against container with attachToRoot false, so onCreateView decides when the row
        // is added.
        View summaryView = inflater.inflate(R.layout.view_qv_pc_summary_item, container, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 17 pixel gap below each row; setMargins takes pixels, not density-independent
        // units.
        params.setMargins(0, 0, 0, 17);
        summaryView.setLayoutParams(params);

        ((TextView) summaryView.findViewById(R.id.imageTitle)).setText(item.getImageName());
        ((TextView) summaryView.findViewById(R.id.imageDescription)).setText(item.getOverlayParameters().getDescription());

        // A null result means there is no metadata entry or no stored image for the slot id built
        // from the collection key and the item id. In that case the tinted add-photo icon is shown
        // instead of a thumbnail.
        if (retrieveSavedPhoto(ImageMetadata.generateId(
                imageCollectionKey, item.getId())) == null) {
            ((ImageView) summaryView.findViewById(R.id.image)).setImageDrawable(
                    getResources().getDrawable(R.drawable.add_photo_blue));

            ((ImageView) summaryView.findViewById(R.id.image)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.add_image_button_color),
                    PorterDuff.Mode.SRC_IN);

        } else {
            ((ImageView) summaryView.findViewById(R.id.image)).setImageBitmap(
                    BitmapFactory.decodeByteArray(retrieveSavedPhoto(ImageMetadata.generateId(
                            imageCollectionKey, item.getId())), 0, retrieveSavedPhoto(ImageMetadata.generateId(
                            imageCollectionKey, item.getId())).length));
        }
        return summaryView;
    }

    /**
     * Sets imageCollectionKey and applies the capture configuration for configType; for the
     * interior, the stored third-row flag chooses between two configurations. A type that matches
     * none of the four keys leaves the key null and applies no configuration, but the collection
     * load is still attempted.
     */
    private void configureBasedOnType() {
        if ("KEY_CONDITION_EXTERIOR_PC_CONFIG".equals(configType)) {
            imageCollectionKey = QuickValPhotoCaptureConfigurator.getCondExtKey(context);
            QuickValPhotoCaptureConfigurator.configureConditionExterior(getContext());
        } else if ("KEY_CONDITION_INTERIOR_PC_CONFIG".equals(configType)) {
            imageCollectionKey = QuickValPhotoCaptureConfigurator.getCondIntKey(context);
            // The interior configuration depends on whether the vehicle has a third row
            boolean hasThirdRow = QvUserPreferencesUtil.getThirdRowFlagFromSp(getContext());
            if (hasThirdRow) {
                QuickValPhotoCaptureConfigurator.configureConditionInteriorWithThirdRow(getContext());
            } else {
                QuickValPhotoCaptureConfigurator.configureConditionInterior(getContext());
            }
        } else if ("KEY_CONDITION_PASS_SIDE_PC_CONFIG".equals(configType)) {
            imageCollectionKey = QuickValPhotoCaptureConfigurator.getCondPassSideKey(context);
            QuickValPhotoCaptureConfigurator.configureConditionPassengerSide(getContext());
        } else if ("KEY_CONDITION_DRIVER_SIDE_PC_CONFIG".equals(configType)) {
            imageCollectionKey = QuickValPhotoCaptureConfigurator.getCondDrSideKey(context);
            QuickValPhotoCaptureConfigurator.configureConditionDriverSide(getContext());
        }

        retrieveImageCollectionFromDatabase();
    }

    /**
     * Maps the config key to the analytics prefix of the save event; for example,
     * KEY_CONDITION_PASS_SIDE_PC_CONFIG gives PassengerSide, and any other value gives an empty
     * string.
     */
    private String getConfigBasedOnType(String configType) {
        String configBasedOnType = "";
        if (configType.equals("KEY_CONDITION_EXTERIOR_PC_CONFIG")) {
            configBasedOnType = "Exterior";
        } else if (configType.equals("KEY_CONDITION_INTERIOR_PC_CONFIG")) {
            configBasedOnType = "Interior";
        } else if (configType.equals("KEY_CONDITION_PASS_SIDE_PC_CONFIG")) {
            configBasedOnType = "PassengerSide";
        } else if (configType.equals("KEY_CONDITION_DRIVER_SIDE_PC_CONFIG")) {
            configBasedOnType = "DriverSide";
        }
        return configBasedOnType;
    }

    /**
     * Prepares and launches the retake activity for one slot. position is the row tag, so it
     * serves both as the index into the sorted list of all configured carousel items and as the
     * order used to build the image id.
     */
    private void takePhoto(int position) {
        // The id assigned to data at the end reads the key back from here, so it matches this
        // fragment's key.
        RunTimeVariableProvider.setImageCollectionKey(imageCollectionKey);

        Intent intent = new Intent(getContext(), QvLsRetakePhotoLandscapeActivity.class);
        CapturedPhotoInfo data = new CapturedPhotoInfo();

        ImageMetadata metaToLookFor = getMetaDataForId(ImageMetadata.generateId(imageCollectionKey,
                position), dataService.getImageCollection(imageCollectionKey).getImages());

        // A slot tapped for the first time has no metadata, so one is built from the configured
        // item and stored, and the activity is told to go straight to that carousel position.
        if (metaToLookFor == null) {
            // no metadata object exists yet, so lets create one
            Collection<CarouselItem> allCarouselItems;
            List<CarouselItem> items;
            CarouselItem item;
            allCarouselItems = QEPhotoCaptureConfigurationFactory.getInstance(getContext()).getAllConfiguredCarouselItems();
            items = new ArrayList<CarouselItem>(allCarouselItems);
            // Sorting gives a fixed order, so the same position selects the same item each time.
            // For example, position 2 picks the third item after sorting, and a position at or
            // beyond the list size throws IndexOutOfBoundsException.
            Collections.sort(items);
            item = items.get(position);

            data.setOrder(item.getId());
            data.setType(item.getMetaType());
            data.setAngle(item.getMetaAngle());
            data.setName(item.getImageName());

            ImageMetadata newMetadata = new ImageMetadata();
            newMetadata.setCollectionId(imageCollectionKey);
            newMetadata.setOrder(data.getOrder());
            newMetadata.setType(item.getMetaType());
            newMetadata.setAngle(item.getMetaAngle());
            newMetadata.setName(item.getMetaName());
            newMetadata.setDescription("");
            // The new entry goes into the imageCollection field loaded earlier, which is re-sorted
            // and saved whole under the collection key.
            imageCollection.getImages().add(newMetadata);
            Collections.sort(imageCollection.getImages());
            dataService.saveImageCollection(imageCollectionKey, imageCollection);

            intent.putExtra("INTENT_SKIP_CAROUSEL_POSITION", position);

        } else {
            // Existing metadata supplies the photo details. The skip extra is added only when no
            // image is stored yet, so a slot that already has a photo opens without it.
            data.setOrder(metaToLookFor.getOrder());
            data.setType(metaToLookFor.getType());
            data.setAngle(metaToLookFor.getAngle());
            data.setName(metaToLookFor.getName());

            //check to see if image exists for given id
            boolean imageExists = QvDataUtil.imageExistsForId(dataService, metaToLookFor.getId());
            if (!imageExists) {
                intent.putExtra("INTENT_SKIP_CAROUSEL_POSITION", position);
            }
        }

        data.setId(ImageMetadata.generateId(RunTimeVariableProvider.getImageCollectionKey(), position));
        intent.putExtra("INTENT_DATA", data);
        // The result comes back to onActivityResult under REQUEST_RETAKE_PHOTO.
        startActivityForResult(intent, REQUEST_RETAKE_PHOTO);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is handled only by the base class call above.
        if (requestCode == REQUEST_RETAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // On success, the returned info gives the row tag (its order) and the image id;
                // the stored bytes are decoded into that row and the add-photo tint is removed.
                CapturedPhotoInfo info = (CapturedPhotoInfo) data.getSerializableExtra("INTENT_DATA");
                int position = info.getOrder();
                String imageId = ((CapturedPhotoInfo) data.getSerializableExtra("INTENT_DATA")).getId();
                ((ImageView) viewContainer.findViewWithTag(position).findViewById(R.id.image)).setImageBitmap(
                        BitmapFactory.decodeByteArray(retrieveSavedPhoto(imageId), 0, retrieveSavedPhoto(imageId).length));

                ((ImageView) viewContainer.findViewWithTag(position).findViewById(R.id.image))
                        .setColorFilter(null);
            } else {
                // On a cancelled or failed capture, removes metadata for slots that still have no
                // image, such as an entry that takePhoto created just before launching.
                clearMetadataForSkippedPhotos();
            }
        }
    }

    protected void clearMetadataForSkippedPhotos() {
        // Records whether any entry was removed, so the collection is written back at most once
        // and only when it changed.
        boolean shouldSave = false;
        // Reloads from the database once, so every removal below applies to the same working copy.
        retrieveImageCollectionFromDatabase();

        for (CarouselItem item : carouselItems) {
            final String id = ImageMetadata.generateId(imageCollectionKey, item.getId());

            if (retrieveSavedPhoto(id) == null) {
                // List.remove returns true only when an element was actually removed, so
                // shouldSave stays false when nothing matched.
                if (imageCollection.getImages().remove(imageCollection.getById(id))) {
                    shouldSave = true;
                }
            }
        }

        if (shouldSave) {
            dataService.saveImageCollection(imageCollectionKey, imageCollection);
        }
    }

    /**
     * Replaces imageCollection only when dataService exists and holds a collection for the key;
     * otherwise the previous value is kept.
     */
    private void retrieveImageCollectionFromDatabase() {
        if (dataService != null && dataService.imageCollectionExists(imageCollectionKey)) {
            imageCollection = dataService.getImageCollection(imageCollectionKey);
        }
    }

    /**
     * Returns the full-size bytes for imageId, or null. Any exception, such as one from a null
     * imageCollection or from an image list that is not an ArrayList, is logged and turned into
     * null, which callers read as no photo.
     */
    public byte[] retrieveSavedPhoto(String imageId) {
        try {
            return getSavedFullSize(imageId, (ArrayList<ImageMetadata>) imageCollection.getImages());
        } catch (Exception e) {
            log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reads image data only when the id has metadata in allImageData; a failure to read it is
     * logged at info level and gives null.
     */
    protected byte[] getSavedFullSize(String id, List<ImageMetadata> allImageData) {
        byte[] currentImage = null;

        ImageMetadata meta = getMetaDataForId(id, allImageData);
        if (meta != null) {
            try {
                currentImage = dataService.getImageData(id).getFullImage();
            } catch (Exception e) {
                log.i(TAG, "image data not in database for id: " + id);
            }
        }

        return currentImage;
    }

    /**
     * Linear scan that returns the first entry whose id equals id, or null when the list is null
     * or has no match.
     */
    protected ImageMetadata getMetaDataForId(String id, List<ImageMetadata> allImageData) {
        ImageMetadata foundDbMetadata = null;
        if (allImageData != null) {
            for (ImageMetadata metaFromDb : allImageData) {
                if (metaFromDb.getId().equals(id)) {
                    foundDbMetadata = metaFromDb;
                    break;
                }
            }
        }
        return foundDbMetadata;
    }

    /**
     * Provides the ID of the carousel item at a given position.
     *
     * @param position position in the carousel items list
     * @return the carousel item ID
     */
    private int getId(int position) {
        return carouselItems.get(position).getId();
    }
}
