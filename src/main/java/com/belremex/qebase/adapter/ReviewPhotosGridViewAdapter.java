/*
 * Shows photo items in a grid, optionally followed by one extra "add photo" tile that
 * getTakeAdditional builds on demand and caches in takePhotoItem. The tile is counted only while
 * hasAddAdditional and isAddButtonVisible are both true. reload and removeImage switch that
 * visibility against AppState.MAX_ADDITIONAL_PHOTOS. After a removal, reIdAdditionalImages
 * renumbers the remaining items and writes their metadata, image data and thumbnails back through
 * the DataService collection stored under AppState.IMAGE_COLLECTION_KEY. getView binds rows
 * through a ViewHolder, reads comments from that stored collection and, while reviewing, marks
 * each photo's upload state.
 */
package com.belremex.qebase.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.photovideointerface.iPhotoPendingUpload;
import com.belremex.sdk.android.common.legacy.ImageItem;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageData;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.services.data.DataService;

import java.util.ArrayList;
import java.util.List;

public class ReviewPhotosGridViewAdapter extends ArrayAdapter {
    private static final String TAG = "ReviewPhotosGridViewAda";
    /**
     * Source of the image collection, image data and thumbnails that are read when binding rows
     * and saved after renumbering.
     */
    private final DataService dataService;

    protected final int layoutResourceId;
    protected final Context context;
    /**
     * This is the same list handed to the ArrayAdapter superclass, so add and remove change it and
     * reIdAdditionalImages walks it directly.
     */
    public final List<ImageItem> data;
    protected final LayoutInflater inflater;
    /**
     * Localized VIN and odometer names; getView compares subtitles against them to decide whether
     * to write a subtitle.
     */
    protected String textVIN;
    protected String textODO;
    /**
     * Stays null until getTakeAdditional first creates the tile; reload moves it into the list and
     * clears it once it no longer reports isAddNewImage.
     */
    private ImageItem takePhotoItem;
    private boolean hasAddAdditional;
    /**
     * Starts equal to hasAddAdditional; when false, getCount leaves out the extra tile position.
     */
    private boolean isAddButtonVisible;
    /**
     * Gates reload() without force; only setNeedsReloading changes it, and reload does not clear
     * it.
     */
    private boolean needsReloading;
    private boolean reviewing;

    /**
     * Caches one row's views; grayedOut records whether the overlay is currently shown, so a
     * recycled row only changes visibility when the upload state differs.
     */
    static class ViewHolder {
        ImageView image;
        ImageView commentBubble;
        TextView title;
        TextView subtitle;
        View overlay;
        View borderOverlay;
        boolean grayedOut;
    }

    public ReviewPhotosGridViewAdapter(final DataService dataService, final Context context, final int layoutResourceId, final ArrayList<ImageItem> data, final boolean hasAddAdditional) {
        super(context, layoutResourceId, data);
        this.dataService = dataService;
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.hasAddAdditional = hasAddAdditional;
        this.isAddButtonVisible = this.hasAddAdditional;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        this.inflater = ((Activity) context).getLayoutInflater();
        ReviewPhotosGridElementManager.register(this);
        textVIN = context.getString(R.string.thumb_name_vin);
        textODO = context.getString(R.string.thumb_name_odom);
    }

    public void reload() {
        reload(false);
    }

