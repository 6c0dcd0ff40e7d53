/*
 * Shows a shop's reviews in a ListView under a header holding the total count, and loads them page
 * by page. onCreate reads the total and the appraiser code from the Intent, issues the first
 * request and installs a scroll listener that asks for the next page when the last row comes into
 * view. Each request goes through the SDK's smart appraiser search handler. Results are appended
 * on the UI thread to the list shared with the adapter, and the currentlyRetrieving flag keeps
 * just one request in flight.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.view.BoldTextView;
import com.belremex.sdk.android.domain.advancepackage.MobileShopRev;
import com.belremex.sdk.android.domain.advancepackage.MobileShopReviewRequest;
import com.belremex.sdk.android.domain.advancepackage.MobileShopReviews;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.ui.appraisersearch_ap.adapter.CarwiseReviewAdapter;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.CarwiseReviewPageHelper;

import java.util.ArrayList;
import java.util.List;

public class CarwiseReviewsActivity extends AppCompatActivity {
    private static final String LOG_TAG = "CarwiseRevsAct";

    public static final String INTENT_CARWISE_REVIEWS = "INTENT_CARWISE_REVIEWS";
    public static final String INTENT_NUM_CARWISE_REVIEWS = "INTENT_NUM_CARWISE_REVIEWS";
    /**
     * Key for the appraiser code that each review request sends as its code.
     */
    public static final String INTENT_APPR_CODE = "INTENT_APPR_CODE";


    /**
     * The adapter holds this same list, so each new page is appended here and the adapter is then
     * told to refresh.
     */
    private List<MobileShopRev> carwiseReviews;
    private CarwiseReviewAdapter carwiseReviewAdapter;
    private String appraiserCode;

    // num Carwise reviews available at this shop.
    private int totalNumCarwiseReviews;

    // flag for whether it's currently retrieving reviews.
    private boolean currentlyRetrieving;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carwise_reviews);
        Utility.setStatusBarColor(this);

        Toolbar profileToolbar = (Toolbar)findViewById(R.id.carwise_reviews_toolbar);
        setSupportActionBar(profileToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        BoldTextView toolbarTitle = profileToolbar.findViewById(R.id.toolbar_title);
        Resources resources = getResources();
        toolbarTitle.setText(resources.getString(R.string.toolbar_title_all_carwise_reviews));

        Intent caller = getIntent();
        // Defaults to 0 when the extra is missing. That stops scroll-driven loads, since
        // loadedReviews is never below 0, and leaves only the first page requested.
        totalNumCarwiseReviews = caller.getIntExtra(INTENT_NUM_CARWISE_REVIEWS, 0);

        carwiseReviews = new ArrayList<>();
        appraiserCode = caller.getStringExtra(INTENT_APPR_CODE);

        carwiseReviewAdapter = new CarwiseReviewAdapter(this, carwiseReviews);


        ListView lv = findViewById(R.id.carwise_reviews_list);

        // insert the header in the listview.
        View header = getLayoutInflater().inflate(R.layout.header_carwise_reviews, null, false);

        TextView numCarwiseReviewsHolderTxt = header.findViewById(R.id.num_reviews);
        numCarwiseReviewsHolderTxt.setText("(" + totalNumCarwiseReviews + " reviews)");
        // The header is added before setAdapter; on older Android versions ListView rejects a
        // header added after the adapter is set.
        lv.addHeaderView(header);

        lv.setAdapter(carwiseReviewAdapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // onScroll fires on layout and on every scroll step, so this holds whenever the
                // last row is visible; the header is included in totalItemCount.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {

                    // if user scrolled to bottom, retrieve more.
                    int loadedReviews = totalItemCount - ((ListView) view).getHeaderViewsCount();
                    // Example: one header and 20 reviews give totalItemCount 21, so loadedReviews
                    // is 20; with 45 in total and no request pending, the next page is fetched.
                    // loadedReviews is 0 before the first page arrives, which keeps the listener
                    // from repeating the initial request.
                    if (loadedReviews < totalNumCarwiseReviews && loadedReviews != 0 && !currentlyRetrieving) {
                        Log.i(LOG_TAG, "onScroll: retrieving from onscroll. ");
                        retrieveMoreReviews(loadedReviews);
                    }
                }

            }
        });

        // initial retrieve to get the first page of reviews.
        retrieveMoreReviews(0);



    }

    /**
     * Sets currentlyRetrieving first, and each completion path below clears it, so scrolling
     * cannot start a second request while one is pending.
     */
    private void retrieveMoreReviews(int currentNumReviews)
    {
        currentlyRetrieving = true;
        Log.i(LOG_TAG, "retrieveMoreReviews: retrieving more reviews. cur # of reviews is " + currentNumReviews);

        MobileShopReviewRequest reviewsRequest = new MobileShopReviewRequest();
        // The page number comes from CarwiseReviewPageHelper, given the count already loaded, and
        // is sent as a string.
        reviewsRequest.setPage(CarwiseReviewPageHelper.getNextPage(currentNumReviews)+"");
        reviewsRequest.setCode(this.appraiserCode);

        try {
            // The callbacks may run off the UI thread, so changes to the list and views are posted
            // with runOnUiThread.
            SDKConfigurator.getSmartAppraiserSearchHandler().getShopReviews(reviewsRequest, new OnHandlerCompletion<MobileShopReviews, RESTErrorResponse>()
            {
                @Override
                public void onSuccess(MobileShopReviews result) {
                    // A null result or item list clears currentlyRetrieving so a later scroll may
                    // retry.
                    if (result != null && result.getItems() != null)
                    {
                        Log.i(LOG_TAG, "onSuccess: Number of reviews returned: " + result.getItems().size());
                        // Appended and notified on the UI thread.
                        final List<MobileShopRev> newItems = result.getItems();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appending, notifying and clearing the flag together on the UI
                                // thread means a scroll event cannot see the flag cleared before
                                // the new rows are counted.
                                carwiseReviews.addAll(newItems);
                                carwiseReviewAdapter.notifyDataSetChanged();
                                currentlyRetrieving = false;
                            }
                        });

                    }
                    else
                    {
                        currentlyRetrieving = false;
                    }
                }

                @Override
                public void onFailure(RESTErrorResponse result) {

                    String errMsg = "";

                    Resources resources = getResources();
                    // Uses the server's first error detail. A null response, or one with no first
                    // error, falls back to the generic message string.
                    if (result != null && result.firstErrorIsNotNull()) {
                        errMsg = result.getFirstError().getDetail();
                    } else {
                        errMsg = resources.getString(R.string.unable_to_complete_reviews_request);
                    }
                    final String errMsgFinal = errMsg;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The title is empty, so only the message is shown.
                            MessageAndTitle msgToDisplay = new MessageAndTitle("", errMsgFinal);
                            MessageHelper.showPopupError(CarwiseReviewsActivity.this, msgToDisplay);
                        }
                    });

                    currentlyRetrieving = false;

                }
            });
        }
        catch(Exception e)
        {
            // Catches exceptions thrown while getting the handler or issuing the request, and
            // clears the flag so a later scroll can retry.
            e.printStackTrace();
            Log.e(LOG_TAG, "retrieveMoreReviews: exception thrown while retrieving carwise reviews.", e);
            currentlyRetrieving = false;
        }


    }
}
