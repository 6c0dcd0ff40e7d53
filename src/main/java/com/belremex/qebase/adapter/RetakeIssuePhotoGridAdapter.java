/*
 * Draws grid cells for ImageItem photos on top of ReviewPhotosGridViewAdapter, using the data,
 * inflater, labels and add-photo placeholder it provides. Items are registered with
 * ReviewPhotosGridElementManager only when their row is first inflated. VIN, vehicle, information,
 * damage and damage-video photos get localized names by order; other photos show their own title.
 * In review mode the cell shows a retake check mark for pending uploads and a gray overlay for
 * uploaded ones.
 */
package com.belremex.qebase.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.photovideointerface.iPhotoPendingUpload;
import com.belremex.sdk.android.common.legacy.ImageItem;
import com.belremex.sdk.android.domain.IMAGE_TYPE;
import com.belremex.sdk.android.services.data.DataService;

import java.util.ArrayList;

public class RetakeIssuePhotoGridAdapter extends ReviewPhotosGridViewAdapter {

    public RetakeIssuePhotoGridAdapter(DataService dataService, Context context, final int layoutResourceId, final ArrayList<ImageItem> data, boolean hasAddAdditional) {
        super(dataService, context, layoutResourceId, data, hasAddAdditional);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ViewHolder holder;
        ImageItem imageItem;

        // Positions past the base class's real items are the add-photo cell.
        if (position < super.getCount()) {

            imageItem = data.get(position);
        } else {

            imageItem = getTakeAdditional();
        }

        if (row == null) {
            // Only items drawn into a newly inflated row are registered, so markAsUploaded by
            // order finds just those items.
            ReviewPhotosGridElementManager.register(imageItem, this);

            holder = new ViewHolder();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder.image = (ImageView) row.findViewById(R.id.review_photo_item);
            holder.title = (TextView) row.findViewById(R.id.review_photo_item_title);
            holder.subtitle = (TextView) row.findViewById(R.id.review_photo_item_subtitle);
            holder.overlay = row.findViewById(R.id.review_photo_overlay);
            holder.retakeCheckMark = (RelativeLayout) row.findViewById(R.id.retake_check_mark);

            holder.retakeCheckMark.setVisibility(View.GONE);

            // The title is hidden rather than removed, so a recycled row can show a title again
            // for a later item that has one.
            if (imageItem.getTitle() == null) {
                holder.title.setVisibility(View.GONE);
            }

            // The subtitle view is removed from the row for good, and later items drawn in this
            // row get no subtitle.
            if (imageItem.getSubtitle() == null) {
                ((ViewGroup) row).removeView(holder.subtitle);
                holder.subtitle = null;
            }

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        String[] temp = new String[2];
        IMAGE_TYPE type = imageItem.getType();
        // These types take their names from the item's order; any other type uses its own title
        // with an empty subtitle.
        if(type == IMAGE_TYPE.VIN || type == IMAGE_TYPE.VEHICLE || type == IMAGE_TYPE.INFORMATION
                || type == IMAGE_TYPE.DAMAGE_VIDEO || type == IMAGE_TYPE.DAMAGE){
            temp = Utility.getLoacalizedThumbName(context, imageItem.getOrder(),false);
        } else {
            temp[0] = imageItem.getTitle();
            temp[1] = "";
        }
        String[] loacalizedThumbName = temp;
        if (holder.title != null) {
            holder.title.setVisibility(imageItem.getTitle() == null ? View.GONE : View.VISIBLE);
            holder.title.setText(loacalizedThumbName[0]);
        }

        // Skips writing the subtitle for VIN, odometer or empty subtitles and for orders in the
        // additional-photo range.
        if (holder.subtitle != null &&
                imageItem.getSubtitle() != null &&
                !imageItem.getSubtitle().equals(textVIN) &&
                !imageItem.getSubtitle().equals(textODO) &&
                !imageItem.getSubtitle().equals("") &&
                imageItem.getOrder() < AppState.ADDITIONAL_IMAGES_ORDER_START){
            holder.subtitle.setText(loacalizedThumbName[1]);
        }

        holder.image.setImageBitmap(Utility.scaleDown(imageItem.getImage(), 120.0F, true));

        if (isReviewing()) {
            boolean thisWasUploaded = imageItem.isUploaded();

            // The add cell never shows the check mark, since its id is the literal set by the
            // placeholder builder.
            if (imageItem.getId() != "TAKE_IMAGE_ID") {
                if (imageItem.getLastUploaded() != 0) {
                    if (thisWasUploaded) {
                        holder.retakeCheckMark.setVisibility(View.GONE);
                    } else {
                        // A tried but unfinished upload shows the check mark and notifies the
                        // context, which must implement iPhotoPendingUpload.
                        holder.retakeCheckMark.setVisibility(View.VISIBLE);
                        ((iPhotoPendingUpload) context).onPhotoFoundPendingUpload(true);
                    }
                } else {
                    holder.retakeCheckMark.setVisibility(View.GONE);
                }
            }

            // The overlay is toggled only when the uploaded state differs from what this row last
            // showed.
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

    /**
     * Per-row view cache kept as the row's tag; grayedOut mirrors the overlay's current
     * visibility.
     */
    static class ViewHolder {
        RelativeLayout retakeCheckMark;
        ImageView image;
        TextView title;
        TextView subtitle;
        View overlay;
        boolean grayedOut;
    }
}
