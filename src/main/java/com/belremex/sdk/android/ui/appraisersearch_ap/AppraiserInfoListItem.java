package com.belremex.sdk.android.ui.appraisersearch_ap;

import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;

/**
 * One row of the repair facility list: what the row shows, where the shop is, and the appraiser it
 * came from.
 */
public class AppraiserInfoListItem {

    private String shopName;
    private String shopAddress;
    private String distance;
    private boolean inNetwork;
    private boolean isDriveIn;
    private boolean isCarwiseShop;
    private float carwiseStarRating;
    private int carwiseReviewCount;
    private boolean hasApptBooking;
    private double latitude;
    private double longitude;
    private Appraiser appraiserRef;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isInNetwork() {
        return inNetwork;
    }

    public void setInNetwork(boolean inNetwork) {
        this.inNetwork = inNetwork;
    }

    public boolean isDriveIn() {
        return isDriveIn;
    }

    public void setIsDriveIn(boolean isDriveIn) {
        this.isDriveIn = isDriveIn;
    }

    public boolean isCarwiseShop() {
        return isCarwiseShop;
    }

    public void setIsCarwiseShop(boolean isCarwiseShop) {
        this.isCarwiseShop = isCarwiseShop;
    }

    public float getCarwiseStarRating() {
        return carwiseStarRating;
    }

    public void setCarwiseStarRating(float carwiseStarRating) {
        this.carwiseStarRating = carwiseStarRating;
    }

    public int getCarwiseReviewCount() {
        return carwiseReviewCount;
    }

    public void setCarwiseReviewCount(int carwiseReviewCount) {
        this.carwiseReviewCount = carwiseReviewCount;
    }

    public boolean isHasApptBooking() {
        return hasApptBooking;
    }

    public void setHasApptBooking(boolean hasApptBooking) {
        this.hasApptBooking = hasApptBooking;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Appraiser getAppraiserRef() {
        return appraiserRef;
    }

    public void setAppraiserRef(Appraiser appraiserRef) {
        this.appraiserRef = appraiserRef;
    }
}
