/*
 * Package-private mutable bean that describes one facility: its identity, address, phone and
 * location, ranking scores, capacity, appointment window, reviews, and lists of payment types,
 * services, badges and business hours. Its nested types come from the
 * advancepackage.appraisersearch package. Capacity in particular must be written fully qualified,
 * because this package declares its own Capacity class and the simple name would resolve to that
 * one. Getters return fields without conversion, but several String fields come back through
 * Object-typed getters.
 */
package com.belremex.sdk.android.domain.accidentadvisor;

import com.belremex.sdk.android.domain.advancepackage.appraisersearch.CCCOneFeatures;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.NetworkBadges;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.ShopBusinessHours;

import java.util.List;

/**
 * Package-private, so code outside accidentadvisor cannot name it; AllAppraiser holds the
 * appraisersearch Appraiser, not this class.
 */
class Appraiser {
    private String code;
    private String name;
    private com.belremex.sdk.android.domain.advancepackage.appraisersearch.Address address;
    /**
     * Boxed Double, so a missing distance stays null. drpRank and scoreCard below are primitives
     * that read 0.0 until set, so an unset score cannot be told apart from a real zero.
     */
    private Double distanceFromAddress;
    private String networkType;
    private double drpRank;
    private double scoreCard;
    /**
     * Fully qualified to select the appraisersearch Capacity, since the simple name here means
     * this package's own Capacity class.
     */
    private com.belremex.sdk.android.domain.advancepackage.appraisersearch.Capacity capacity;
    private String description;
    private String note;
    private String rating;
    private com.belremex.sdk.android.domain.advancepackage.appraisersearch.Phone phone;
    private Double latitude;
    private Double longitude;
    /**
     * Boxed Boolean, so it has three states: true, false, and null when never set;
     * hasAppointmentScheduling works the same way.
     */
    private Boolean cccOneIndicator;
    private CCCOneFeatures cccOneFeatures;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int coverageRanking;
    /**
     * Start time, end time and time zone are kept as three separate strings; nothing here parses
     * or validates them, or checks that the start comes before the end.
     */
    private String appointmentWindowStartTime;
    private String appointmentWindowEndTime;
    private String appointmentTimeZone;
    private Boolean hasAppointmentScheduling;
    private String carwiseLogoImage;
    /**
     * Primitive double that defaults to 0.0, while the related image and review count below are
     * untyped Objects that default to null.
     */
    private double carwiseStarRating;
    /**
     * carwiseStarRatingImage, carwiseReviewCount, yearsInBusiness, rentalAvailable,
     * repairFacilityLogoImage and shopPhotos are untyped Objects, stored and returned exactly as
     * given, so their shape depends on whatever set them.
     */
    private Object carwiseStarRatingImage;
    private Object carwiseReviewCount;
    private Object yearsInBusiness;
    private Object rentalAvailable;
    private Object repairFacilityLogoImage;
    /**
     * Each list starts null rather than empty, and each setter keeps the caller's list reference,
     * so later changes to that list are visible through the getter.
     */
    private List<String> paymentTypesOffered = null;
    private List<String> servicesOffered = null;
    private List<NetworkBadges> networkBadges = null;
    private Object shopPhotos;
    private List<ShopBusinessHours> businessHours = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public com.belremex.sdk.android.domain.advancepackage.appraisersearch.Address getAddress() {
        return address;
    }

    public void setAddress(com.belremex.sdk.android.domain.advancepackage.appraisersearch.Address address) {
        this.address = address;
    }

    public Double getDistanceFromAddress() {
        return distanceFromAddress;
    }

