package com.belremex.sdk.android.ui.appraisersearch_ap.util;

/**
 * Helper class that is used to determine what page number should be retrieved
 * next for Carwise reviews.
 */

public class CarwiseReviewPageHelper {
    public static final int CARWISE_REVIEW_PAGE_SIZE = 100;

    public static int getNextPage(int prevPage) {
        // Counts upward and wraps after the page size, so page 100 is followed by page 1.
        return prevPage % CARWISE_REVIEW_PAGE_SIZE + 1;
    }
}
