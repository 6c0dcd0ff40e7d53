package com.belremex.sdk.android.ui.appraisersearch_ap;

import com.belremex.sdk.android.domain.advancepackage.MobileShopRev;

import java.util.List;

/**
 * Placeholder for creating mock carwise reviews; currently adds none.
 */

public class MockReviewCreator {
    /**
     * Leaves the list unchanged.
     */
    public static void createMockReviews(List<MobileShopRev> carwiseReviews) {
    }
}
