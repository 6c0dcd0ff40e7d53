/*
 * Stand-in for places-compat's GeoDataClient: the served places-compat library (com.google.android.libraries.places:places-compat) is not
 * served here, and the Places service behind it needs a Google API key and network access these
 * machines lack.
 * Autocomplete is done with Android's Geocoder: up to five addresses matching the typed text
 * within the given bounds (anywhere when there are none), kept when their country is the filter's
 * (or unknown). Each becomes a prediction whose text is the address and whose place id is
 * "lat,lng". The task is complete on return: it fails with the Geocoder's IOException when the
 * geocoding service cannot be reached.
 */
package com.google.android.libraries.places.compat;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataClient {

    private static final int MAX_PREDICTIONS = 5;

    private final Context context;

    GeoDataClient(Context context) {
        this.context = context;
    }

    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (query != null && !query.trim().isEmpty()) {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = bounds == null
                        ? geocoder.getFromLocationName(query, MAX_PREDICTIONS)
                        : geocoder.getFromLocationName(query, MAX_PREDICTIONS,
                                bounds.southwest.latitude, bounds.southwest.longitude,
                                bounds.northeast.latitude, bounds.northeast.longitude);
                if (addresses != null) {
                    String country = filter != null ? filter.country() : null;
                    for (Address address : addresses) {
                        if (!address.hasLatitude() || !address.hasLongitude()) {
                            continue;
                        }
                        if (country != null && address.getCountryCode() != null && !country.equalsIgnoreCase(address.getCountryCode())) {
                            continue;
                        }
                        String placeId = address.getLatitude() + "," + address.getLongitude();
                        predictions.add(new AutocompletePrediction(fullText(address), placeId, query));
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new AutocompletePredictionBufferResponse(predictions));
    }

    private static String fullText(Address address) {
        StringBuilder text = new StringBuilder();
        if (address.getMaxAddressLineIndex() >= 0) {
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                append(text, address.getAddressLine(i));
            }
        } else {
            append(text, address.getFeatureName());
            append(text, address.getLocality());
            append(text, address.getAdminArea());
            append(text, address.getPostalCode());
            append(text, address.getCountryName());
        }
        return text.toString();
    }

    private static void append(StringBuilder text, String part) {
        if (part != null && !part.isEmpty()) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(part);
        }
    }
}
