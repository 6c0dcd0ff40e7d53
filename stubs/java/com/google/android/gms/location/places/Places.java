/*
 * Stand-in for Google Play Services' Places (play-services-places): the served Play Services places client needs the Google Play Services app on the phone, a host these
 * machines lack (and the Places API is not served at all).
 * Place ids here are the ones the places-compat stand-in's autocomplete hands out: "lat,lng" of
 * the Geocoder address it found. getPlaceById turns such an id back into a place; any other id is
 * looked up as an address with Android's Geocoder (first match). A failed lookup gives an error
 * Status (13, the real ERROR code), an id that names nothing an empty, successful buffer.
 */
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
    public static final Api PLACE_DETECTION_API = new Api("Places.PLACE_DETECTION_API");

    private static final int STATUS_ERROR = 13;

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<Place> places = new ArrayList<>();
            try {
                for (String placeId : placeIds) {
                    LatLng latLng = parseLatLng(placeId);
                    if (latLng == null) {
                        List<Address> found = new Geocoder(client.getContext(), Locale.getDefault()).getFromLocationName(placeId, 1);
                        if (found != null && !found.isEmpty() && found.get(0).hasLatitude() && found.get(0).hasLongitude()) {
                            latLng = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
                        }
                    }
                    if (latLng != null) {
                        places.add(place(latLng));
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                return new PendingResult<>(new PlaceBuffer(new Status(STATUS_ERROR, e.toString(), null), new ArrayList<Place>()));
            }
            return new PendingResult<>(new PlaceBuffer(new Status(0), places));
        }
    };

    private Places() {
    }

    private static LatLng parseLatLng(String placeId) {
        if (placeId == null) {
            return null;
        }
        String[] parts = placeId.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Place place(final LatLng latLng) {
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }
}
