package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * An address a search starts from, built from a geocoder result: street line, city, state and
 * postal code. It is created with its postal code.
 */
public class CccAddress implements Serializable {

    private String addressLine;
    private String city;
    private State state;
    private String postalCode;

    public CccAddress(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