    public void setDistanceFromAddress(Double distanceFromAddress) {
        this.distanceFromAddress = distanceFromAddress;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public double getDrpRank() {
        return drpRank;
    }

    public void setDrpRank(double drpRank) {
        this.drpRank = drpRank;
    }

    public double getScoreCard() {
        return scoreCard;
    }

    public void setScoreCard(double scoreCard) {
        this.scoreCard = scoreCard;
    }

    /**
     * Returns the stored appraisersearch Capacity typed as Object, so callers must cast it back to
     * that class to reach its members.
     */
    public Object getCapacity() {
        return capacity;
    }

    public void setCapacity(com.belremex.sdk.android.domain.advancepackage.appraisersearch.Capacity capacity) {
        this.capacity = capacity;
    }

    /**
     * Description, note, rating, the three appointment fields and carwiseLogoImage are String
     * fields returned as Object; cast them to String before use.
     */
    public Object getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Object getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public com.belremex.sdk.android.domain.advancepackage.appraisersearch.Phone getPhone() {
        return phone;
    }

    public void setPhone(com.belremex.sdk.android.domain.advancepackage.appraisersearch.Phone phone) {
        this.phone = phone;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Boolean getCccOneIndicator() {
        return cccOneIndicator;
    }

    public void setCccOneIndicator(Boolean cccOneIndicator) {
        this.cccOneIndicator = cccOneIndicator;
    }

    public CCCOneFeatures getCccOneFeatures() {
        return cccOneFeatures;
    }

    public void setCccOneFeatures(CCCOneFeatures cccOneFeatures) {
        this.cccOneFeatures = cccOneFeatures;
    }

    public int getCoverageRanking() {
        return coverageRanking;
    }

    public void setCoverageRanking(int coverageRanking) {
        this.coverageRanking = coverageRanking;
    }

    public Object getAppointmentWindowStartTime() {
        return appointmentWindowStartTime;
    }

    public void setAppointmentWindowStartTime(String appointmentWindowStartTime) {
        this.appointmentWindowStartTime = appointmentWindowStartTime;
    }

    public Object getAppointmentWindowEndTime() {
        return appointmentWindowEndTime;
    }

    public void setAppointmentWindowEndTime(String appointmentWindowEndTime) {
        this.appointmentWindowEndTime = appointmentWindowEndTime;
    }

    public Object getAppointmentTimeZone() {
        return appointmentTimeZone;
    }

    public void setAppointmentTimeZone(String appointmentTimeZone) {
        this.appointmentTimeZone = appointmentTimeZone;
    }

    public Boolean getHasAppointmentScheduling() {
        return hasAppointmentScheduling;
    }

    public void setHasAppointmentScheduling(Boolean hasAppointmentScheduling) {
        this.hasAppointmentScheduling = hasAppointmentScheduling;
    }

    public Object getCarwiseLogoImage() {
        return carwiseLogoImage;
    }

    public void setCarwiseLogoImage(String carwiseLogoImage) {
        this.carwiseLogoImage = carwiseLogoImage;
    }

    public double getCarwiseStarRating() {
        return carwiseStarRating;
    }

    public void setCarwiseStarRating(double carwiseStarRating) {
        this.carwiseStarRating = carwiseStarRating;
    }

    public Object getCarwiseStarRatingImage() {
        return carwiseStarRatingImage;
    }

    public void setCarwiseStarRatingImage(Object carwiseStarRatingImage) {
        this.carwiseStarRatingImage = carwiseStarRatingImage;
    }

    public Object getCarwiseReviewCount() {
        return carwiseReviewCount;
    }

    public void setCarwiseReviewCount(Object carwiseReviewCount) {
        this.carwiseReviewCount = carwiseReviewCount;
    }

    public Object getYearsInBusiness() {
        return yearsInBusiness;
    }

    public void setYearsInBusiness(Object yearsInBusiness) {
        this.yearsInBusiness = yearsInBusiness;
    }

    public Object getRentalAvailable() {
        return rentalAvailable;
    }

    public void setRentalAvailable(Object rentalAvailable) {
        this.rentalAvailable = rentalAvailable;
    }

    public Object getRepairFacilityLogoImage() {
        return repairFacilityLogoImage;
    }

    public void setRepairFacilityLogoImage(Object repairFacilityLogoImage) {
        this.repairFacilityLogoImage = repairFacilityLogoImage;
    }

    public List<String> getPaymentTypesOffered() {
        return paymentTypesOffered;
    }

    public void setPaymentTypesOffered(List<String> paymentTypesOffered) {
        this.paymentTypesOffered = paymentTypesOffered;
    }

    public List<String> getServicesOffered() {
        return servicesOffered;
    }

    public void setServicesOffered(List<String> servicesOffered) {
        this.servicesOffered = servicesOffered;
    }

    public List<NetworkBadges> getNetworkBadges() {
        return networkBadges;
    }

    public void setNetworkBadges(List<NetworkBadges> networkBadges) {
        this.networkBadges = networkBadges;
    }

    public Object getShopPhotos() {
        return shopPhotos;
    }

    public void setShopPhotos(Object shopPhotos) {
        this.shopPhotos = shopPhotos;
    }

    public List<ShopBusinessHours> getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(List<ShopBusinessHours> businessHours) {
        this.businessHours = businessHours;
    }

}
