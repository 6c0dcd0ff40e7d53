/*
 * Shows the stored additional condition photos as thumbnails in a grid, with an optional last "add
 * photo" cell drawn from a tinted icon. reloadFromDataBase reads the image collection stored under
 * the additional key, decodes each saved thumbnail into an ImageItem and refills the data list
 * that ArrayAdapter also reads. reload does this only when forced or when the needs-reloading flag
 * is set, and then drops the cached add-photo item. removeImage deletes an item, renumbers the
 * remaining items' order, writes the new order back to the stored metadata and may show the add
 * cell again. getCount adds one slot for the add cell, and getView maps that last position to the
 * add item.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.sdk.android.common.legacy.ImageItem;
import com.belremex.sdk.android.common.provider.RunTimeVariableProvider;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.domain.ImageCollection;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.ImageThumbnail;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;

import java.util.ArrayList;
import java.util.List;

public class AdditionalPhotosGridViewAdapter extends ArrayAdapter {
    /**
     * First order value for additional images; at 0, an item's order equals its index in data.
     */
    private static final int ADDITIONAL_IMAGES_ORDER_START = 0;
    private final DataService dataService;
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final int layoutResourceId;
    /**
     * Same list object handed to ArrayAdapter, so remove() through the superclass and clear/add
     * here both change what super.getCount() reports.
     */
    public final List<ImageItem> data;
    /**
     * Read by reload(false) but never cleared there; only setNeedsReloading changes it.
     */
    private boolean needsReloading;
    /**
     * Built lazily by getTakeAdditional and cached; set back to null so the next bind rebuilds it.
     */
    private ImageItem takePhotoItem;
    private boolean isAddButtonVisible;
    private boolean hasAddAdditional;

    public AdditionalPhotosGridViewAdapter(DataService dataService, Context context, int layoutResourceId, ArrayList<ImageItem> data, boolean addAdditional) {
        super(context, layoutResourceId, data);
        this.dataService = dataService;
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.hasAddAdditional = addAdditional;
        // The add button starts visible only below 10 items, and a null list hides it; with 9
        // photos and hasAddAdditional, getCount returns 10.
        this.isAddButtonVisible = data != null && data.size() < 10;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    public void reload() {
        reload(false);
    }

    /**
     * force=true reloads even when the needs-reloading flag is false.
     */
    public void reload(boolean force) {

        if (!force && !isNeedsReloading())
            return;

        reloadFromDataBase();

        // Dropped so the add item is rebuilt with a title and order based on the new count.
        takePhotoItem = null;
    }

    public boolean isAddButtonVisible() {
        return isAddButtonVisible;
    }

    /**
     * ArrayAdapter.remove takes the item out of data and notifies; the renumbering then closes the
     * gap. This method can turn the add button on but never turns it off.
     */
    public void removeImage(ImageItem selected) {
        remove(selected);
        reIdAdditionalImages();
        if (hasAddAdditional && super.getCount() < 10) {
            isAddButtonVisible = true;
        }
    }

    @Override
    public int getCount() {
        // One extra position for the add cell; with 3 photos, positions 0 to 2 are photos and
        // position 3 is the add cell.
        if (hasAddAdditional && isAddButtonVisible)
            return super.getCount() + 1;
        else
            return super.getCount();
    }

    /**
     * Walks data in list order, expecting order equal to index, and repairs each item whose order
     * differs through its stored metadata; the collection is saved only if something changed.
     * Example: removing order 1 from orders [0,1,2] leaves [0,2], so the item at index 1 gets
     * order 1 and the title "Condition Photo 2".
     */
    private void reIdAdditionalImages() {

        int currentId = ADDITIONAL_IMAGES_ORDER_START;
        boolean reOrdered = false;

        if (data != null && !data.isEmpty()) {

            ImageCollection collection = dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getAdditionalKey(this.context));

            for (ImageItem image : data) {
                if (image.getOrder() != currentId) {
                    ImageMetadata metadata = collection.getById(image.getId());

                    // An item with no stored metadata keeps its old order but still uses up one
                    // index.
                    if (metadata == null) {
                        currentId++;
                        continue;
                    }
                    metadata.setOrder(currentId);
                    metadata.setCollectionId(RunTimeVariableProvider.getImageCollectionKey());
                    // currentId advances once per element, so with a start of 0 this index is the
                    // current image itself.
                    data.get(currentId - ADDITIONAL_IMAGES_ORDER_START).setOrder(currentId);
                    data.get(currentId - ADDITIONAL_IMAGES_ORDER_START).setId(metadata.getId());
                    image.setOrder(currentId);
                    image.setTitle("Condition Photo " + (currentId - ADDITIONAL_IMAGES_ORDER_START + 1));
                    reOrdered = true;
                }
                currentId++;
            }
            if (reOrdered)
            {
                dataService.saveImageCollection(QuickValPhotoCaptureConfigurator.getAdditionalKey(this.context), collection);
            }
        }
        if (takePhotoItem != null) {
            // getCount includes the add slot, so with 2 photos the add item is titled with 3 and
            // gets order 2.
            takePhotoItem.setTitle(context.getString(R.string.meta_additional_photo_condition_photo) + " " + this.getCount());
            takePhotoItem.setOrder(ADDITIONAL_IMAGES_ORDER_START + getCount() - 1);
        }
        //always call notifyDataSetChanged
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ImageItem item;
        boolean isTakePictureAction = false;

        // Positions below the photo count are photos; the one position past them is the add cell.
        if (position < super.getCount()) {
            item = data.get(position);
        } else {
            item = getTakeAdditional();
            isTakePictureAction = true;

        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder.image = (ImageView) row.findViewById(R.id.review_photo_item);
            holder.title = (TextView) row.findViewById(R.id.review_photo_item_title);
            holder.subtitle = (TextView) row.findViewById(R.id.review_photo_item_subtitle);
            holder.overlay = row.findViewById(R.id.review_photo_overlay);

            // The title and subtitle views are removed according to the first item bound to a new
            // row; recycled rows keep that removal for any later item.
            if (item.getTitle() == null) {
                ((ViewGroup) row).removeView(holder.title);
                holder.title = null;
            }
            if (item.getSubtitle() == null) {
                ((ViewGroup) row).removeView(holder.subtitle);
                holder.subtitle = null;
            }
            row.setTag(holder);

        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }

        if (holder.title != null) {
            if (isTakePictureAction) {
                holder.title.setText(context.getString(R.string.add_photo));
            } else {
                // Photo numbers shown are order + 1, so order 0 reads as 1.
                holder.title.setText(context.getString(R.string.additional_photo_condition_photo) + " " + (item.getOrder() + 1));

            }
        }
        // Each bind creates a new bitmap that fits within 120 px.
        holder.image.setImageBitmap(scaleDown(item.getImage(), 120, true));
        return row;
    }

    /**
     * Uses one ratio, min(max/width, max/height), so the aspect is kept and small images are
     * enlarged; 480x240 gives 0.25 and 120x60, and 60x30 gives 2 and 120x60.
     */
    private Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width,
                height, filter);
    }



    public ImageItem getTakePhotoItem() {
        return takePhotoItem;
    }

    public void setTakePhotoItem(ImageItem takePhotoItem) {
        this.takePhotoItem = takePhotoItem;
    }

    public boolean isNeedsReloading() {
        return needsReloading;
    }

    public void setNeedsReloading(boolean needsReloading) {
        this.needsReloading = needsReloading;
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView subtitle;
        View overlay;
        boolean grayedOut;
        View borderOverlay;
    }

    /**
     * Created on first use with its order set to the add slot's index, getCount() - 1.
     */
    protected ImageItem getTakeAdditional() {

        if (takePhotoItem == null) {
            takePhotoItem = new ImageItem();

            Bitmap actionPhotoIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_photo_blue);
            int colorFilter = ContextCompat.getColor(context, R.color.add_image_button_color);
            Bitmap coloredActionIcon = tintImage(actionPhotoIcon, colorFilter);

            // A fixed id that sets the action cell apart from stored photo ids.
            takePhotoItem.setId("TAKE_IMAGE_ID");
            takePhotoItem.setImage(coloredActionIcon);
            takePhotoItem.setTitle(context.getString(R.string.add_photo));
            takePhotoItem.setSubtitle("");
            takePhotoItem.setOrder(ADDITIONAL_IMAGES_ORDER_START + getCount() - 1);
            takePhotoItem.setType(IMAGE_TYPE.QV_ADDITIONAL);

        }
        return takePhotoItem;
    }



    public List<ImageItem> getItems() {
        return data;
    }

    /**
     * SRC_IN keeps the icon's alpha and replaces its colour with the tint, drawn into a new
     * ARGB_8888 bitmap of the same size.
     */
    private Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * Does nothing without a DataService; otherwise it rebuilds data from the collection in stored
     * order. Entries with no thumbnail are skipped, and any Throwable for an entry is logged and
     * that entry is skipped.
     */
    public void reloadFromDataBase()
    {
        if (dataService != null) {

            List<ImageMetadata> images = new ArrayList<>();

            //If we never initialize this db, init it now
            if(!dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getAdditionalKey(this.context))){
                // An empty collection is saved first so the following getImageCollection has a
                // collection to return.
                ImageCollection ic = new ImageCollection();
                ic.setImages(new ArrayList<ImageMetadata>());
                dataService.saveImageCollection(QuickValPhotoCaptureConfigurator.getAdditionalKey(this.context),ic);
            }

            ImageCollection imageCollection = dataService.getImageCollection(QuickValPhotoCaptureConfigurator.getAdditionalKey(this.context));
            data.clear();

            for (ImageMetadata metadata : imageCollection.getImages()) {

                String descriptor = metadata.getName();

                try {

                    ImageThumbnail it = dataService.getImageThumbnail(metadata.getId());

                    if (it != null) {

                        ImageItem item = new ImageItem();
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        // Asks the decoder for a mutable bitmap.
                        bmOptions.inMutable = true;
                        item.setImage(BitmapFactory.decodeByteArray(it.getThumbnail(), 0, it.getThumbnail().length, bmOptions));
                        item.setTitle(metadata.getDescription());
                        item.setSubtitle(metadata.getAngle());
                        item.setId(metadata.getId());
                        item.setOrder(metadata.getOrder());
                        item.setLastUploaded(metadata.getLastUploaded());
                        item.setLastModified(metadata.getLastModified());
                        item.setType(metadata.getType());
                        data.add(item);
                    }
                } catch (Throwable e) {
                    Log.e("AddAdapter", String.valueOf(e.getMessage()));
                }

            }

            // Hides the add cell at 10 or more photos; this method never shows it again.
            if (data.size() >= 10){
                isAddButtonVisible = false;
            }

            notifyDataSetChanged();
        }
    }

}
