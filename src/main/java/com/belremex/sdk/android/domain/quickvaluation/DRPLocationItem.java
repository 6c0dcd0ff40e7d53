package com.belremex.sdk.android.domain.quickvaluation;

import java.io.Serializable;

/**
 * One repair shop location of a state: its id, its name and the city it is in.
 */
public class DRPLocationItem implements Serializable {
    private String locationId;
    private String name;
    private String city;

    public DRPLocationItem() {

    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
