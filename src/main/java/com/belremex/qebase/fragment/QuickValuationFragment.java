/*
 * Builds the quick valuation photo summary. For each of five fixed section keys it runs that
 * section's capture configuration, reads the section's image collection from DataService, turns
 * the stored thumbnails into ImageItem entries, and adds a titled collapsible card with a photo
 * grid only when at least one entry exists. A photo uploaded after the timestamp the caller
 * supplied for its collection shows a shared "retaken" bitmap in place of its thumbnail. Tapping a
 * grid cell loads the full image bytes for that grid into AppState and opens
 * ImageCollectionViewActivity at the tapped position.
 */
package com.belremex.qebase.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.qebase.R;
import com.belremex.qebase.activity.ImageCollectionViewActivity;
import com.belremex.qebase.adapter.QuickValuationReviewPhotosGridViewAdapter;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.data.ImageCollectionViewImageData;
import com.belremex.qebase.ui.CollapsibleCardLayout;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.legacy.ImageItem;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * The Class QuickValuationFragment.
 *
 * Shows the quick valuation photos, one collapsible card per photo section.
 */
public class QuickValuationFragment extends LogSupportAppCompatFragment {

    /** The format. */
    private SimpleDateFormat format = new SimpleDateFormat("MMM dd");

    /** The view. */
    private View view;

    /**
     * Set in onCreateView and read by getData, getImageDatas and each grid adapter, so it must be
     * assigned before any of them run.
     */
    private DataService dataService;

    /**
     * Decoded once per view creation and shared as the same Bitmap by every item that getData
     * marks as retaken.
     */
    private Bitmap retakenImage;

    /**
     * Keys are collection keys as returned by the QuickValPhotoCaptureConfigurator getters, and
     * values are compared with ImageMetadata.getLastUploaded. getData reads this map with no null
     * check, so it must be set before onCreateView runs.
     */
    public void setSubmissionTimestampMap(HashMap<String, Long> submissionTimestampMap) {
        this.submissionTimestampMap = submissionTimestampMap;
    }

    private HashMap<String, Long> submissionTimestampMap;


