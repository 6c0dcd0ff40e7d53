/*
 * Fills an already inflated review layout with one review: the owner's first name, a title made
 * from the vehicle make and the review date, the overall rating scaled to five stars, and one
 * inflated row per response. Responses whose value looks numeric get a star-rating row, the rest a
 * text row. The date goes through AppointmentSlotConverter.getInstance, so the passed Context also
 * creates that singleton on first use.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belremex.sdk.android.domain.advancepackage.MobileReviewResponse;
import com.belremex.sdk.android.domain.advancepackage.MobileShopRev;
import com.belremex.sdk.android.ui.appraisersearch_ap.R;

import java.util.List;

/**
 * Helper class that creates Android views that display Carwise data.
 */

public class CarwiseReviewViewPopulator {

    public static void populateCarwiseView(ViewGroup carwiseView, MobileShopRev review,
                                           LayoutInflater layoutInflater, Context context){
        // A null view or review leaves the view untouched; otherwise the view must contain every
        // id looked up below.
        if (carwiseView != null && review != null) {
            TextView reviewUserName = (TextView) carwiseView.findViewById(R.id.username_text);
            reviewUserName.setText(review.getVehicleOwnerFirstName());

            TextView reviewTitle = (TextView) carwiseView.findViewById(R.id.review_title_str);
            reviewTitle.setText(getTitleString(review, context));

            RatingBar ratingBar = (RatingBar) carwiseView.findViewById(R.id.ratingBar);
            ratingBar.setRating((float) convertFromOneHundredScaleToFive(review.getOverallRating()));

            List<MobileReviewResponse> reviewResponses = review.getResponses();
            LinearLayout responsesContainer = ((LinearLayout) carwiseView.findViewById(
                    R.id.subreviews_outermost_container));
            // Clearing first lets the same view be repopulated for another review without keeping
            // the earlier rows.
            responsesContainer.removeAllViews();

            if (reviewResponses != null) {
                for (MobileReviewResponse reviewResponse : reviewResponses) {
                    // Example: a value of 4 gives a rating row with four stars, while Yes gives a
                    // text row showing Yes.
                    if (isNumber(reviewResponse.getResponseValue())) {
                        // Inflated with the review view as parent only for layout params, not
                        // attached, then added to the responses container.
                        View curView = layoutInflater.inflate(R.layout.carwise_response_view,
                                carwiseView, false);
                        RatingBar responseRatingBar = ((RatingBar) curView.findViewById(R.id.response_rating_bar));
                        responseRatingBar.setRating(Float.parseFloat(reviewResponse.getResponseValue()));
                        TextView responseQuestion = ((TextView) curView.findViewById(R.id.response_question));
                        responseQuestion.setText(reviewResponse.getQuestion());
                        TextView responseText = ((TextView) curView.findViewById(R.id.response_text));
                        responseText.setText(reviewResponse.getResponseText());
                        responsesContainer.addView(curView);
                    } else {
                        View curView = layoutInflater.inflate(R.layout.carwise_response_bool_view,
                                carwiseView, false);
                        TextView boolQuestion = (TextView) curView.findViewById(R.id.bool_response_question);
                        boolQuestion.setText(reviewResponse.getQuestion());
                        TextView boolText = (TextView) curView.findViewById(R.id.bool_response_text);
                        boolText.setText(reviewResponse.getResponseValue());
                        responsesContainer.addView(curView);
                    }
                }
            }
        }
    }

    // The star rating is 0-5, while Carwise reviews are on a 100-point scale
    private static double convertFromOneHundredScaleToFive(float ratingOutOfHundred) {
        // Example: 80 out of 100 gives 4.0 stars, and 100 gives 5.0.
        return (double) ratingOutOfHundred / 100 * 5;
    }


    private static String getTitleString(MobileShopRev review, Context context) {
        String vehicleOwnerDesc = "";
        // A non-empty make yields a title of the form (make Owner) reviewed date; a null or empty
        // make leaves just reviewed date.
        if (review.getVehicleMake() != null && !"".equals(review.getVehicleMake())) {
            vehicleOwnerDesc = "(" + review.getVehicleMake() + " Owner) ";
        }

        // The review date must be an ISO string with an offset, since convertToReviewDateStr
        // parses it with ZonedDateTime.
        return vehicleOwnerDesc + "reviewed " +
                AppointmentSlotConverter.getInstance(context).
                        convertToReviewDateStr(review.getReviewDate());

    }

    /**
     * Accepts only digits and dots, so 4.5 counts as numeric while -1, 4,5, an empty value or null
     * do not.
     */
    private static boolean isNumber(String str){
        if (str == null || str.length() < 1)
            return false;

        for (int i = 0; i < str.length(); i++) {
            char x = str.charAt(i);
            if (!Character.isDigit(x) && x != '.') return false;
        }

        return true;
    }

}
