/*
 * Shows a grid of retake photos, each cell with its thumbnail, localized title and subtitle and
 * retake comments, plus an optional trailing add-photo cell once additional photos are allowed.
 * Photos removed from the list have their additional-photo orders renumbered, and the renumbered
 * metadata, data and thumbnails are written back through the DataService. The adapter registers
 * itself, and every item it draws, with RetakeCommentPhotoGridElementManager. That manager's
 * reloadAllGrids calls reload(true) on each adapter in review mode. In review mode each cell also
 * shows whether its photo is still waiting to upload and notifies the hosting activity.
 */
package com.belremex.qebase.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.data.RetakeImageitem;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.photovideointerface.iPhotoPendingUpload;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.services.data.DataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom grid view adapter that is responsible for displaying thumb-nails
 * together with their retake comments.
 */
public class RetakeCommentPhotoGridAdapter extends ArrayAdapter {

    protected final Context context;
    /**
     * The same list handed to ArrayAdapter, so add and remove through the adapter change it and
     * indexes here match adapter positions.
     */
    public final List<RetakeImageitem> data;
    protected final int layoutResourceId;
    protected final LayoutInflater inflater;
    /**
     * Localized VIN and odometer thumb names, which keep getView from writing a subtitle.
     */
    protected String textVIN;
    protected String textODO;

    /**
     * Set once in the constructor; without it no add-photo cell or add-button bookkeeping happens
     * at all.
     */
    private boolean hasAddAdditional;
    /**
     * Whether getCount reserves one extra trailing position for the add-photo cell; cleared once
     * the real item count reaches AppState.MAX_ADDITIONAL_PHOTOS.
     */
    private boolean isAddButtonVisible;
    /**
     * Lazily built placeholder for the add-photo cell; reload may move it into the list, after
     * which it is cleared so a fresh placeholder is built.
     */
    private RetakeImageitem takePhotoItem;
    private boolean needsReloading;
    private boolean reviewing;
    private final DataService dataService;

    /**
     * The context must be an Activity, for the inflater cast, and in review mode it must also
     * implement iPhotoPendingUpload.
     */
    public RetakeCommentPhotoGridAdapter(DataService dataService, Context context, final int layoutResourceId, final ArrayList<RetakeImageitem> data, boolean hasAddAdditional) {
        super(context, layoutResourceId, data);

        this.dataService = dataService;

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.hasAddAdditional = hasAddAdditional;
        this.isAddButtonVisible = hasAddAdditional;
        this.inflater = ((Activity) context).getLayoutInflater();
        // Keeps a static reference to this adapter in the manager until unregister is called, so
        // reloadAllGrids can reach it.
        RetakeCommentPhotoGridElementManager.register(this);

        textVIN = context.getString(R.string.thumb_name_vin);
        textODO = context.getString(R.string.thumb_name_odom);
    }

    public void reload() {
        reload(false);
    }

