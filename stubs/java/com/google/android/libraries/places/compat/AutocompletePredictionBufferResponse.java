/*
 * Stand-in for places-compat's AutocompletePredictionBufferResponse: the served places-compat library (com.google.android.libraries.places:places-compat) is not
 * served here, and the Places service behind it needs a Google API key and network access these
 * machines lack.
 * The predictions of one GeoDataClient.getAutocompletePredictions call.
 */
package com.google.android.libraries.places.compat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBufferResponse implements Iterable<AutocompletePrediction> {

    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBufferResponse(List<AutocompletePrediction> predictions) {
        this.predictions = new ArrayList<>(predictions);
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    /** Frees the buffer: it holds no predictions afterwards. */
    public void release() {
        predictions.clear();
    }
}
