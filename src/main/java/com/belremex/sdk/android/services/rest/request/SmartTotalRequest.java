/*
 * Holds twenty string fields: fourteen describing a correlation id, a vehicle, its owner's
 * location and its damage, then six image fields named like the first six of NitroUploadRequest.
 * Each field has its own getter and setter that store or return the value unchanged, with no
 * validation, defaults or conversion, so any field that is not set stays null. Numbers such as
 * year, doors and odometer, and the coordinates, are kept as text in whatever format the caller
 * supplies. Nothing ties the two groups together: the class does not check that the image fields
 * are set when the vehicle fields are, or the reverse.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class SmartTotalRequest implements Serializable {

    private String correlationID;
    private String year;
    private String makeCode;
    private String model;
    /**
     * bodyTypeCode, vehTypeCode and chapterID are opaque strings to this class; it neither looks
     * them up nor checks them.
     */
    private String bodyTypeCode;
    private String doors;
    private String ownerStateCode;
    private String chapterID;
    private String primaryDamageCode;
    private String airbagDeployed;
    private String drivable;
    /**
     * odometer is a String here, while SaveClaimDetailsRequest holds its odometer as an Integer.
     * Copying between them needs an explicit conversion such as Integer.parseInt, which throws
     * NumberFormatException on non-numeric text.
     */
    private String odometer;
    private String zipCode;
    private String vehTypeCode;


    private String imageName;
    private String imageCreatedDate;
    private String imageLatitude;
    private String imageLongitude;
    private String imagePosition;
    private String additionalDescription;

    public String getCorrelationID() {
        return correlationID;
    }

    public void setCorrelationID(String correlationID) {
        this.correlationID = correlationID;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(String makeCode) {
        this.makeCode = makeCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBodyTypeCode() {
        return bodyTypeCode;
    }

    public void setBodyTypeCode(String bodyTypeCode) {
        this.bodyTypeCode = bodyTypeCode;
    }

    public String getDoors() {
        return doors;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    public String getOwnerStateCode() {
        return ownerStateCode;
    }

    public void setOwnerStateCode(String ownerStateCode) {
        this.ownerStateCode = ownerStateCode;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getAirbagDeployed() {
        return airbagDeployed;
    }

    public void setAirbagDeployed(String airbagDeployed) {
        this.airbagDeployed = airbagDeployed;
    }

    public String getDrivable() {
        return drivable;
    }

    public void setDrivable(String drivable) {
        this.drivable = drivable;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getVehTypeCode() {
        return vehTypeCode;
    }

    public void setVehTypeCode(String vehTypeCode) {
        this.vehTypeCode = vehTypeCode;
    }

    public String getPrimaryDamageCode() {
        return primaryDamageCode;
    }

    public void setPrimaryDamageCode(String primaryDamageCode) {
        this.primaryDamageCode = primaryDamageCode;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageCreatedDate() {
        return imageCreatedDate;
    }

    public void setImageCreatedDate(String imageCreatedDate) {
        this.imageCreatedDate = imageCreatedDate;
    }

    public String getImageLatitude() {
        return imageLatitude;
    }

    /**
     * The latitude string is stored untouched, so "40.7" and "40.70" remain different values.
     */
    public void setImageLatitude(String imageLatitude) {
        this.imageLatitude = imageLatitude;
    }

    public String getImageLongitude() {
        return imageLongitude;
    }

    public void setImageLongitude(String imageLongitude) {
        this.imageLongitude = imageLongitude;
    }

    public String getImagePosition() {
        return imagePosition;
    }

    public void setImagePosition(String imagePosition) {
        this.imagePosition = imagePosition;
    }

    public String getAdditionalDescription() {
        return additionalDescription;
    }

    public void setAdditionalDescription(String additionalDescription) {
        this.additionalDescription = additionalDescription;
    }
}
