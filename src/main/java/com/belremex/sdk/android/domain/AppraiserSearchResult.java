/*
 * A serializable search result for one appraiser: identifiers, name, description, note,
 * coordinates, distance, two integer scores, a boolean flag, an address object, a phone and a list
 * of feature objects. Each field is read and replaced through plain accessors with no validation
 * or copying. Primitive fields read 0, 0.0 or false until set, and those cannot be told apart from
 * real zero values.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Provides the appraiser information that is listed by the search criteria.
 */
public class AppraiserSearchResult implements Serializable {
    private String appraiserName;
    private String appraiserRelationId;
    private String cccLocationId;
    /**
     * This is 0.0 when unset, the same as a result lying at the given point. No unit is defined in
     * this class.
     */
    private double distanceFromProvidedAddress;
    private String description;
    private String note;
    /**
     * This int and coverageRanking both default to 0, and nothing here says whether higher is
     * better.
     */
    private int insuranceCompanyRating;
    /**
     * Latitude and longitude are doubles here, while ImageMetadata keeps its coordinates as
     * strings, so moving values between them needs conversion.
     */
    private double latitude;
    private double longitude;
    private int coverageRanking;
    /**
     * Defaults to false and is read through isUsesCCCOne, the only is-prefixed getter in this
     * class.
     */
    private boolean usesCCCOne;
    private CccAddressResponse addresses;
    private Phone phone;
    /**
     * May be null. The setter stores the caller's list and the getter returns that same reference,
     * so edits made through either one change this object's data.
     */
    private List<CccOneFeatures> cccOneFeatures;
    private String appraiserTypeCode;

    public String getAppraiserName() {
        return appraiserName;
    }

    public void setAppraiserName(String appraiserName) {
        this.appraiserName = appraiserName;
    }

    public String getAppraiserRelationId() {
        return appraiserRelationId;
    }

    public void setAppraiserRelationId(String appraiserRelationId) {
        this.appraiserRelationId = appraiserRelationId;
    }

    public String getCccLocationId() {
        return cccLocationId;
    }

    public void setCccLocationId(String cccLocationId) {
        this.cccLocationId = cccLocationId;
    }

    public double getDistanceFromProvidedAddress() {
        return distanceFromProvidedAddress;
    }

    public void setDistanceFromProvidedAddress(double distanceFromProvidedAddress) {
        this.distanceFromProvidedAddress = distanceFromProvidedAddress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getInsuranceCompanyRating() {
        return insuranceCompanyRating;
    }

    public void setInsuranceCompanyRating(int insuranceCompanyRating) {
        this.insuranceCompanyRating = insuranceCompanyRating;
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

    public int getCoverageRanking() {
        return coverageRanking;
    }

    public void setCoverageRanking(int coverageRanking) {
        this.coverageRanking = coverageRanking;
    }

    public boolean isUsesCCCOne() {
        return usesCCCOne;
    }

    public void setUsesCCCOne(boolean usesCCCOne) {
        this.usesCCCOne = usesCCCOne;
    }

    public CccAddressResponse getAddresses() {
        return addresses;
    }

    public void setAddresses(CccAddressResponse addresses) {
        this.addresses = addresses;
    }

    public Phone getPhone() {
        return phone;
    }

    public void setPhone(Phone phone) {
        this.phone = phone;
    }

    public List<CccOneFeatures> getCccOneFeatures() {
        return cccOneFeatures;
    }

    public void setCccOneFeatures(List<CccOneFeatures> cccOneFeatures) {
        this.cccOneFeatures = cccOneFeatures;
    }

    public String getAppraiserTypeCode() {
        return appraiserTypeCode;
    }

    public void setAppraiserTypeCode(String appraiserTypeCode) {
        this.appraiserTypeCode = appraiserTypeCode;
    }
}
