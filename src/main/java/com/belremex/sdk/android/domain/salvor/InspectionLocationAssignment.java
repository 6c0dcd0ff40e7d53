/*
 * Extends SalvageAssignment with the location of an inspection yard: coordinates, a distance to
 * the user, and the yard's address, city, state and zip as separate strings.
 */
package com.belremex.sdk.android.domain.salvor;

import java.io.Serializable;

public class InspectionLocationAssignment extends SalvageAssignment implements Serializable {
    /**
     * Boxed Double and Integer let the coordinates and distance stay null when unknown, which a
     * primitive 0 could not tell apart from a real value of 0.
     */
    private Double longitude;
    private Double latitude;
    private Integer distanceToUser;

    private String yardAddress;

    public String getYardCity() {
        return yardCity;
    }

    public void setYardCity(String yardCity) {
        this.yardCity = yardCity;
    }

    /**
     * This field is declared after its accessors, which Java allows because member order within a
     * class does not matter.
     */
    private String yardCity;

    public String getYardState() {
        return yardState;
    }

    public void setYardState(String yardState) {
        this.yardState = yardState;
    }

    private String yardState;

    public String getYardZip() {
        return yardZip;
    }

    public void setYardZip(String yardZip) {
        this.yardZip = yardZip;
    }

    private String yardZip;


    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }



    public Integer getDistanceToUser() {
        return distanceToUser;
    }

    public void setDistanceToUser(Integer distanceToUser) {
        this.distanceToUser = distanceToUser;
    }


    public String getYardAddress() {
        return yardAddress;
    }

    public void setYardAddress(String yardAddress) {
        this.yardAddress = yardAddress;
    }
}
