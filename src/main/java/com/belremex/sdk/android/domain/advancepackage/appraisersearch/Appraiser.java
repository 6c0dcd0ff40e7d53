package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every nested type it holds must also be Serializable or serialization fails at
 * runtime. Address, Phone, NetworkBadges and ShopBusinessHours are held here too.
 */
public class Appraiser implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private Address address;
    /**
     * Boxed so that an absent distance stays null instead of reading as zero.
     */
    private Double distanceFromAddress;
    private String networkType;
    private Double drpRank;
    private Double scoreCard;
    private Capacity capacity;
    private String description;
    private String note;
    private String rating;
    private Phone phone;
    /**
     * Primitive doubles: an unset latitude or longitude reads as 0.0, not null, so a missing
     * position cannot be told apart from zero.
     */
    private double latitude;
    private double longitude;
    /**
     * Boxed Boolean: null means not reported. Unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean cccOneIndicator;
    private CCCOneFeatures cccOneFeatures;
    /**
     * Null when the ranking is absent, and unboxing a null throws.
     */
    private Integer coverageRanking;
    /**
     * Window times and time zone are kept as raw strings, with no parsing or validation here.
     */
    private String appointmentWindowStartTime;
    private String appointmentWindowEndTime;
    private String appointmentTimeZone;
    private Boolean hasAppointmentScheduling;

    private String carwiseLogoImage;
    private Double carwiseStarRating;
    private String carwiseStarRatingImage;
    private Integer carwiseReviewCount;
    private Integer yearsInBusiness;

    /**
     * Kept as a String, not a Boolean, so any flag text passes through unchanged.
     */
    private String rentalAvailable;
    private String repairFacilityLogoImage;
    /**
     * Unlike the lists in AllAppraisers and AppraiserGroup, these list getters do not create the
     * list, so they may return null.
     */
    private List<String> paymentTypesOffered;
    private List<String> servicesOffered;
    private List<NetworkBadges> networkBadges;

    private List<ShopPhotos> shopPhotos;
    private List<ShopBusinessHours> businessHours;


    /**
     * Gets the value of the code property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the address property.
     *
     * @return possible object is {@link Address }
     *
     */
    public Address getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     *
     * @param value allowed object is {@link Address }
     *
     */
    public void setAddress(Address value) {
        this.address = value;
    }

    /**
     * Gets the value of the distanceFromAddress property.
     *
     * @return possible object is {@link Double }
     *
     */
    public Double getDistanceFromAddress() {
        return distanceFromAddress;
    }


    /**
     * Accepts null, which marks the distance as unknown.
     */
    public void setDistanceFromAddress(Double value) {
        this.distanceFromAddress = value;
    }

    /**
     * Gets the value of the networkType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNetworkType() {
        return networkType;
    }

    /**
     * Sets the value of the networkType property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setNetworkType(String value) {
        this.networkType = value;
    }

    /**
     * Gets the value of the capacity property.
     *
     * @return possible object is {@link Capacity }
     *
     */
    public Capacity getCapacity() {
        return capacity;
    }

    /**
     * Sets the value of the capacity property.
     *
     * @param value allowed object is {@link Capacity }
     *
     */
    public void setCapacity(Capacity value) {
        this.capacity = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the note property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNote() {
        return note;
    }

    /**
     * Sets the value of the note property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setNote(String value) {
        this.note = value;
    }

    /**
     * Gets the value of the rating property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRating() {
        return rating;
    }

    /**
     * Sets the value of the rating property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setRating(String value) {
        this.rating = value;
    }

    /**
     * Gets the value of the phone property.
     *
     * @return possible object is {@link Phone }
     *
     */
    public Phone getPhone() {
        return phone;
    }

    /**
     * Sets the value of the phone property.
     *
     * @param value allowed object is {@link Phone }
     *
     */
    public void setPhone(Phone value) {
        this.phone = value;
    }

    /**
     * Gets the value of the latitude property.
     *
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Sets the value of the latitude property.
     *
     */
    public void setLatitude(double value) {
        this.latitude = value;
    }

    /**
     * Gets the value of the longitude property.
     *
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Sets the value of the longitude property.
     *
     */
    public void setLongitude(double value) {
        this.longitude = value;
    }

    /**
     * Gets the value of the cccOneIndicator property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean getCccOneIndicator() {
        return cccOneIndicator;
    }

    /**
     * Sets the value of the cccOneIndicator property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setCccOneIndicator(Boolean value) {
        this.cccOneIndicator = value;
    }

    /**
     * Gets the value of the cccOneFeatures property.
     *
     * @return possible object is {@link CCCOneFeatures }
     *
     */
    public CCCOneFeatures getCccOneFeatures() {
        return cccOneFeatures;
    }

    /**
     * Sets the value of the cccOneFeatures property.
     *
     * @param value allowed object is {@link CCCOneFeatures }
     *
     */
    public void setCccOneFeatures(CCCOneFeatures value) {
        this.cccOneFeatures = value;
    }

    /**
     * Gets the value of the coverageRanking property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getCoverageRanking() {
        return coverageRanking;
    }

    /**
     * Sets the value of the coverageRanking property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setCoverageRanking(Integer value) {
        this.coverageRanking = value;
    }

    public Double getDrpRank() {
        return drpRank;
    }

    public void setDrpRank(Double drpRank) {
        this.drpRank = drpRank;
    }

    public Double getScoreCard() {
        return scoreCard;
    }

    public void setScoreCard(Double scoreCard) {
        this.scoreCard = scoreCard;
    }

    public String getAppointmentWindowStartTime() {
        return appointmentWindowStartTime;
    }

    public void setAppointmentWindowStartTime(String appointmentWindowStartTime) {
        this.appointmentWindowStartTime = appointmentWindowStartTime;
    }

    public String getAppointmentWindowEndTime() {
        return appointmentWindowEndTime;
    }

    public void setAppointmentWindowEndTime(String appointmentWindowEndTime) {
        this.appointmentWindowEndTime = appointmentWindowEndTime;
    }

    public String getAppointmentTimeZone() {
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

    public String getCarwiseLogoImage() {
        return carwiseLogoImage;
    }

    public void setCarwiseLogoImage(String carwiseLogoImage) {
        this.carwiseLogoImage = carwiseLogoImage;
    }

    public Double getCarwiseStarRating() {
        return carwiseStarRating;
    }

    public void setCarwiseStarRating(Double carwiseStarRating) {
        this.carwiseStarRating = carwiseStarRating;
    }

    public String getCarwiseStarRatingImage() {
        return carwiseStarRatingImage;
    }

    public void setCarwiseStarRatingImage(String carwiseStarRatingImage) {
        this.carwiseStarRatingImage = carwiseStarRatingImage;
    }

    public Integer getCarwiseReviewCount() {
        return carwiseReviewCount;
    }

    public void setCarwiseReviewCount(Integer carwiseReviewCount) {
        this.carwiseReviewCount = carwiseReviewCount;
    }

    public Integer getYearsInBusiness() {
        return yearsInBusiness;
    }

    public void setYearsInBusiness(Integer yearsInBusiness) {
        this.yearsInBusiness = yearsInBusiness;
    }

    public String getRentalAvailable() {
        return rentalAvailable;
    }

    public void setRentalAvailable(String rentalAvailable) {
        this.rentalAvailable = rentalAvailable;
    }

    public String getRepairFacilityLogoImage() {
        return repairFacilityLogoImage;
    }

    public void setRepairFacilityLogoImage(String repairFacilityLogoImage) {
        this.repairFacilityLogoImage = repairFacilityLogoImage;
    }

    /**
     * May return null when no list was set. Callers must check before iterating.
     */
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

    /**
     * May be null. The stored list is returned as is, so edits to it change this appraiser.
     */
    public List<ShopPhotos> getShopPhotos() {
        return shopPhotos;
    }

    public void setShopPhotos(List<ShopPhotos> shopPhotos) {
        this.shopPhotos = shopPhotos;
    }

    /**
     * May be null, like the other list fields of this class.
     */
    public List<ShopBusinessHours> getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(List<ShopBusinessHours> businessHours) {
        this.businessHours = businessHours;
    }

    @Override
    public String toString() {
        // Puts each field on its own line. Nested objects use their own toString, and null fields
        // print as "null".
        return "Appraiser{" +
                "\naddress=" + address +
                "\n, code='" + code + '\'' +
                "\n, name='" + name + '\'' +
                "\n, distanceFromAddress=" + distanceFromAddress +
                "\n, networkType='" + networkType + '\'' +
                "\n, drpRank=" + drpRank +
                "\n, scoreCard=" + scoreCard +
                "\n, capacity=" + capacity +
                "\n, description='" + description + '\'' +
                "\n, note='" + note + '\'' +
                "\n, rating='" + rating + '\'' +
                "\n, phone=" + phone +
                "\n, latitude=" + latitude +
                "\n, longitude=" + longitude +
                "\n, cccOneIndicator=" + cccOneIndicator +
                "\n, cccOneFeatures=" + cccOneFeatures +
                "\n, coverageRanking=" + coverageRanking +
                "\n, appointmentWindowStartTime='" + appointmentWindowStartTime + '\'' +
                "\n, appointmentWindowEndTime='" + appointmentWindowEndTime + '\'' +
                "\n, appointmentTimeZone='" + appointmentTimeZone + '\'' +
                "\n, hasAppointmentScheduling=" + hasAppointmentScheduling +
                "\n, carwiseLogoImage='" + carwiseLogoImage + '\'' +
                "\n, carwiseStarRating=" + carwiseStarRating +
                "\n, carwiseStarRatingImage='" + carwiseStarRatingImage + '\'' +
                "\n, carwiseReviewCount=" + carwiseReviewCount +
                "\n, yearsInBusiness=" + yearsInBusiness +
                "\n, rentalAvailable='" + rentalAvailable + '\'' +
                "\n, repairFacilityLogoImage='" + repairFacilityLogoImage + '\'' +
                "\n, paymentTypesOffered=" + paymentTypesOffered +
                "\n, servicesOffered=" + servicesOffered +
                "\n, networkBadges=" + networkBadges +
                "\n, shopPhotos=" + shopPhotos +
                "\n, businessHours=" + businessHours +
                "\n}";
    }
}
