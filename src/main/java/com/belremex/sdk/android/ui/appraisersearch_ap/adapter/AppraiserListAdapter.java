/*
 * Fills rows of a list view from a list of appraiser items, keeping each row's child views in a
 * ViewHolder stored as the row's tag so recycled rows skip the lookups. getView inflates a row
 * only when no recycled one is offered, then binds name, address, distance, network status,
 * Carwise rating and booking indicator from the item at that position. Rows are reused for other
 * items, so each optional element is set to VISIBLE or GONE on every bind and nothing carries over
 * from the last item shown. A null list gives a count of zero.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.belremex.sdk.android.common.view.BoldTextView;
import com.belremex.sdk.android.common.view.RegularTextView;
import com.belremex.sdk.android.ui.appraisersearch_ap.AppraiserInfoListItem;
import com.belremex.sdk.android.ui.appraisersearch_ap.R;

import java.text.DecimalFormat;
import java.util.List;

public class AppraiserListAdapter extends BaseAdapter {

    /**
     * Holds the child views of one inflated row so findViewById runs once per row; inNetworkIcon
     * is not set when the row is built but is looked up again on each bind.
     */
    static class ViewHolder {

        BoldTextView shopName;
        RegularTextView shopAddress;
        RegularTextView inNetworkLabel;
        RegularTextView appraiserDistance;

        RatingBar carwiseRatingBar;
        RegularTextView numReviews;
        RegularTextView ratingValue;

        ViewGroup hasApptBookingContainer;
        ImageView inNetworkIcon;
    }

    private final List<AppraiserInfoListItem> appraiserList;
    private final LayoutInflater layoutInflater;

    private Context context;
    public AppraiserListAdapter(final Context context, List<AppraiserInfoListItem> list) {
        this.appraiserList = list;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return appraiserList != null ? appraiserList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Gives null for a null list or a position at or past the end of the list.
        return (appraiserList != null && position < getCount()) ? appraiserList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the slot and not the item placed there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final ViewHolder holder;

        // Inflates against parent so the row gets its layout params, with false so the list view
        // attaches the row itself.
        if (convertView == null) {
            holder = new ViewHolder();

            final LayoutInflater inflater = LayoutInflater.from(this.context);

            view = inflater.inflate(R.layout.fragment_rated_appraiser_list_item, parent, false);
            holder.shopName = (BoldTextView) view.findViewById(R.id.shop_name);
            holder.shopAddress = (RegularTextView) view.findViewById(R.id.shop_address);
            holder.inNetworkLabel = (RegularTextView) view.findViewById(R.id.in_network_label);
            holder.appraiserDistance = (RegularTextView) view.findViewById(R.id.appraiser_distance);

            holder.carwiseRatingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            holder.numReviews = (RegularTextView) view.findViewById(R.id.numReviews);
            holder.ratingValue = (RegularTextView) view.findViewById(R.id.ratingValue);

            holder.hasApptBookingContainer = (ViewGroup) view.findViewById(R.id.has_appt_booking_container);
            // The tag is how a recycled row hands its holder back in the else branch.
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        AppraiserInfoListItem listItem = this.appraiserList.get(position);
        holder.shopName.setText(listItem.getShopName());
        holder.shopAddress.setText(listItem.getShopAddress());
        // Looked up here, not in the creation branch, so it is set for new and recycled rows
        // alike.
        holder.inNetworkIcon = (ImageView) view.findViewById(R.id.in_network_icon);

        if (this.appraiserList.get(position).isInNetwork()) {
            holder.inNetworkLabel.setText(R.string.in_network);
            holder.inNetworkIcon.setImageResource(R.drawable.repairshop_in);
        } else {
            holder.inNetworkLabel.setText(R.string.out_of_network);
            holder.inNetworkIcon.setImageResource(R.drawable.repairshop_out);
        }
        // mutate gives this row's drawable its own state, so the black tint does not spread to
        // other drawables loaded from the same resource; SRC_IN keeps the icon's shape and paints
        // it black.
        holder.inNetworkIcon.getDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);

        holder.appraiserDistance.setText(listItem.getDistance());

        // Drive-in items hide both the network icon and label, whatever in-network text and icon
        // were set just above.
        if (listItem.isDriveIn()){
            holder.inNetworkIcon.setVisibility(View.GONE);
            holder.inNetworkLabel.setVisibility(View.GONE);
        } else {
            holder.inNetworkIcon.setVisibility(View.VISIBLE);
            holder.inNetworkLabel.setVisibility(View.VISIBLE);
        }

        if (!listItem.isCarwiseShop()){
            holder.carwiseRatingBar.setVisibility(View.GONE);
            holder.numReviews.setVisibility(View.GONE);
            holder.ratingValue.setVisibility(View.GONE);
        } else {

            holder.carwiseRatingBar.setRating(listItem.getCarwiseStarRating());

            // "#.#" keeps at most one decimal and drops a trailing zero: 4.0 shows as "4", 3.56 as
            // "3.6"; the decimal mark follows the default locale.
            float checkStars = listItem.getCarwiseStarRating();
            String pattern = "#.#";
            DecimalFormat format = new DecimalFormat(pattern);
            String strStars =format.format(checkStars);
            holder.ratingValue.setText(strStars);


            // A count of 12 shows as "(12 " plus the reviews string plus ")".
            holder.numReviews.setText("(" +
                    listItem.getCarwiseReviewCount() +
                    " " + context.getString(R.string.text_reviews) + ")");
            holder.carwiseRatingBar.setVisibility(View.VISIBLE);
            holder.numReviews.setVisibility(View.VISIBLE);
            holder.ratingValue.setVisibility(View.VISIBLE);
        }


        if (listItem.isHasApptBooking()) {
            holder.hasApptBookingContainer.setVisibility(View.VISIBLE);
            // The booking icon is found inside its container on each bind and tinted black the
            // same way as the network icon.
            final ImageView hasApptImg = (ImageView)holder.hasApptBookingContainer.findViewById(R.id.has_appt_booking_img);
            hasApptImg.getDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
        } else {
            holder.hasApptBookingContainer.setVisibility(View.GONE);
        }

        return view;
    }
}
