package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The phone's geocoding service for these tests (Robolectric's own Geocoder answers nothing to a
 * Geocoder the app creates): a few known street addresses, found by any part of their text and,
 * in reverse, by the nearest one within about a mile.
 */
@Implements(Geocoder.class)
public class FakeGeocoder {

    static final Address MICHIGAN = address("401 N Michigan Ave", "401", "North Michigan Avenue", "Chicago", "Illinois", "60611", 41.8898, -87.6243);
    static final Address BILLINGS = address("2822 3rd Ave N", "2822", "3rd Avenue North", "Billings", "Montana", "59101", 45.7833, -108.5007);
    private static final List<Address> KNOWN = List.of(MICHIGAN, BILLINGS);

    private static Address address(String line, String number, String street, String city, String state, String zip, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line + ", " + city + ", " + state + " " + zip + ", USA");
        a.setSubThoroughfare(number);
        a.setThoroughfare(street);
        a.setLocality(city);
        a.setAdminArea(state);
        a.setPostalCode(zip);
        a.setCountryCode("US");
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        for (Address a : KNOWN) {
            if (Math.abs(a.getLatitude() - latitude) < 0.01 && Math.abs(a.getLongitude() - longitude) < 0.01) {
                return new ArrayList<>(Collections.singletonList(a));
            }
        }
        return new ArrayList<>();
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address a : KNOWN) {
            if (a.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                found.add(a);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                                double upperRightLatitude, double upperRightLongitude) {
        return getFromLocationName(name, maxResults);
    }
}