    /**
     * Builds a card with a photo grid for each quick valuation section that has photos.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_qv_photos, container, false);

        try {
            // Everything below depends on dataService, so a failure here is reported through
            // MessageHelper.showPopupErrorAndThrow.
            dataService = DataService.getInstance(view.getContext());
        } catch (Exception ex) {
            MessageHelper.showPopupErrorAndThrow(getActivity(), ex);
        }

        // Loaded before the section loop because getData, called inside it, substitutes this
        // bitmap for retaken photos.
        retakenImage = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.carousel_retaken);

        TextView textView = (TextView) view.findViewById(R.id.summary_qv_photos_title);
        SimpleDateFormat sd = new SimpleDateFormat("MMM dd");
        // Prepends the current month and day in "MMM dd" form and a " | " separator to the title
        // text the layout already holds.
        textView.setText(sd.format(new Date()) + " | " + textView.getText());

        LinearLayout llayout = (LinearLayout) view.findViewById(R.id.qv_photo_container);
        // The array order fixes the card order: exterior, passenger side, driver side, interior,
        // then additional photos.
        String[] keys = new String[5];
        keys[0] = "KEY_CONDITION_EXTERIOR_PC_CONFIG";
        keys[1] = "KEY_CONDITION_PASS_SIDE_PC_CONFIG";
        keys[2] = "KEY_CONDITION_DRIVER_SIDE_PC_CONFIG";
        keys[3] = "KEY_CONDITION_INTERIOR_PC_CONFIG";
        keys[4] = "KEY_ADDITIONAL_PHOTOS";
        for (String key : keys) {
            // Each card is inflated without a parent and is attached below only when its section
            // yields items, so empty sections leave no trace in the layout.
            CollapsibleCardLayout ccl = (CollapsibleCardLayout) inflater.inflate(R.layout.view_summary_quick_valuation_photo_item, null);
            GridView qualityGrid = (GridView) ccl.findViewById(R.id.summary_photo_grid_qv_photo);
            String colKey = "";
            ArrayList<ImageItem> items = null;

            // Every condition branch calls its configure method before the factory read further
            // down, so the carousel items fetched for a section come after that section's
            // configuration.
            if (key.equals("KEY_CONDITION_EXTERIOR_PC_CONFIG")) {
                QuickValPhotoCaptureConfigurator.configureConditionExterior(getContext());
                ccl.setTitle(getString(R.string.qv_exterior));
                colKey = QuickValPhotoCaptureConfigurator.getCondExtKey(getContext());
            } else if (key.equals("KEY_CONDITION_INTERIOR_PC_CONFIG")) {
                QuickValPhotoCaptureConfigurator.configureConditionInteriorWithThirdRow(getContext());
                ccl.setTitle(getString(R.string.qv_interior));
                colKey = QuickValPhotoCaptureConfigurator.getCondIntKey(getContext());
            } else if (key.equals("KEY_CONDITION_DRIVER_SIDE_PC_CONFIG")) {
                QuickValPhotoCaptureConfigurator.configureConditionDriverSide(getContext());
                ccl.setTitle(getString(R.string.qv_driver_side));
                colKey = QuickValPhotoCaptureConfigurator.getCondDrSideKey(getContext());
            } else if (key.equals("KEY_CONDITION_PASS_SIDE_PC_CONFIG")) {
                QuickValPhotoCaptureConfigurator.configureConditionPassengerSide(getContext());
                ccl.setTitle(getString(R.string.qv_passender_side));
                colKey = QuickValPhotoCaptureConfigurator.getCondPassSideKey(getContext());
            }else if (key.equals("KEY_ADDITIONAL_PHOTOS")) {
                // The additional section runs no capture configuration and gets no carousel items.
                // getData then gives all of its photos one fixed title.
                ccl.setTitle(getString(R.string.qv_additional_optional));
                colKey = QuickValPhotoCaptureConfigurator.getAdditionalKey(getContext());
            }

            // Additional photos have no configured carousel items
            Collection<CarouselItem> carouselItems = null;
            if (!"KEY_ADDITIONAL_PHOTOS".equals(key))
            {
                carouselItems = QEPhotoCaptureConfigurationFactory.getInstance(getContext()).getAllConfiguredCarouselItems();
            }
            items = getData(colKey, carouselItems);
            // The listener is attached only to grids that are shown, so a section with no
            // thumbnails gets neither a card nor click handling.
            if (items != null && items.size() >= 1) {
                // Declared final so the anonymous click listener can hand this grid's own adapter
                // to getImageDatas.
                final QuickValuationReviewPhotosGridViewAdapter adapter = new QuickValuationReviewPhotosGridViewAdapter(dataService, view.getContext(), R.layout.qv_photo_image_view_item, items, false);
                qualityGrid.setAdapter(adapter);
                llayout.addView(ccl);
                qualityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Log.d("YmmActivity", "onItemClick() called with: adapterView = [" + adapterView + "], view = [" + view + "], i = [" + i + "], l = [" + l + "]");
                        Intent intent = new Intent(getActivity(), ImageCollectionViewActivity.class);
                        Log.d("YmmActivity", "onItemClick: intent created");
                        intent.putExtra("INTENT_SELECTED_POSITION", i);
                        Log.d("YmmActivity", "onItemClick: position added to intent");
                        // The full images travel through static AppState instead of the intent.
                        // They are assigned before startActivity so the launched activity finds
                        // them set.
                        AppState.imageCollectionViewImageData = getImageDatas(adapter);
                        Log.d("YmmActivity", "onItemClick: image data added to intent");
                        startActivity(intent);
                    }
                });
            }
        }

        return view;
    }

    /**
     * Returns an empty list, never null, when the collection does not exist or no image has a
     * thumbnail. A null carouselItems marks the additional section, and those photos get a fixed title.
     */
    private ArrayList<ImageItem> getData(String key, Collection<CarouselItem> carouselItems) {
        // Walks the collection's images in stored order and skips any without a thumbnail. With a
        // timestamp of 1000, a photo uploaded at 1200 gets the retaken bitmap, while one uploaded
        // at 900 or 1000 gets its decoded thumbnail. When the map has no entry for the key, every
        // thumbnail is decoded.
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();

        if (dataService.imageCollectionExists(key)) {
            ImageCollection collection = dataService.getImageCollection(key);
            for (ImageMetadata meta : collection.getImages()) {
                ImageThumbnail thumbnail = dataService.getImageThumbnail(meta.getId());

                if (thumbnail != null) {
                    ImageItem item = new ImageItem();
                    Bitmap b;
                    Long timestamp = submissionTimestampMap.get(key);

                    // Photos uploaded after the submission are shown with the "retaken" placeholder
                    if (timestamp == null || meta.getLastUploaded() <= timestamp) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inMutable = true;
                        // inMutable makes the decoder return a mutable Bitmap.
                        b = BitmapFactory.decodeByteArray(thumbnail.getThumbnail(), 0, thumbnail.getThumbnail().length, options);
                    }
                    else {
                        b = retakenImage;
                    }

                    item.setImage(b);
                    // The description is only the fallback title. A matching carousel item, or the
                    // fixed additional-photo string, overrides it below.
                    item.setTitle(meta.getDescription());

                    item.setId(meta.getId());
                    item.setOrder(meta.getOrder());
                    item.setLastUploaded(meta.getLastUploaded());
                    item.setLastModified(meta.getLastModified());
                    item.setType(meta.getType());

                    CarouselItem cItem = null;

                    if (carouselItems != null) {
                        for (CarouselItem aItem : carouselItems) {
                            // A carousel item matches when its id equals the photo's order value,
                            // and the first such item supplies the title.
                            if (aItem.getId() == meta.getOrder()) {
                                cItem = aItem;
                                break;
                            }
                        }
                    } else {
                        item.setTitle(getResources().getString(R.string.additional_photo_title_condition));
                    }

                    if (cItem != null) {
                        item.setTitle(cItem.getImageName());
                    }

                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Returns an empty ImageCollectionViewImageData, with no image data set, when the adapter
     * holds nothing. Otherwise the byte arrays follow adapter.data's index order.
     */
    private ImageCollectionViewImageData getImageDatas(QuickValuationReviewPhotosGridViewAdapter adapter) {
        ImageCollectionViewImageData data = new ImageCollectionViewImageData();
        if(adapter != null && adapter.data != null && adapter.data.size() > 0) {
            byte[][] imageDatas = new byte[adapter.data.size()][];
            for(int i = 0; i< adapter.data.size(); i++) {
                // Runs one DataService read per grid item in the click handler, so the work before
                // the activity starts grows with the grid's size.
                imageDatas[i] = dataService.getImageData(adapter.data.get(i).getId()).getFullImage();
            }
            data.setImageData(imageDatas);
        }
        return data;
    }
}
