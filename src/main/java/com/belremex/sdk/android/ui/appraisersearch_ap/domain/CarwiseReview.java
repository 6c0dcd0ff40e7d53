/*
 * Holds one Carwise review as a plain mutable bean with a getter and setter per field and no
 * validation, defaults or logic. Five aspects, customer service, experience, likely-to-recommend,
 * returned-clean and repair quality, each pair a float rating with a text; the overall rating has
 * no text, and two yes/no flags record whether the customer was kept informed and whether the car
 * was ready on time. The reviewer's name, car make and the review date are plain strings.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.domain;

public class CarwiseReview {
    /**
     * Float ratings start at 0.0 until set, so an unset rating cannot be told from a real zero.
     */
    private float customerServiceRating;
    private String customerServiceText;
    private float experienceRating;
    private String experienceText;
    /**
     * Boolean flags start false, the same as an explicit no.
     */
    private boolean keptMeInformedFlag;
    private float likelyToRecommendRating;
    private String likelyToRecommendText;
    /**
     * The only rating with no text field beside it.
     */
    private float overallRating;
    private boolean readyOnTimeFlag;
    private float returnedCleanRating;
    private String returnedCleanText;
    /**
     * Kept as text exactly as supplied; nothing here parses or checks it as a date.
     */
    private String reviewDate;
    private String reviewerCarMake;
    private String reviewerName;
    private float repairQualityRating;
    private String repairQualityText;

    public float getCustomerServiceRating() {
        return customerServiceRating;
    }

    /**
     * Any float is taken as given; no range is checked or clamped here.
     */
    public void setCustomerServiceRating(float customerServiceRating) {
        this.customerServiceRating = customerServiceRating;
    }

    public String getCustomerServiceText() {
        return customerServiceText;
    }

    /**
     * Text fields may be left or set null, as nothing here checks them.
     */
    public void setCustomerServiceText(String customerServiceText) {
        this.customerServiceText = customerServiceText;
    }

    public float getExperienceRating() {
        return experienceRating;
    }

    public void setExperienceRating(float experienceRating) {
        this.experienceRating = experienceRating;
    }

    public String getExperienceText() {
        return experienceText;
    }

    public void setExperienceText(String experienceText) {
        this.experienceText = experienceText;
    }

    public boolean isKeptMeInformedFlag() {
        return keptMeInformedFlag;
    }

    public void setKeptMeInformedFlag(boolean keptMeInformedFlag) {
        this.keptMeInformedFlag = keptMeInformedFlag;
    }

    public float getLikelyToRecommendRating() {
        return likelyToRecommendRating;
    }

    public void setLikelyToRecommendRating(float likelyToRecommendRating) {
        this.likelyToRecommendRating = likelyToRecommendRating;
    }

    public String getLikelyToRecommendText() {
        return likelyToRecommendText;
    }

    public void setLikelyToRecommendText(String likelyToRecommendText) {
        this.likelyToRecommendText = likelyToRecommendText;
    }

    public float getOverallRating() {
        return overallRating;
    }

    /**
     * Stored on its own, not computed from the five aspect ratings.
     */
    public void setOverallRating(float overallRating) {
        this.overallRating = overallRating;
    }

    public boolean isReadyOnTimeFlag() {
        return readyOnTimeFlag;
    }

    public void setReadyOnTimeFlag(boolean readyOnTimeFlag) {
        this.readyOnTimeFlag = readyOnTimeFlag;
    }

    public float getReturnedCleanRating() {
        return returnedCleanRating;
    }

    public void setReturnedCleanRating(float returnedCleanRating) {
        this.returnedCleanRating = returnedCleanRating;
    }

    public String getReturnedCleanText() {
        return returnedCleanText;
    }

    public void setReturnedCleanText(String returnedCleanText) {
        this.returnedCleanText = returnedCleanText;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public String getReviewerCarMake() {
        return reviewerCarMake;
    }

    public void setReviewerCarMake(String reviewerCarMake) {
        this.reviewerCarMake = reviewerCarMake;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    /**
     * Stored as given; nothing here shortens or masks it.
     */
    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public float getRepairQualityRating() {
        return repairQualityRating;
    }

    public void setRepairQualityRating(float repairQualityRating) {
        this.repairQualityRating = repairQualityRating;
    }

    public String getRepairQualityText() {
        return repairQualityText;
    }

    public void setRepairQualityText(String repairQualityText) {
        this.repairQualityText = repairQualityText;
    }
}
