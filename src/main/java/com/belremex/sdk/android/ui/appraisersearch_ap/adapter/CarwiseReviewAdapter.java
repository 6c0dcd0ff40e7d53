/*
 * Feeds a list view with one row per MobileShopRev, reusing a recycled row when one is offered and
 * otherwise inflating the review layout. It keeps no view holder: each getView hands the whole
 * row, the review, the inflater and the context to CarwiseReviewViewPopulator. A null list gives a
 * count of zero and null items.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belremex.sdk.android.domain.advancepackage.MobileShopRev;
import com.belremex.sdk.android.ui.appraisersearch_ap.R;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.CarwiseReviewViewPopulator;

import java.util.List;

public class CarwiseReviewAdapter extends BaseAdapter {

    private List<MobileShopRev> carwiseReviews;
    private Context context;

    public CarwiseReviewAdapter(Context context, List<MobileShopRev> carwiseReviews) {
        this.context = context;
        this.carwiseReviews = carwiseReviews;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Read before the null check in getItem or getCount, so this needs a list holding this
        // position.
        MobileShopRev carwiseReview = this.carwiseReviews.get(position);

        View view;
        // Reuse only saves the inflate; the row's content is rebuilt by the populator on every
        // call.
        if (convertView == null) {
            view = inflater.inflate(R.layout.carwise_review_view, parent, false);
        } else {
            view = convertView;
        }

        // use utility class to populate child views
        CarwiseReviewViewPopulator.populateCarwiseView((ViewGroup) view, carwiseReview, inflater, context);

        return view;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;

        // Checks both ends, so a negative position or one at or past the size gives null rather
        // than an exception.
        if (this.carwiseReviews != null
                && position < carwiseReviews.size()
                && position > -1) {
            item = this.carwiseReviews.get(position);
        }

        return item;
    }

    @Override
    public long getItemId(int position){
        // The id is the position, not a value taken from the review.
        return position;
    }

    @Override
    public int getCount() {

        // With a null list the count is 0.
        int retVal = 0;

        if(this.carwiseReviews != null){
            retVal = this.carwiseReviews.size();
        }

        return retVal;
    }
}