    /**
     * With force or needsReloading set, a take item that has become a real image is appended with
     * add, which also notifies the view. It is then nulled so getTakeAdditional builds a fresh
     * tile next time. The limit check runs after the append, so the new item counts toward it.
     */
    public void reload(final boolean forceReload) {
        if (forceReload || this.isNeedsReloading()) {
            if (hasAddAdditional && isAddButtonVisible) {
                if (takePhotoItem != null && !takePhotoItem.isAddNewImage()) {
                    add(takePhotoItem);
                    takePhotoItem = null;
                } else {
                    notifyDataSetChanged();
                }

                // super.getCount excludes the tile: once the list itself reaches the limit, the
                // tile is hidden and getCount returns just the list size.
                if (super.getCount() >= AppState.MAX_ADDITIONAL_PHOTOS) {
                    this.isAddButtonVisible = false;
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public boolean isAddButtonVisible() {
        return this.isAddButtonVisible;
    }

    /**
     * Removes the item, renumbers the rest and persists them, then shows the tile again if the
     * list has fallen below the limit.
     */
    public void removeImage(final ImageItem image) {
        remove(image);
        reIdAdditionalImages();

        if (hasAddAdditional && super.getCount() < AppState.MAX_ADDITIONAL_PHOTOS) {
            this.isAddButtonVisible = true;
        }
    }

    @Override
    public int getCount() {
        // For example, 3 photos with the tile visible give 4, and getView renders position 3 as
        // the tile.
        return hasAddAdditional && isAddButtonVisible ? super.getCount() + 1 : super.getCount();
    }

    /**
     * Renumbers items so the one at index i gets order 9+i, the id of its renumbered metadata and
     * title "Photo "+(i+1). For example, index 2 gets order 11 and "Photo 3". Items already at
     * the right order are skipped. The collection is saved only if something changed.
     */
    protected void reIdAdditionalImages() {
        // An empty list skips all persistence, but the take item is still retitled and the view
        // still notified below.
        if (data == null || data.isEmpty()) {
            //Nothing to do.
        } else {
            final ImageCollection collection = this.dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY);

            boolean changed = false;
            // Orders start where the take-photo item's base does.
            int current = AppState.ADDITIONAL_IMAGES_ORDER_START;

            for (ImageItem source : data) {
                if (source.getOrder() != current) {
                    // Items whose order already matches are never looked up or saved.
                    final ImageMetadata destination = collection.getById(source.getId());

                    // An item with no stored metadata is left unchanged, but its order slot is
                    // still used up, so the items after it keep their positions.
                    if (destination == null) {
                        ++current;
                        continue;
                    } else {
                        if (destination.getOrder() != current) {
                            shuffleImagesAfterDelete(destination, current);
                        }
                        destination.setOrder(current);
                        destination.setCollectionId(AppState.IMAGE_COLLECTION_KEY);
                        // Labels come from the position: the item at current = start + 1 becomes
                        // "Additional photo 2" and "Photo 2".
                        destination.setDescription("Additional photo " + (current - AppState.ADDITIONAL_IMAGES_ORDER_START + 1));
                        destination.setName("Photo " + (current - AppState.ADDITIONAL_IMAGES_ORDER_START + 1));
                        // This data element is the same as source, because current advances once
                        // per loop pass from the start order.
                        data.get(current - AppState.ADDITIONAL_IMAGES_ORDER_START).setOrder(current);
                        data.get(current - AppState.ADDITIONAL_IMAGES_ORDER_START).setId(destination.getId());
                        source.setOrder(current);
                        source.setTitle("Photo " + (current - AppState.ADDITIONAL_IMAGES_ORDER_START + 1));
                        changed = true;
                    }
                }

                ++current;
            }

            // The collection is written once, after the loop, holding every change.
            if (changed) {
                this.dataService.saveImageCollection(AppState.IMAGE_COLLECTION_KEY, collection);
            }
        }

        // getCount includes the tile while it is visible, so 3 photos give "Photo 4" and order
        // start + 3, matching the last grid position.
        if (takePhotoItem != null) {
            takePhotoItem.setTitle("Photo " + getCount());
            takePhotoItem.setOrder((getCount() - 1) + AppState.ADDITIONAL_IMAGES_ORDER_START);
        }

        notifyDataSetChanged();
    }

    /**
     * Loads the stored image data and thumbnail by the metadata id, writes that id back onto both
     * and saves them. The metadata itself is saved later by the caller. The local name data
     * shadows the list field here.
     */
    private void shuffleImagesAfterDelete(final ImageMetadata destination, int current) {
        final ImageData data = this.dataService.getImageData(destination.getId());
        final ImageThumbnail thumbnail = this.dataService.getImageThumbnail(destination.getId());
        destination.setOrder(current);
        data.setId(destination.getId());
        thumbnail.setId(destination.getId());
        this.dataService.saveImageData(data);
        this.dataService.saveImageThumbnail(thumbnail);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any position at or past the list size is the add tile.
        ImageItem image = (position < super.getCount()) ? data.get(position) : getTakeAdditional();
        ViewHolder holder;
        View row;

        // Registration happens for every row, whether newly inflated or recycled.
        ReviewPhotosGridElementManager.register(image, this);

        // Whether the title and subtitle views are removed is decided only when a row is first
        // inflated. A recycled row keeps that layout whatever item is bound to it next.
        if (convertView == null) {
            holder = new ViewHolder();
            row = this.inflater.inflate(layoutResourceId, parent, false);
            holder.image = (ImageView) row.findViewById(R.id.review_photo_item);
            holder.commentBubble = (ImageView) row.findViewById(R.id.comment_bubble);
            holder.title = (TextView) row.findViewById(R.id.review_photo_item_title);
            holder.subtitle = (TextView) row.findViewById(R.id.review_photo_item_subtitle);
            holder.overlay = row.findViewById(R.id.review_photo_overlay);
            holder.borderOverlay = row.findViewById(R.id.review_photo_border_overlay);
            // The border is hidden here only on inflation; after that, getView changes it only
            // while reviewing.
            holder.borderOverlay.setVisibility(View.GONE);

                if (image.getTitle() == null) {
                ((ViewGroup) row).removeView(holder.title);
                holder.title = null;
            }

            if (image.getSubtitle() == null) {
                ((ViewGroup) row).removeView(holder.subtitle);
                holder.subtitle = null;
            }

            row.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            row = convertView;
        }

        // The thumbnail name is looked up by order and falls back to empty strings when Utility
        // returns null.
        String[] titleAndSubtitle = new String[]{"", ""};

        if (Utility.getLoacalizedThumbName(context, image.getOrder(), false) != null) {
            titleAndSubtitle = Utility.getLoacalizedThumbName(context, image.getOrder(), false);
        }

        if (holder.title != null) {
            holder.title.setText(titleAndSubtitle[0]);
        }

        // A subtitle is written only for items ordered below ADDITIONAL_IMAGES_ORDER_START whose
        // subtitle is not VIN, odometer or empty. In every other case the TextView keeps its
        // previous text.
        if (holder.subtitle != null && image.getSubtitle() != null && !image.getSubtitle().equals(textVIN) && !image.getSubtitle().equals(textODO) && !image.getSubtitle().equals("") && !image.getSubtitle().equals("Odometer") && image.getOrder() < AppState.ADDITIONAL_IMAGES_ORDER_START) {
            holder.subtitle.setText(titleAndSubtitle[1]);
        }

        // Scales the bitmap down for the thumbnail, using 120 as the target size.
        holder.image.setImageBitmap(Utility.scaleDown(image.getImage(), 120.0F, true));

        if (holder.commentBubble != null) {
            // The tile's id is "TAKE_IMAGE_ID", so the tile skips the lookup. Other items show the
            // bubble only when their stored metadata has a non-empty comment.
            if (!"TAKE_IMAGE_ID".equals(image.getId())) {
                String comment = null;

                // The existence check comes first so getImageCollection is only called for a
                // collection that has been stored.
                if(this.dataService.imageCollectionExists(AppState.IMAGE_COLLECTION_KEY) && this.dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY).getById(image.getId()) != null) {
                    comment = this.dataService.getImageCollection(AppState.IMAGE_COLLECTION_KEY).getById(image.getId()).getComment();
                }

                if (comment != null && !comment.equals("")) {
                    holder.commentBubble.setVisibility(View.VISIBLE);
                } else {
                    holder.commentBubble.setVisibility(View.GONE);
                }
            } else {
                holder.commentBubble.setVisibility(View.GONE);
            }
        }

        // Mark photos still pending upload and gray out uploaded ones
        if (isReviewing()) {
            // A border marks items that have an upload time but are not flagged as uploaded, and
            // the context, which must implement iPhotoPendingUpload, is notified.
            boolean uploaded = image.isUploaded();
            if (image.getId() != "TAKE_IMAGE_ID" && image.getLastUploaded() != 0) {
                if (uploaded) {
                    holder.borderOverlay.setVisibility(View.GONE);
                } else {
                    holder.borderOverlay.setVisibility(View.VISIBLE);
                    ((iPhotoPendingUpload)context).onPhotoFoundPendingUpload(true);
                }
            } else {
                holder.borderOverlay.setVisibility(View.GONE);
            }

            // Flips the cached flag so that it matches uploaded, then shows the overlay for
            // uploaded items and hides it for the rest.
            if (uploaded != holder.grayedOut) {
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

    //region Getters/Setters
    public ImageItem getTakePhotoItem() {
        return takePhotoItem;
    }

    public void setTakePhotoItem(final ImageItem takePhotoItem) {
        this.takePhotoItem = takePhotoItem;
    }

    /**
     * Read by reload() to decide whether a non-forced reload does anything.
     */
    public boolean isNeedsReloading() {
        return needsReloading;
    }

    public void setNeedsReloading(final boolean needsReloading) {
        this.needsReloading = needsReloading;
    }

    public boolean isReviewing() {
        return reviewing;
    }

    public void setReviewing(boolean reviewing) {
        this.reviewing = reviewing;
    }
    //endregion

    protected ImageItem getTakeAdditional() {
        // The tile is built once and cached. Its title and order come from getCount at that
        // moment, so with 2 photos and the tile visible it becomes "… 3" with order start + 2.
        if (takePhotoItem == null) {
            takePhotoItem = new ImageItem();
            Bitmap addImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_photo_blue);
            addImage = Utility.tintImage(addImage, ContextCompat.getColor(context, R.color.add_image_button_color));
            takePhotoItem.setId("TAKE_IMAGE_ID");
            takePhotoItem.setImage(addImage);
            takePhotoItem.setTitle(context.getString(R.string.text_photo_english_only) + " " + getCount());
            takePhotoItem.setSubtitle("");
            takePhotoItem.setOrder((getCount() - 1) + AppState.ADDITIONAL_IMAGES_ORDER_START);
            takePhotoItem.setType(IMAGE_TYPE.ADDITIONAL);
        }

        return takePhotoItem;
    }
}
