/*
 * Sort keys a search can order its results by.
 */
package com.belremex.sdk.android.domain.advancepackage;

public enum SortType 
{
	distance,carwiseStarRating,carwiseReviewCount,score,distanceNetworkType;
}