    /**
     * Does nothing unless forced or flagged with setNeedsReloading; the flag is never cleared
     * here.
     */
    public void reload(boolean force) {
        if (force || isNeedsReloading()) {
            if (hasAddAdditional && isAddButtonVisible) {

                // A placeholder no longer marked as an add-new image has become a real photo, so
                // it joins the list and the next add cell is rebuilt by getTakeAdditional.
                if (takePhotoItem != null && !takePhotoItem.isAddNewImage()) {
                    add(takePhotoItem);
                    takePhotoItem = null;
                } else {
                    notifyDataSetChanged();
                }

                // Counts only real items, so with a maximum of N the add cell disappears when the
                // Nth photo is added.
                if (super.getCount() >= AppState.MAX_ADDITIONAL_PHOTOS) {
                    isAddButtonVisible = false;
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public boolean isAddButtonVisible() {
        return isAddButtonVisible;
    }

    /**
     * Renumbers the remaining additional photos, then shows the add cell again if the list has
     * dropped below the maximum.
     */
    public void removeImage(RetakeImageitem image) {
        //Remove the image from imageitems list
        remove(image);
        reIdAdditionalImages();


        if (hasAddAdditional && super.getCount() < AppState.MAX_ADDITIONAL_PHOTOS) {
            isAddButtonVisible = true;
        }
    }

    /**
     * Adds one for the add-photo cell, so with three photos and the button visible the grid has
     * four positions.
     */
    @Override
    public int getCount() {
        if (hasAddAdditional && isAddButtonVisible) {
            return super.getCount() + 1;
        } else {
            return super.getCount();
        }
    }

    /**
     * Additional photos start at order 9 and are numbered by list position, e.g. the third item
     * gets order 11, the id of its renumbered metadata and title "Photo 3".
     */
    private void reIdAdditionalImages() {
        ImageMetadata metadata;
        boolean dirty = false;
        int order = AppState.ADDITIONAL_IMAGES_ORDER_START;
        // An empty or null list skips renumbering and persistence; the placeholder is still
        // retitled and the grid refreshed.
        if (data != null && !data.isEmpty()) {
            ImageCollection mergedImageCollection = dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);

            //Loops through for all additional images
            for (RetakeImageitem imageitem : data) {
                //Verifies order is what it should be
                if (imageitem.getOrder() != order) {
                    metadata = mergedImageCollection.getById(imageitem.getId());
                    // Items with no stored metadata keep their order but still advance the
                    // counter, so later items stay aligned with their list positions.
                    if (metadata == null) { order++; continue; }

                    //Checks to see if a shuffle is needed
                    if (metadata.getOrder() != order) {
                        // Moves the stored image data and thumbnail onto this metadata's id before
                        // the order is rewritten.
                        shuffleImagesAfterDelete(metadata, order);
                    }

                    //Sets appropriate fields for the metadata object
                    metadata.setOrder(order);

                    // Because order rises by one per item, order minus the start is this item's
                    // own index; the second item gets order start+1 and index 1.
                    data.get(order - AppState.ADDITIONAL_IMAGES_ORDER_START).setOrder(order);
                    data.get(order - AppState.ADDITIONAL_IMAGES_ORDER_START).setId(metadata.getId());


                    // Sets appropriate fields for the thumb nail object
                    imageitem.setOrder(order);
                    imageitem.setTitle("Photo " + (order - 8));
                    dirty = true;
                }
                order++;
            }
            // The collection is saved only when at least one item was renumbered.
            if (dirty) {
                dataService.saveImageCollection(AppState.IMAGE_COLLECTION_KEY, mergedImageCollection);
            }
        }
        // Keeps the placeholder numbered after the last real photo, e.g. two photos plus the add
        // cell give "Photo 3" and order start+2.
        if (takePhotoItem != null) {
            takePhotoItem.setTitle("Photo " + getCount());
            takePhotoItem.setOrder(getCount() - 1 + AppState.ADDITIONAL_IMAGES_ORDER_START);
        }

        notifyDataSetChanged();
    }


    /**
     * Reassigns the stored image data and thumbnail to the metadata's id and saves both, so they
     * follow the metadata after the renumbering.
     */
    private void shuffleImagesAfterDelete(ImageMetadata metadata, int order) {
        ImageData imageData = dataService.getImageData(metadata.getId());
        ImageThumbnail imageThumbnail = dataService.getImageThumbnail(metadata.getId());

        //Makes sure order of metadata is sent to the next number
        metadata.setOrder(order);
        imageData.setId(metadata.getId());
        imageThumbnail.setId(metadata.getId());

        dataService.saveImageData(imageData);
        dataService.saveImageThumbnail(imageThumbnail);
    }


    /**
     * Grid cell view that also displays the retake comments of the photo.
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ViewHolder holder;
        RetakeImageitem imageItem;

        // Positions past the real items can only be the add cell, since getCount adds at most one.
        if (position < super.getCount()) {

            imageItem = data.get(position);
        } else {

            imageItem = getTakeAdditional();
        }

        // Items are registered for every row, whether newly inflated or recycled.
        RetakeCommentPhotoGridElementManager.register(imageItem, this);

        // A title or subtitle view removed here stays removed for the life of the row, so a
        // recycled row keeps that layout for later items.
        if (row == null) {
            holder = new ViewHolder();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder.image = (ImageView) row.findViewById(R.id.review_photo_item);
            holder.title = (TextView) row.findViewById(R.id.review_photo_item_title);
            holder.subtitle = (TextView) row.findViewById(R.id.review_photo_item_subtitle);
            holder.comments = (TextView) row.findViewById(R.id.review_photo_item_comments);
            holder.overlay = row.findViewById(R.id.review_photo_overlay);
            holder.borderOverlay = row.findViewById(R.id.retake_check_mark);

            holder.borderOverlay.setVisibility(View.GONE);

            if (imageItem.getTitle() == null) {
                ((ViewGroup) row).removeView(holder.title);
                holder.title = null;
            }

            if (imageItem.getSubtitle() == null) {
                ((ViewGroup) row).removeView(holder.subtitle);
                holder.subtitle = null;
            }

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Index 0 is the localized title and index 1 the localized subtitle, both chosen from the
        // item's order.
        String[] loacalizedThumbName = Utility.getLoacalizedThumbName(context, imageItem.getOrder(),false);
        if (holder.title != null) {
            holder.title.setText(loacalizedThumbName[0]);
        }

        // The subtitle text is written only for items below the additional-photo range whose
        // subtitle is not VIN, odometer or empty.
        if (holder.subtitle != null &&
                imageItem.getSubtitle() != null &&
                !imageItem.getSubtitle().equals(textVIN) &&
                !imageItem.getSubtitle().equals(context.getString(R.string.odometer)) &&
                !imageItem.getSubtitle().equals("") &&
                imageItem.getOrder() < AppState.ADDITIONAL_IMAGES_ORDER_START) {
            holder.subtitle.setText(loacalizedThumbName[1]);
        }

        // Every thumbnail is scaled down to 120 before display.
        holder.image.setImageBitmap(Utility.scaleDown(imageItem.getImage(), 120.0F, true));

        if (imageItem.getRetakeComments() != null && !TextUtils.isEmpty(imageItem.getRetakeComments())) {
            holder.comments.setText(imageItem.getRetakeComments());
        } else {
            holder.comments.setText("");
        }

        if (isReviewing()) {
            boolean thisWasUploaded = imageItem.isUploaded();

            // The placeholder's id comes from the same string literal in getTakeAdditional, so
            // this identity test skips the pending mark for the add cell.
            if (imageItem.getId() != "TAKE_IMAGE_ID") {
                // A last-uploaded value of 0 means no upload was tried, so the pending mark is
                // hidden.
                if (imageItem.getLastUploaded() != 0) {
                    if (thisWasUploaded) {
                        holder.borderOverlay.setVisibility(View.GONE);
                    } else {
                        // A photo whose upload was tried but is not yet done shows the border mark
                        // and reports itself to the activity.
                        holder.borderOverlay.setVisibility(View.VISIBLE);
                        ((iPhotoPendingUpload) context).onPhotoFoundPendingUpload(true);
                    }
                } else {
                    holder.borderOverlay.setVisibility(View.GONE);
                }
            }

            // grayedOut records the overlay state on this row, so visibility changes only when the
            // uploaded flag differs; uploaded photos are grayed.
            if (thisWasUploaded != holder.grayedOut) {
                holder.grayedOut = !holder.grayedOut;

                if (holder.grayedOut) {
                    holder.overlay.setVisibility(View.VISIBLE);
                } else {
                    holder.overlay.setVisibility(View.GONE);
                }
            }
        }
        return row;
    }

    public boolean isHasAddAdditional() {
        return hasAddAdditional;
    }

    public RetakeImageitem getTakePhotoItem() {
        return takePhotoItem;
    }

    public void setTakePhotoItem(RetakeImageitem takePhotoItem) {
        this.takePhotoItem = takePhotoItem;
    }

    public boolean isNeedsReloading() {
        return needsReloading;
    }

    public void setNeedsReloading(boolean needsReloading) {
        this.needsReloading = needsReloading;
    }

    public boolean isReviewing() {
        return reviewing;
    }

    public void setReviewing(boolean reviewing) {
        this.reviewing = reviewing;
    }

    /**
     * Caches a row's child views and the overlay state it currently shows, stored as the row's
     * tag.
     */
    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView subtitle;
        View overlay;
        View borderOverlay;
        TextView comments;
        boolean grayedOut;
    }

    /**
     * Builds the add-photo placeholder once with a tinted icon and ADDITIONAL type, numbered from
     * getCount, which already includes the add cell.
     */
    protected RetakeImageitem getTakeAdditional() {


        if (takePhotoItem == null) {
            takePhotoItem = new RetakeImageitem();

            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_photo_blue);
            Bitmap mutableBitmap = Utility.tintImage(bm, ContextCompat.getColor(context, R.color.add_image_button_color));

            takePhotoItem.setId("TAKE_IMAGE_ID");
            takePhotoItem.setImage(mutableBitmap);
            takePhotoItem.setTitle(context.getString(R.string.text_photo_english_only) + " " + getCount());
            takePhotoItem.setSubtitle("");
            takePhotoItem.setRetakeComments("");
            takePhotoItem.setOrder(getCount() - 1 + AppState.ADDITIONAL_IMAGES_ORDER_START);
            takePhotoItem.setType(IMAGE_TYPE.ADDITIONAL);
        }

        return takePhotoItem;
    }

}
