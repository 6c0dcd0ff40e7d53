/*
 * Serves search suggestions for appraiser search as a ContentProvider that only reads. query
 * returns a three-column cursor. An empty search yields one current-location row, while typed text
 * goes to the Places autocomplete API, limited to US addresses near the location
 * AppraiserSearchHelper reports. The call is awaited for at most DATA_TIMEOUT milliseconds. Each
 * returned prediction is added as a row and stored in
 * AppraiserSearchHelper.RECOMMENDED_ADDRESS_CACHE under its place ID, so later code can look up
 * the chosen suggestion. Insert, update, delete and getType change nothing.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;

import com.belremex.sdk.android.common.LatLong;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.AutocompletePredictionBufferResponse;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.google.android.libraries.places.compat.Places;
import com.google.maps.android.SphericalUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AddressSuggestionProvider extends ContentProvider {

    private static final String TAG = "ADDR_PROVIDER";

    /**
     * Much less cumbersome "no style" applied to
     * complicated restyled Strings, for convenience.
     */
    private static final CharacterStyle STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);

    /**
     * Half the side of the search box built in query: offsets of 16093.4 m each way give a square
     * about 32 km across.
     */
    private double RADIUS = 16093.4;  // 10 miles in meters
    /**
     * Milliseconds that query blocks waiting on Places before it gives up and returns whatever
     * rows it has, which is none.
     */
    private int DATA_TIMEOUT = 5000; // 5s

    private SDKLogger log = SDKLoggerFactory.getLogger();

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public void shutdown() {
        super.shutdown();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This column order fixes the order of every addRow array below: ID, display text, then
        // the value handed back as intent data.
        MatrixCursor cursor = new MatrixCursor(
                new String[] {
                        BaseColumns._ID,
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
                }
        );

        // Uppercasing happens before the empty check, so the comparison with the uppercase default
        // suggest segment can match. The Places query also receives the uppercased text.
        String currentSearch = uri.getLastPathSegment().toUpperCase();
        int id = 0;

        // If the search is empty, offer the current location as the only candidate
        if ((projection == null && selection == null) &&
            (null == currentSearch || "SEARCH_SUGGEST_QUERY".equals(currentSearch))) {
            // The fixed ID string lets the selection handler tell the current-location row apart
            // from real place IDs.
            cursor.addRow(new Object[] {
                    id,
                    getContext().getString(R.string.hint_appraiser_search_current_location),
                    "CURRENT_LOCATION_ID"
            });
        } else {

            LatLong location = AppraiserSearchHelper.getLatLong(getContext());
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng center = new LatLng(latitude, longitude);

            // Offsets at headings 0, 90, 180 and 270 degrees give the north, east, south and west
            // points at RADIUS from center, and the built bounds cover all four.
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(SphericalUtil.computeOffset(center, RADIUS, 0))
                    .include(SphericalUtil.computeOffset(center, RADIUS, 90))
                    .include(SphericalUtil.computeOffset(center, RADIUS, 180))
                    .include(SphericalUtil.computeOffset(center, RADIUS, 270))
                    .build();

            GeoDataClient pcDataClient = Places.getGeoDataClient(getContext());

            /**
             * Make an async API call for predictions, then block up to DATA_TIMEOUT for the result.
             */

            Task<AutocompletePredictionBufferResponse> predictionResults =
                    pcDataClient.getAutocompletePredictions(currentSearch, bounds,
                            new AutocompleteFilter.Builder()
                                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                                    .setCountry("US")
                                    .build());

            AutocompletePredictionBufferResponse autocompletePredictions = null;
            try {
                // Blocks the calling thread. On any of the three exceptions
                // autocompletePredictions stays null, so the cursor comes back with no rows.
                autocompletePredictions = Tasks.await(predictionResults, DATA_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                log.e(TAG, "query: ", e);
            } catch (InterruptedException e) {
                Log.e(TAG, "query: ", e);
            } catch (TimeoutException e) {
                Log.e(TAG, "query: ", e);
                // After a timeout the task may still finish, and this listener releases that late
                // buffer because nothing else holds it.
                predictionResults.addOnSuccessListener(new OnSuccessListener<AutocompletePredictionBufferResponse>() {
                    @Override
                    public void onSuccess(AutocompletePredictionBufferResponse lateResults) {
                        lateResults.release();
                    }
                });
            }

            if (autocompletePredictions != null) {
                for (AutocompletePrediction prediction: autocompletePredictions) {
                    String predictionStr = prediction.getFullText(STYLE_NORMAL).toString();
                    // Each prediction becomes both a row and a cache entry keyed by place ID, so a
                    // repeated place ID replaces the earlier entry.
                    cursor.addRow(new Object[]{ id, predictionStr, prediction.getPlaceId() });

                    // Add to local cache
                    AppraiserSearchHelper.RECOMMENDED_ADDRESS_CACHE.put(
                            prediction.getPlaceId(),
                            new GoogleLocationCache(prediction.getPlaceId(), predictionStr)
                    );
                }

                // Released only after the loop, once the display text has been copied out with
                // toString and each place ID has been read.
                autocompletePredictions.release();
            }
        }

        return cursor;
    }

    /* Basic stubs ahead... */

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
