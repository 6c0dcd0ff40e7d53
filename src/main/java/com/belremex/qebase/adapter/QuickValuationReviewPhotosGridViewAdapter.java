package com.belremex.qebase.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.photovideointerface.iPhotoPendingUpload;
import com.belremex.sdk.android.common.legacy.ImageItem;
import com.belremex.sdk.android.services.data.DataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Review grid for quick valuation photos, adding a take-photo tile past the base count and
 * upload-state overlays while reviewing.
 */
public class QuickValuationReviewPhotosGridViewAdapter extends ReviewPhotosGridViewAdapter {

    /**
     * Take photo placeholder item.
     */
    private ImageItem takePhotoItem;
    /**
     * Represent if the images currently need to be reloaded.
     */
    private boolean needsReloading;
    /**
     * Represent if the user is currently reviewing photos.
     */
    private boolean reviewing;
    /**
     * All photos that the user has taken through quick report process.
     */
    public final List<ImageItem> data;
    /**
     * View context.
     */
    protected final Context context;
    /**
     * View layout resource id.
     */
    protected final int layoutResourceId;
    /**
     * View inflater.
     */
    protected final LayoutInflater inflater;
    /**
     * Determine if add additional button should be rendered.
     */
    private boolean isAddButtonVisible;
    /**
     * Determine if the add additonal button has been added to the list
     */
    private boolean hasAddAdditional;
    /**
     * The text VIN.
     */
    protected String textVIN;
    /**
     * The text odo.
     */
    protected String textODO;
    /**
     * The DataService to access global resources
     */
    private final DataService dataService;


    public QuickValuationReviewPhotosGridViewAdapter(DataService dataService, Context context, int layoutResourceId, ArrayList<ImageItem> data, boolean hasAddAdditional) {
        super(dataService, context,layoutResourceId, data, hasAddAdditional);

        this.dataService = dataService;
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.hasAddAdditional = hasAddAdditional;
        this.isAddButtonVisible = hasAddAdditional;
        this.inflater =  ((Activity) context).getLayoutInflater();;
        // Registers this adapter with ReviewPhotosGridElementManager as soon as it is built.
        ReviewPhotosGridElementManager.register(this);
        this.textVIN = context.getString(R.string.thumb_name_vin);
        this.textODO = context.getString(R.string.thumb_name_odom);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions at or beyond the base class count get the take-additional placeholder instead
        // of a data item.
        ImageItem item = position>=super.getCount() ? this.getTakeAdditional() : data.get(position);
        QuickValuationReviewPhotosGridViewAdapter.ViewHolder holder = null;
        View view;

        if(convertView == null) {
            // Each item is registered only when a fresh view is inflated, not when a recycled view
            // is bound.
            ReviewPhotosGridElementManager.register(item, this);
            holder = new QuickValuationReviewPhotosGridViewAdapter.ViewHolder();
            view = inflater.inflate(layoutResourceId, parent, false);
            holder.image = (ImageView) view.findViewById(R.id.review_photo_item);
            holder.title = (TextView) view.findViewById(R.id.review_photo_item_title);
            holder.subtitle = (TextView) view.findViewById(R.id.review_photo_item_subtitle);
            holder.overlay = view.findViewById(R.id.review_photo_overlay);
            holder.borderOverlay = view.findViewById(R.id.review_photo_border_overlay);
            holder.borderOverlay.setVisibility(View.GONE);

            // Title and subtitle views are removed for good when the first item bound has none; a
            // recycled view then never shows them for later items that do.
            if(item.getTitle() == null) {
                ((ViewGroup) view).removeView(holder.title);
                holder.title = null;
            }

            if(item.getSubtitle() == null) {
                ((ViewGroup) view).removeView(holder.subtitle);
                holder.subtitle = null;
            }

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (QuickValuationReviewPhotosGridViewAdapter.ViewHolder) view.getTag();
        }

        // Always redraw holder title
        if(holder.title != null) {
            holder.title.setText(item.getTitle());
        }

        // Suppress subtitles for VIN and odometer photos, empty subtitles and photos with order >= 9
        if(holder.subtitle != null && item.getSubtitle() != null && !(item.getSubtitle().equals(this.textVIN) || item.getSubtitle().equals(this.textODO)) && !item.getSubtitle().equals("") && item.getOrder() < 9) {
            holder.subtitle.setText(item.getSubtitle());
        } else if(holder.subtitle != null) {
            holder.subtitle.setText("");
        }

        // Scales every thumbnail to 120 on each bind.
        holder.image.setImageBitmap(Utility.scaleDown(item.getImage(), 120, true));

        if(isReviewing()) {
            boolean uploaded = item.isUploaded();

            // Compares references, not contents, so only the same string instance as the literal
            // is excluded; items never uploaded have getLastUploaded() of 0 and get no border
            // change.
            if(item.getId() != "TAKE_IMAGE_ID" && item.getLastUploaded() != 0) {
                if (uploaded) {
                    // The photo upload has been successful so hide the border
                    holder.borderOverlay.setVisibility(View.GONE);
                } else {
                    // The photo is not yet uploaded, therefore highlight it with a border
                    holder.borderOverlay.setVisibility(View.VISIBLE);
                    ((iPhotoPendingUpload)this.context).onPhotoFoundPendingUpload(true);
                }
            }

            // grayedOut is flipped only when it differs from uploaded, so it always ends equal to
            // uploaded; the overlay is shown for uploaded photos.
            if(uploaded != holder.grayedOut) {
                holder.grayedOut = !holder.grayedOut;

                if(holder.grayedOut) {
                    holder.overlay.setVisibility(View.VISIBLE);
                } else {
                    holder.overlay.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    static class ViewHolder {

        ImageView image;
        TextView title;
        TextView subtitle;
        View overlay;
        View borderOverlay;
        /**
         * Tracks overlay state per recycled view so visibility is set only on change.
         */
        boolean grayedOut;
    }


}
